package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensatia.center.utils.ConfigReader;
import com.fensatia.center.utils.channel.ChannelConfigParserTest;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.channel.center.Center;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.HttpUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.PermissionManager;
import com.fensatia.proxy.utils.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** App start, init, update on init, permissions from settings, and the APK channel block. */
public class StartAndInitTest extends IntegrationTestBase {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void appStartReadsTheSettingsLoadsCenterAndMarksTheSdksReady() throws Exception {
        assertEquals("com.fensatia.channel.center.Center", ConfigReaderUtil.getSDKParam("GambleImp"));
        assertTrue(ChannelProxyLoader.getInstance().getChannelProxy(app) instanceof Center);
        assertEquals("3001", GambleSDK.getInstance().getPackageID());
        assertFalse(LogUtil.getDebugMode());
        ConfigReader.load(app);
        assertEquals("2001", ConfigReader.getConfigValue("Gamble_AppID"));
        boolean[] ready = {false};
        SdkInitManager.getInstance().notifyWhenReady(() -> ready[0] = true);
        assertTrue(ready[0]);

        MdidSdkHelper.answersLater = true;
        setStatic(SdkInitManager.class, "instance", null);
        SdkInitManager.getInstance().initSdks(app);
        boolean[] later = {false};
        SdkInitManager.getInstance().notifyWhenReady(() -> later[0] = true);
        assertFalse(later[0]);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(later[0]);
    }

    @Test
    public void initReachesBothServersAndAnswersZero() {
        grantPermissions();
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        assertEquals("init 0", received("init"));
        assertTrue(server.calls.containsAll(Arrays.asList("site init/index", "mw GET sdk/notice.json", "mw init/index")));
    }

    @Test
    public void initWithTheServerDownAnswersFour() {
        server.stop();
        grantPermissions();
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        assertEquals("init 4", received("init"));
    }

    @Test
    public void refusedPermissionsShowTheDeniedDialogAndInitGoesOn() {
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        game.onRequestPermissionsResult(PermissionManager.REQUEST_CODE_PERMISSIONS, PERMISSIONS, DENIED);
        assertTrue(dialogContent(latestDialog()).contains("1 设备信息读取\n2 手机内存存储"));
        clickDialog(latestDialog(), "gamble_dialog_cancel");
        assertEquals("init 0", received("init"));
    }

    @Test
    public void returningFromTheSettingsScreenChecksAgain() {
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        game.onRequestPermissionsResult(PermissionManager.REQUEST_CODE_PERMISSIONS, PERMISSIONS, DENIED);
        clickDialog(latestDialog(), "gamble_dialog_ensure");
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        GambleDialog denied = latestDialog();
        shadowOf(game).receiveResult(settings, 0, null);
        assertTrue(latestDialog() != denied && dialogContent(latestDialog()).contains("设备信息读取"));

        clickDialog(latestDialog(), "gamble_dialog_ensure");
        grantPermissions();
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 0, null);
        waitFor(() -> game.received.size() == 1);
        assertEquals(Arrays.asList("init 0"), game.received);
        for (Object dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialogContent((GambleDialog) dialog).contains("设备信息读取"));
        }
    }

    @Test
    public void anUpdateShowsItsContentDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        server.updateVersion = "2.0";
        server.updateContent = "新版本: 修复登录问题";
        grantPermissions();
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        waitFor(() -> latestDialog() != null && dialogContent(latestDialog()).equals("新版本: 修复登录问题"));
        clickDialog(latestDialog(), "gamble_dialog_ensure");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);

        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fensatia.proxy.gamble.fileprovider", install.getData().getAuthority());
        File apk = new File(PrefsUtil.getString(app, PrefsUtil.KEY_UPDATE_APK));
        assertEquals("3001-2.0.apk", apk.getName());
        assertEquals("gamble update package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(game.received.isEmpty());
    }

    @Test
    public void decliningTheUpdateCallsTheGamesExitListener() {
        server.updateVersion = "2.0";
        server.updateContent = "新版本";
        grantPermissions();
        game.api.init(game, false, (code, data) -> game.received.add("init " + code));
        waitFor(() -> latestDialog() != null && dialogContent(latestDialog()).equals("新版本"));
        clickDialog(latestDialog(), "gamble_dialog_cancel");
        assertEquals("init 25", received("init"));
    }

    @Test
    public void theApksChannelBlockOverridesTheSettingsAndDebugTurnsLoggingOn() throws Exception {
        File apk = new File(app.getCacheDir(), "base.apk");
        ChannelConfigParserTest.writeApk(apk, "{\"channel\":\"Debug\",\"Gamble_PackageID\":\"7001\",\"Gamble_TFID\":\"88\"}");
        app.getApplicationInfo().sourceDir = apk.getPath();
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        ConfigReader.load(app);

        assertEquals("7001", GambleSDK.getInstance().getPackageID());
        assertEquals("88", ConfigReaderUtil.getSDKParam("Gamble_TFID"));
        assertEquals("88", HttpUtil.addCommonParams(app, new HashMap<String, String>()).get("tf_id"));
        assertEquals("7001", ConfigReader.getConfigValue("Gamble_PackageID"));
        assertTrue(LogUtil.getDebugMode());
    }
}

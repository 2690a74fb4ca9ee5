/*
 * Shared setup and helpers for the integration tests, run under Robolectric with the example host
 * application. Before each test a new server is started and set in the settings, the float ball
 * service binding is registered on the shadow application, and the host GameActivity is built and
 * resumed. After each test the server stops and the SDK's singletons and statics are reset, so
 * tests do not share state. The helpers chain together: login calls submitLogin, which registers
 * the account, opens the screen through openLoginScreen and clicks login, and received then waits
 * for the host's answer.
 */
package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensatia.center.GambleCenter;
import com.fensatia.center.logic.FloatBallController;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.service.FloatBallService;
import com.fensatia.center.utils.MetaDataUtils;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.views.account.PasswordPage;
import com.fensatia.center.views.account.PhonePage;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.login.PhoneLoginVIew;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.example.ExampleHost;
import com.fensatia.example.ExampleHost.GameActivity;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.DeviceInfo;
import com.fensatia.proxy.utils.PermissionManager;
import com.fensatia.proxy.views.TradeActivity;
import com.reyun.tracking.sdk.Tracking;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import prj.chameleon.entity.UserUploadParam;

import standin.StandInServer;

/** The example host around the SDK, the stand-in server, and what the integration tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHost.GameApplication.class)
public abstract class IntegrationTestBase {
    /**
     * The test server for the current test; its records of accounts, calls, codes and orders are
     * what the tests assert on.
     */
    protected StandInServer server;
    protected Application app;
    protected GameActivity game;
    /**
     * Kept so tests can drive the host through pause and resume.
     */
    protected org.robolectric.android.controller.ActivityController<GameActivity> gameController;

    @Before
    public void startHost() throws Exception {
        // The settings point at this server before the host is built, so requests from setup
        // onwards reach it.
        server = new StandInServer().pointSettingsHere();
        app = RuntimeEnvironment.getApplication();
        // What the system does for bindService: connect the float ball service's binder.
        Intent ball = new Intent(app, FloatBallService.class);
        // Registered before the host is built, so a bind made during login is answered with this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ball, ball.getComponent(),
                Robolectric.buildService(FloatBallService.class).create().get().onBind(ball));
        // setup takes the host through create, start and resume, so it is in the resumed state
        // when tests begin.
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
    }

    /** The SDK keeps its state in singletons and statics; a new test starts from a new app. */
    @After
    public void resetSdk() throws Exception {
        server.stop();
        // Two classes keep their singleton in _instance and five in instance. Each name must match
        // the declared field, or setStatic throws and teardown fails.
        for (Class<?> type : new Class<?>[] {GambleSDK.class, GambleCenter.class}) {
            setStatic(type, "_instance", null);
        }
        for (Class<?> type : new Class<?>[] {ChannelProxyLoader.class, SdkInitManager.class, PermissionManager.class,
                FloatBallController.class, DeviceInfo.class}) {
            setStatic(type, "instance", null);
        }
        GambleLogic.isInitialized = false;
        GambleLogic.isLoggedIn = false;
        GambleLogic.resetSession();
        setStatic(MetaDataUtils.class, "metaData", null);
        // The cool-down on PhoneLoginVIew is private, so it is reset by reflection; the two pages'
        // cool-downs are set directly. All three go back to 60.
        setStatic(PhoneLoginVIew.class, "coolDown", 60);
        PasswordPage.coolDown = 60;
        PhonePage.coolDown = 60;
        LoginDialog.loginListener = null;
        TradeActivity.iPayListener = null;
        // Cleared and reset so recorded events and the identifier answering mode do not carry into
        // the next test.
        Tracking.events.clear();
        MdidSdkHelper.answersLater = false;
    }

    /**
     * Works only for static fields, because set is given a null target; a non-static field makes
     * it throw.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Delegates to the host's own waiting loop, used after every asynchronous step.
     */
    protected static void waitFor(BooleanSupplier condition) {
        ExampleHost.waitFor(condition);
    }

    /** Reports role r100 of server 1 at the given level; action 2 creates it, 3 enters, 4 levels up. */
    protected void report(int action, int level) {
        UserUploadParam role = new UserUploadParam();
        role.actionType = action;
        role.serverId = "1";
        role.serverName = "一区";
        role.roleId = "r100";
        role.roleName = "勇者";
        role.roleLevel = level;
        role.partyName = "公会";
        // A fixed creation time in seconds keeps every report identical across runs.
        role.roleCreateTime = 1700000000;
        game.api.uploadUserData(game, role);
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits for the host to receive an answer that starts with prefix, and returns it. */
    protected String received(String prefix) {
        // A one-slot array lets the lambda hand the match back, since a captured local cannot be
        // reassigned.
        String[] found = new String[1];
        waitFor(() -> {
            // Scans a copy of the list, so answers added while scanning do not disturb the loop;
            // the earliest matching answer is returned.
            for (String answer : game.received.toArray(new String[0])) {
                if (answer.startsWith(prefix)) {
                    found[0] = answer;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Init with permissions granted, then the login screen that login starts. */
    protected LoginDialog openLoginScreen() {
        grantPermissions();
        game.initAndLogin();
        // The login screen is only looked for after init has answered code 0.
        assertEquals("init 0", received("init"));
        return (LoginDialog) started(game, LoginDialog.class);
    }

    /** The activity that from started, built and shown. */
    protected Activity started(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity consumes the intent, so each start can be picked up only once;
        // the class is checked before building the activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen with an account the server knows; returns the host's answer. */
    protected String login(String name, String password, String phone) {
        submitLogin(name, password, phone);
        return received("login");
    }

    /** Registers the account on the server, then types it into the login screen and clicks login. */
    protected void submitLogin(String name, String password, String phone) {
        server.addAccount(name, password, phone);
        LoginDialog screen = openLoginScreen();
        this.<android.widget.EditText>view(screen, "gamble_login_account_username").setText(name);
        this.<android.widget.EditText>view(screen, "gamble_login_account_password").setText(password);
        view(screen, "gamble_login_account_login").performClick();
    }

    /** Opens the account centre's entry at position (0 password, 1 phone, 2 real-name, 3 gifts, 4 switch). */
    protected AccountCenter openEntry(int position) {
        AccountCenter center = Robolectric.buildActivity(AccountCenter.class).setup().get();
        android.widget.GridView grid = view(center, "gamble_gridview");
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // passed as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return center;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Activity activity, String name) {
        // Resolves the id from the resource name each time, so tests name views by their layout
        // names.
        return (T) activity.findViewById(ResourceHelper.getInstance().getIdByName(name));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(View parent, String name) {
        return (T) parent.findViewById(ResourceHelper.getInstance().getIdByName(name));
    }

    protected GambleDialog latestDialog() {
        return (GambleDialog) ShadowDialog.getLatestDialog();
    }

    protected String dialogContent(GambleDialog dialog) {
        android.widget.TextView content = view(dialog.getWindow().getDecorView(), "gamble_dialog_content");
        // A dialog without that content view gives an empty string instead of throwing, so a
        // startsWith check inside waitFor keeps polling.
        return content == null ? "" : content.getText().toString();
    }

    /** Clicks "gamble_dialog_ensure" or "gamble_dialog_cancel" on the dialog. */
    protected void clickDialog(GambleDialog dialog, String button) {
        view(dialog.getWindow().getDecorView(), button).performClick();
    }
}

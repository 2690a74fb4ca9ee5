package com.fensatia.proxy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.views.other.GambleDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The permission manager's branches: granted, requested, explained first, answered. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private Activity activity;
    private PermissionManager manager;

    @Before
    @After
    public void resetManager() throws Exception {
        Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ResourceHelper.setContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = PermissionManager.getInstance();
        manager.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onAllGranted() {
                heard.add("granted");
            }

            @Override
            public void onDenied() {
                heard.add("denied");
            }
        });
        manager.addPermissions(new ArrayList<>(Arrays.asList(PHONE, STORAGE, PHONE)));
    }

    private String dialogContent() {
        GambleDialog dialog = (GambleDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_content"))).getText().toString();
    }

    private void click(String button) {
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getInstance().getIdByName(button)).performClick();
    }

    @Test
    public void grantedPermissionsAreNotRequestedAgain() {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        manager.checkPermissions(activity, false);
        assertEquals(Arrays.asList("granted"), heard);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreRequestedOnceEach() {
        shadowOf(app).grantPermissions(STORAGE);
        manager.checkPermissions(activity, false);
        assertArrayEquals(new String[] {PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theRationaleComesFirstWhenAsked() {
        manager.checkPermissions(activity, true);
        assertTrue(dialogContent().startsWith("请同意以下游戏所需权限"));
        click("gamble_dialog_cancel");
        assertEquals(Arrays.asList("denied"), heard);

        manager.checkPermissions(activity, true);
        click("gamble_dialog_ensure");
        assertArrayEquals(new String[] {PHONE, STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void answersAreSortedIntoGrantedAskAgainAndDenied() {
        manager.checkPermissions(activity, false);
        manager.onRequestPermissionsResult(activity, 1, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        manager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE_PERMISSIONS, new String[0], new int[0]);
        assertTrue(heard.isEmpty());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        manager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE_PERMISSIONS, new String[] {PHONE, STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied"), heard);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        manager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE_PERMISSIONS, new String[] {STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("denied", "granted"), heard);
    }

    @Test
    public void aRefusedPermissionWithNoDescriptionIsAnsweredEachTimeWithoutADialog() {
        String camera = Manifest.permission.CAMERA;
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        manager.addPermissions(new ArrayList<>(Arrays.asList(camera)));
        manager.checkPermissions(activity, false);
        manager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE_PERMISSIONS, new String[] {camera},
                new int[] {PackageManager.PERMISSION_DENIED});
        manager.checkPermissions(activity, false);
        assertEquals(Arrays.asList("denied", "denied"), heard);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

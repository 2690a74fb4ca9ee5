/*
 * Drives Android runtime permission requests for an Activity through a lazily created singleton.
 * It keeps two lists: permissions still to ask for, and permissions refused with "don't ask
 * again". checkPermissions drops whatever is already granted, then reports success, shows a dialog
 * listing the refused ones, or requests the rest, optionally after an explanation dialog. The host
 * Activity must forward its permission result and its settings activity result to
 * onRequestPermissionsResult and onSettingsResult, which re-enter the same flow. setCallback must
 * be called first, because the outcomes are reported through the callback.
 */
package com.fensatia.proxy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fensatia.center.views.other.GambleDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Static and filled by the first constructor call. Its insertion order sets the order of lines
     * in the denied dialog, and only permissions listed here can appear there.
     */
    private static final LinkedHashMap<String, String> PERMISSION_DESCRIPTIONS = new LinkedHashMap<>();
    private ArrayList<String> pendingPermissions;
    /**
     * Permissions refused permanently. They leave this list only when a later check finds them
     * granted, for example after the user enables them in settings.
     */
    private ArrayList<String> deniedPermissions;

    public static final int REQUEST_CODE_PERMISSIONS = 20001;
    public static final int REQUEST_CODE_SETTINGS = 20002;

    private PermissionCallback callback;

    private PermissionManager() {
        if(PERMISSION_DESCRIPTIONS.size() == 0) {
            PERMISSION_DESCRIPTIONS.put(Manifest.permission.READ_PHONE_STATE, "设备信息读取");
            PERMISSION_DESCRIPTIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "手机内存存储");
        }
        if(pendingPermissions == null) {
            pendingPermissions = new ArrayList<>();
        }
        if(deniedPermissions == null) {
            deniedPermissions = new ArrayList<>();
        }
    }

    /**
     * Receives the result of a check: onAllGranted when nothing is pending or denied, onDenied
     * when the user cancels a dialog or no denied permission can be described.
     */
    public interface PermissionCallback {
        void onAllGranted();
        void onDenied();
    }

    public static PermissionManager getInstance() {
        if(instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Skips duplicates. The list lives in the singleton, so entries stay until granted or moved to
     * the denied list.
     */
    public void addPermissions(ArrayList<String> permissions) {
        for (String permission : permissions) {
            if(!pendingPermissions.contains(permission)) {
                pendingPermissions.add(permission);
            }
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void checkPermissions(Activity activity, boolean showRationale) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAllGranted();    //安装时已授予全部权限
            return;
        }
        // 移除已经获得的权限
        ArrayList<String> grantedPermissions = new ArrayList<>();
        // Granted entries are collected first and removed afterwards, because removing from the
        // list while iterating over it would throw ConcurrentModificationException.
        for (String permission : pendingPermissions) {
            if(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            }
        }
        for (String permission : grantedPermissions) {
            pendingPermissions.remove(permission);
        }
        // This local shadows the field and collects denied permissions the user has since granted,
        // so they can be dropped from the field below.
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : this.deniedPermissions) {
            if(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        for (String permission : deniedPermissions) {
            this.deniedPermissions.remove(permission);
        }
        // With nothing pending, success still requires an empty denied list; otherwise the denied
        // dialog is shown.
        if(pendingPermissions.size() == 0) {    //权限都是通过了,则回调onAllGranted
            if(this.deniedPermissions.size() == 0) {
                callback.onAllGranted();
            }else {
                showDeniedDialog(activity);
            }
            return;
        }
        if(showRationale) {
            showRationaleDialog(activity);  //先弹窗说明权限用途
        }else {
            requestPermissions(activity);
        }
    }

    /**
     * Asks for every pending permission in one system dialog. The answer arrives later in the
     * Activity's onRequestPermissionsResult with REQUEST_CODE_PERMISSIONS.
     */
    public void requestPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // 批量申请权限, 一次弹窗
        String[] pendingArray = new String[pendingPermissions.size()];
        pendingArray = pendingPermissions.toArray(pendingArray);
        // 申请权限,回调在
        // Activity(onRequestPermissionsResult)
        activity.requestPermissions(pendingArray, REQUEST_CODE_PERMISSIONS);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        if(grantResults.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // A granted permission leaves the pending list. A refusal with the rationale flag false is
        // treated as permanent and moved to the denied list. An ordinary refusal stays pending, so
        // the next check asks again.
        for(int index = 0; index < grantResults.length; index++) {
            String permission = permissions[index];
            if(grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.remove(permission);
            }else if(!activity.shouldShowRequestPermissionRationale(permission)) {
                //一旦点击了“不在提醒”,每次调用 activity.shouldShowRequestPermissionRationale() 得到的都是 false
                this.pendingPermissions.remove(permission);
                deniedPermissions.add(permission);
            }
        }
        // If only ordinary refusals remain, the denied dialog has nothing to list and reports
        // onDenied.
        if(pendingPermissions.size() == 0 && deniedPermissions.size() == 0) {
            callback.onAllGranted();
        }else {
            showDeniedDialog(activity);     //弹窗或直接回调onDenied
        }
    }

    /**
     * Returning from app settings re-runs the check without the explanation dialog, so permissions
     * enabled there are picked up.
     */
    public void onSettingsResult(Activity activity, int requestCode) {
        if(requestCode != REQUEST_CODE_SETTINGS) {
            return;
        }
        checkPermissions(activity, false);
    }

    /**
     * Confirming re-enters checkPermissions with showRationale false, which requests the pending
     * permissions. Cancelling reports onDenied without asking.
     */
    private void showRationaleDialog(final Activity activity) {
        new GambleDialog(activity)
                .BuildConfirm("游戏权限申请", "请同意以下游戏所需权限,避免游戏运行崩溃!", "确定", "继续游戏", false,
                        new GambleDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {
                        checkPermissions(activity, false);
                    }
                    @Override
                    public void cancel() {
                        callback.onDenied();
                    }
                }).show();
    }

    private void showDeniedDialog(final Activity activity) {
        // The leading newline puts the list on its own line. Two described permissions give "\n1
        // X\n2 Y" once the final newline is removed; with none, the text becomes empty.
        StringBuilder permissions = new StringBuilder("\n");
        int index = 1;
        for (String permission : deniedPermissions) {
            if(PERMISSION_DESCRIPTIONS.containsKey(permission)) {
                permissions.append(index+" "+PERMISSION_DESCRIPTIONS.get(permission)+"\n");
                index++;
            }
        }
        permissions.deleteCharAt(permissions.length()-1);   //去除最后的换行符
        if(permissions.length() == 0) {
            callback.onDenied();    //没有可说明的权限, 不弹窗
            return;
        }
        // Confirming opens the app's system settings page, and the return is handled by
        // onSettingsResult.
        new GambleDialog(activity)
                .BuildConfirm("游戏权限申请", "检测到您禁止了以下游戏所需权限,为避免游戏运行崩溃,请手动打开:"+permissions
                , "确定", "继续游戏", false, new GambleDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {
                        openAppSettings(activity);
                    }
                    @Override
                    public void cancel() {
                        callback.onDenied();
                    }
                }).show();
    }

    /**
     * Opens this package's settings details page with REQUEST_CODE_SETTINGS, so the return can be
     * matched when the Activity forwards it to onSettingsResult.
     */
    public void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }
}

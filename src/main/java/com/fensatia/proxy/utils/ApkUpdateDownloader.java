/*
 * Runs an app update in three steps. download shows a confirm dialog, where confirming calls
 * startDownload and cancelling calls the exit listener. startDownload shows a waiting dialog and
 * runs save on a background thread. Back on the main thread it closes the dialog, then either
 * shows a failure toast or stores the APK path in prefs and calls install. save streams the URL
 * into the app's external Downloads folder, and install hands that file to the package installer
 * through a FileProvider URI.
 */
package com.fensatia.proxy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.callbacks.IExitListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 弹窗展示更新内容, 下载新版本安装包后交给系统安装器; 拒绝更新则退出游戏
 */
public class ApkUpdateDownloader {

    /**
     * Used for the dialogs, the Downloads folder, prefs and starting the installer; it is held for
     * the life of this object.
     */
    private final Activity activity;

    public ApkUpdateDownloader(Activity activity) {
        this.activity = activity;
    }

    public void download(final String url, final String apkName, String content, final IExitListener exitListener) {
        new GambleDialog(activity).BuildConfirm("版本更新", content, "立即更新", "退出游戏", false,
                new GambleDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {
                        startDownload(url, apkName);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling calls the listener directly, so the listener passed to
                        // download must not be null.
                        exitListener.onExit();
                    }
                }).show();
    }

    private void startDownload(final String url, final String apkName) {
        final GambleDialog waiting = new GambleDialog(activity).BuildWaiting("正在下载新版本...");
        waiting.show();
        // The network work runs off the main thread, while dismissing the dialog, the toast and
        // install are posted back to the main thread.
        ThreadUtil.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final File apk = save(url, apkName);
                ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        waiting.dismiss();
                        // A null file means save failed for any reason, such as a non-200 status
                        // or an I/O error. The waiting dialog is closed first in both outcomes.
                        if (apk == null) {
                            ToastUtil.showLongToast(activity, "下载更新失败!请稍后再重启游戏!");
                            return;
                        }
                        // The path is stored under KEY_UPDATE_APK before the installer is started.
                        PrefsUtil.saveString(activity, PrefsUtil.KEY_UPDATE_APK, apk.getAbsolutePath());
                        install(apk);
                    }
                });
            }
        });
    }

    private File save(String url, String apkName) {
        HttpURLConnection connection = null;
        try {
            // The file is named apkName in the app's external Downloads folder. FileOutputStream
            // truncates any existing file with that name.
            File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 s. A timeout throws, and the catch
            // turns it into null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns null before the file is opened for writing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1. read returns 0 only for an empty
            // buffer, so the > 0 test ends the loop only at end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return apk;
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        } finally {
            // The connection is released on every path, including the early null return and
            // exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File apk) {
        // The authority is the package name plus ".gamble.fileprovider". It must match a
        // FileProvider declared in the manifest whose paths cover the Downloads folder, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".gamble.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

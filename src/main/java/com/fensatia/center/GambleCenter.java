/*
 * Public entry point that forwards each call to one GambleLogic held by a lazily created
 * singleton, so init, login, logout, exit and float-ball calls all act on the same static session
 * state kept in GambleLogic. setDebugMode is the only method that touches Logger directly.
 */
package com.fensatia.center;

import android.app.Activity;
import android.util.Log;

import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.utils.Logger;

public class GambleCenter {

    private GambleLogic gambleLogic = new GambleLogic();

    private static GambleCenter _instance;

    /**
     * The instance is created on the first call under the class lock, and later calls return that
     * same object, so every caller shares one gambleLogic field.
     */
    public static synchronized GambleCenter getInstance() {
        synchronized (GambleCenter.class) {
            if (_instance == null) {
                _instance = new GambleCenter();
            }
        }
        return _instance;
    }

    private GambleCenter() {

    }

    public void setDebugMode(boolean mode) {
        // Logs the new mode with Log.e whatever the current Logger setting is, then passes it on.
        Log.e("GambleCenter_Life", "DebugMode: " + mode);
        Logger.setDebugMode(mode);
    }

    public void init(final Activity mActivity, final IInitListenerCenter listener) {
        gambleLogic.init(mActivity, listener);
    }

    public void login(final Activity activity, ILoginListenerCenter listener) {
        gambleLogic.login(activity, listener);
    }

    public void addLogoutListener(final Activity activity, ILogoutListenerCenter listener) {
        gambleLogic.addLogoutListener(activity, listener);
    }

    public void logout(Activity activity) {
        gambleLogic.logout(activity);
    }


    public void exit(Activity mActivity, IExitListenerCenter listener) {
        gambleLogic.exit(mActivity, listener);
    }

    public void showFloatBall(Activity mActivity) {
        gambleLogic.showFloatBall(mActivity);
    }

    public void hideFloatBall() {
        gambleLogic.hideFloatBall();
    }
}

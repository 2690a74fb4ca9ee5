/*
 * Singleton that starts and binds FloatBallService, then relays show, shrink, hide and popup calls
 * to it once the binding is live. Until onServiceConnected delivers the service, each relay does
 * nothing and isDisappear reports true. init has to run first, because destroy uses the activity
 * and intent saved there.
 */
package com.fensatia.center.logic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fensatia.center.service.FloatBallService;
import android.content.ServiceConnection;
import com.fensatia.center.utils.Logger;

public class FloatBallController {


    private static FloatBallController instance = null;

    private FloatBallController() {

    }

    /**
     * Builds the controller only when none exists, including after destroy has cleared it.
     */
    public static FloatBallController getInstance() {

        if (instance == null) {
            synchronized (FloatBallController.class) {
                instance = new FloatBallController();
            }
        }
        return instance;
    }


    private FloatBallService floatBallService = null;
    private Activity mContext = null;
    private Intent serviceIntent = null;


    /**
     * The service is both started and bound. Binding happens only while no service is connected,
     * so an init call after connection just updates the stored activity.
     */
    public void init(Activity context) {
        this.mContext = context;

        if (floatBallService == null) {
            synchronized (FloatBallController.class) {
                serviceIntent = new Intent(mContext, FloatBallService.class);
                mContext.startService(serviceIntent);
                mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public void displayFull(Activity context) {
        // Logs whether the service is still missing before the show is attempted.
        Logger.errorWithTag("GambleCenter_Common", "displayFull: " + (floatBallService == null));
        if (floatBallService != null) {
            floatBallService.displayFull(context);
        }
    }

    public void displaySmall() {
        if (floatBallService != null) {
            floatBallService.displaySmall();
        }
    }

    public void disappear() {
        if (floatBallService != null) {
            floatBallService.disappear();
        }
    }

    /**
     * Tears down once init has started the service, connected or not; clearing instance makes the
     * next getInstance build a fresh controller that will rebind.
     */
    public void destroy() {
        if (floatBallService != null) {
            floatBallService.destroy();
        }
        // Unbinding and stopping run only if init built the intent, since both need the activity
        // and intent saved there.
        if (serviceIntent != null) {
            mContext.unbindService(serviceConnection);
            mContext.stopService(serviceIntent);

            FloatBallController.instance = null;
        }
    }

    public boolean isDisappear() {
        if (floatBallService != null) {
            return floatBallService.isDisappear();
        }
        // With no connected service, the ball counts as hidden.
        return true;
    }

    public void hidePopupWindow() {
        if (floatBallService != null) {
            floatBallService.hidePopupWindow();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference, so later relays do nothing until a new connection arrives.
            floatBallService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FloatBallService.LocalBinder, so the service has to run in
            // this process; it is then given the activity most recently passed to init.
            floatBallService = ((FloatBallService.LocalBinder) service).getService();
            floatBallService.init(mContext);
        }
    };


}

/*
 * Bound service that owns at most one FloatBallView and forwards display calls to it. A client
 * binds, gets the service through LocalBinder.getService, then calls init with an Activity before
 * any display call. Until init runs, and again after destroy, every forwarding method does nothing
 * and isDisappear reports true. onDestroy tears the view down through destroy.
 */
package com.fensatia.center.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fensatia.center.views.other.FloatBallView;

public class FloatBallService extends Service {
	private FloatBallView floatBallView = null;

	public class LocalBinder extends Binder {
		public FloatBallService getService() {
			return FloatBallService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy();
	}

	/**
	 * Only the first call creates the view. Later calls keep the view built from the first
	 * Activity until destroy clears the field.
	 */
	public void init(Activity activity) {
		if (floatBallView == null)
			floatBallView = new FloatBallView(activity);
	}

	public void hidePopupWindow() {
	}

	public void displayFull(Activity activity) {
		if (floatBallView != null) {
			floatBallView.displayFull(activity);
		}
	}

	public void displaySmall() {
		if (floatBallView != null) {
			floatBallView.displaySmall();
		}
	}

	public void disappear() {
		if (floatBallView != null) {
			floatBallView.disappear();
		}
	}

	public void destroy() {
		if (floatBallView != null) {
			floatBallView.destroy();
			// Clearing the field lets a later init build a fresh view, and it makes repeated
			// destroy calls do nothing.
			floatBallView = null;
		}
	}

	public boolean isDisappear() {
		if (floatBallView != null) {
			return floatBallView.isDisappear();
		}
		return true;
	}

}

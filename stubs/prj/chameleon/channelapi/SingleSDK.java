package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * Stand-in for the channel host's plug-in base class. The host program that loads channel
 * plug-ins is not part of this project; this keeps what a host hands its plug-in (the channel id,
 * the channel's config JSON, the account listener given at login) and does nothing else.
 */
public class SingleSDK {

    public static class Config {
        public String rate;
    }

    protected Config config = new Config();
    /** Set by the host to the channel it runs. */
    public String mChannelId;
    protected IAccountActionListener accountActionListener;
    private JSONObject configJson = new JSONObject();

    /** Called by the host with the channel's config before initCfg. */
    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public void initCfg() {
    }

    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
    }

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
    }

    public void logout(Activity activity, IDispatcherCb cb) {
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, UserUploadParam userParam) {
    }

    public void exit(Activity activity, IDispatcherCb cb) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}

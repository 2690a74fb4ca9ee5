/*
 * Drives GambleChannelAPI the way a host game would, inside Robolectric. GameApplication and
 * GameActivity pass their Application and Activity callbacks on to GambleSDK and to the activity's
 * api field. run() starts a StandInServer and points the SDK's settings at it, grants two
 * permissions, builds the activity, calls initAndLogin and prints what the callbacks recorded.
 * Results from the SDK reach the host only through the lambdas that append to the received list,
 * and waitFor pumps the main looper so those results can arrive. run() then builds the next
 * activity started from the game activity and prints the texts its window shows.
 */
package com.fensatia.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensatia.proxy.GambleSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import prj.chameleon.luodun.GambleChannelAPI;
import standin.StandInServer;

/**
 * The example: it plays the channel host and the game around GambleChannelAPI, and no more. It
 * starts the stand-in server, points the SDK's settings at it, then inits and logs in as a game
 * does, printing what the host receives. Run under Robolectric (see README); it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHost.GameApplication.class)
public class ExampleHost {

    /** The game's Application: hands its hooks to GambleSDK. */
    public static class GameApplication extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Called after super, so the base context is attached before GambleSDK sees it. This
            // hook runs before onCreate, so the SDK always gets the two Application calls in that
            // order.
            GambleSDK.getInstance().onApplicationAttachBaseContext(this, base);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            GambleSDK.getInstance().onApplicationCreate(this);
        }
    }

    /** The game's Activity: forwards its lifecycle and results to the plug-in, as a host does. */
    public static class GameActivity extends Activity {
        /**
         * Each activity instance has its own API object. Its channel id, config and initCfg are
         * set in onCreate, so init and login are meant to run only after creation.
         */
        public final GambleChannelAPI api = new GambleChannelAPI();
        /** What the host received: "init 0", "login 0 {...}", "logout", "pay 11", "exit 25". */
        public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            api.mChannelId = "luodun";
            // JSONObject.put declares a checked exception that onCreate cannot throw, so any
            // failure while building or setting the config is rethrown unchecked and fails
            // activity creation.
            try {
                api.setConfigJson(new JSONObject().put("RATE", "10"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            api.initCfg();
        }

        /** Init, and on success login, as a game does. */
        public void initAndLogin() {
            // Login is requested only from inside the init callback, and only when code is 0. A
            // failed init therefore records just "init <code>", with no login or logout entries
            // after it.
            api.init(this, false, (code, data) -> {
                received.add("init " + code);
                if (code == 0) {
                    // The login callback records the code and the JSON text together. The second
                    // lambda records a logout event and can fire at any later time.
                    api.login(this, (loginCode, json) -> received.add("login " + loginCode + " " + json),
                            () -> received.add("logout"));
                }
            });
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Each lifecycle override calls super first and then hands the same event, with this
            // activity, to the api. This keeps the plug-in's view of the activity in step with the
            // platform.
            api.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            api.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            api.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            api.onStop(this);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            api.onRestart(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            api.onDestroy(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            api.onActivityResult(this, requestCode, resultCode, data);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            api.onNewIntent(this, intent);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            api.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            api.onConfigurationChanged(this, newConfig);
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed is not called, so the back key never finishes the activity by
            // itself; what happens is left entirely to GambleSDK.
            GambleSDK.getInstance().onBackPressed();
        }
    }

    /** Runs the main looper until the condition holds, letting the SDK's background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds after the call. Each round advances the looper clock by 100
        // ms and runs whatever became due, then checks the condition, then sleeps 20 ms of real
        // time so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so a condition that turns
            // true in the last round still returns normally.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a screen shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // An empty text falls back to the hint, so an empty input field reports its
            // placeholder instead. A null hint adds nothing.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            // Children are walked depth-first in index order. A view that is not VISIBLE drops its
            // whole subtree, and views that are neither a TextView nor a ViewGroup add nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        // Started before the activity is built, so the settings already point at this server when
        // onCreate and init run.
        StandInServer server = new StandInServer().pointSettingsHere();
        System.out.println("stand-in server: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, so any check the SDK makes for these two permissions
        // finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the activity through create, start and resume, so api is configured
        // before initAndLogin is called.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.initAndLogin();
        // This waits only for the first entry, which is the init result. The login entry may still
        // be missing when the list is printed.
        waitFor(() -> !game.received.isEmpty());
        System.out.println("host received: " + game.received);
        // Robolectric records startActivity calls instead of launching them, so the login screen's
        // intent is read back here. If nothing was started, shown is null and the next line
        // throws.
        Intent shown = shadowOf(game).getNextStartedActivity();
        // The class is loaded by the intent's component name, and the recorded intent is passed
        // along so the screen receives the extras the SDK put in it.
        Activity login = Robolectric.buildActivity(
                Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup().get();
        System.out.println("login screen on show: " + login.getClass().getName() + " "
                + texts(login.getWindow().getDecorView()));
        server.stop();
    }

    public static void main(String[] args) {
        // Every test failure's stack trace is printed first. The process then exits with 0 if all
        // tests passed and 1 otherwise.
        org.junit.runner.Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

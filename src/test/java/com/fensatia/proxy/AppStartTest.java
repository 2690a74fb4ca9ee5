package com.fensatia.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fensatia.center.utils.ConfigReader;
import com.fensatia.channel.center.Center;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.ConfigReaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, the app start: the settings read by both readers, Center loaded, the SDKs marked ready. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startReadsTheSettingsLoadsCenterAndMarksTheSdksReady() {
        Application app = RuntimeEnvironment.getApplication();
        GambleSDK sdk = GambleSDK.getInstance();
        sdk.onApplicationAttachBaseContext(app, app);
        sdk.onApplicationCreate(app);

        assertEquals("com.fensatia.channel.center.Center", ConfigReaderUtil.getSDKParam("GambleImp"));
        assertTrue(ChannelProxyLoader.getInstance().getChannelProxy(app) instanceof Center);
        assertEquals(0, sdk.getChannelID());
        assertEquals("3001", sdk.getPackageID());
        ConfigReader.load(app);
        assertEquals("2001", ConfigReader.getConfigValue("Gamble_AppID"));
        assertEquals("1001", ConfigReader.getConfigValue("Gamble_GameID"));

        final boolean[] ready = {false};
        SdkInitManager.getInstance().notifyWhenReady(() -> ready[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready[0]);
    }
}

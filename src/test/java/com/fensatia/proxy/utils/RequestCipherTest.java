package com.fensatia.proxy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.fensatia.center.utils.ParamCipher;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each layer's request cipher: what one side encrypts, the other side of the same layer reads back. */
@RunWith(RobolectricTestRunner.class)
public class RequestCipherTest {
    private static final String JSON = "{\"ct\":\"user\",\"ac\":\"login\",\"account\":\"玩家abc123\"}";
    private static final String OTHER_ID = "0123456789abcdef0123456789abcdef";

    @Test
    public void officialSiteParamCipherReadsBackItsOwnRequest() {
        Map<String, String> sent = ParamCipher.encryptParams(JSON);
        assertFalse(sent.get("data").contains("login"));
        assertEquals(JSON, ParamCipher.decryptParams(sent.get("data"), sent.get("protocol_id")));
        assertNotEquals(JSON, ParamCipher.decryptParams(sent.get("data"), OTHER_ID).trim());
        assertEquals("", ParamCipher.decryptParams(sent.get("data"), ""));
    }

    @Test
    public void middlewareRequestCryptoReadsBackItsOwnRequest() {
        Map<String, String> sent = RequestCryptoUtil.buildSignedParams(JSON);
        assertFalse(sent.get("data").contains("login"));
        assertEquals(JSON, RequestCryptoUtil.decryptResponse(sent.get("data"), sent.get("protocol_id")));
        assertNotEquals(JSON, RequestCryptoUtil.decryptResponse(sent.get("data"), OTHER_ID).trim());
        assertEquals("", RequestCryptoUtil.decryptResponse(null, sent.get("protocol_id")));
    }
}

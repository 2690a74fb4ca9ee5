package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tracking SDK (an analytics and ad-attribution service, not rebuilt here). It
 * sends nothing; each report is kept in order in {@link #events}.
 */
public class Tracking {
    public static final List<String> events = new ArrayList<String>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        events.add("init " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        events.add("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        events.add("login " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        events.add("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void exitSdk() {
        events.add("exit");
    }
}

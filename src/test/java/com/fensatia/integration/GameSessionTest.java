/*
 * Covers the session after login: logout, role reports and the heartbeat alarm, the pay flow
 * through TradeActivity, the exit confirmation, and the channel values given to the pay screen.
 * Each test calls the host's api object and reads the answers the host collects in game.received,
 * as text such as "pay 11" or "exit 25". Server-side effects are read from the test server's
 * recorded orders, role reports and heartbeats.
 */
package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.utils.RequestCryptoUtil;
import com.fensatia.proxy.views.TradeActivity;
import com.reyun.tracking.sdk.Tracking;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import prj.chameleon.entity.PayParam;
import standin.StandInServer;

/** Logout, role report and heartbeat, pay, exit, and the channel values. */
public class GameSessionTest extends IntegrationTestBase {

    /** Buys 600 (in cents), then opens the pay screen that buy starts. */
    private TradeActivity buy() {
        PayParam pay = new PayParam();
        pay.realPayMoney = 600;
        pay.payInfo = "60钻石";
        pay.orderId = "cp-1";
        pay.serverId = "1";
        pay.roleId = "r100";
        pay.roleName = "勇者";
        pay.notifyUrl = "http://127.0.0.1/game-notify";
        pay.productID = "p60";
        pay.productName = "钻石";
        // The callback records the result as "pay <code>" so tests can wait for it with
        // received("pay").
        game.api.buy(game, pay, (code, data) -> game.received.add("pay " + code));
        // buy starts TradeActivity from the host; started waits for that intent and builds the
        // activity with it.
        return (TradeActivity) started(game, TradeActivity.class);
    }

    @Test
    public void logoutFromTheHostTellsItAndCancelsTheHeartbeat() {
        login("player01", "pass123", null);
        report(2, 1);
        // Reporting a created role schedules exactly one heartbeat alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The callback passed here is empty; the logout answer checked next comes through the
        // host's own received list.
        game.api.logout(game, (code, data) -> { });
        assertEquals("logout", received("logout"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void rolesReachTheMiddlewareAndTheHeartbeatCarriesUserAndRole() throws Exception {
        login("player01", "pass123", null);
        String userId = server.accounts.get("player01").userId;
        // Each pair is an action and a level: create at 1, enter at 1, then level up to 2. The
        // server records these as add, login and level.
        int[][] reports = {{2, 1}, {1, 1}, {3, 2}};
        for (int i = 0; i < 3; i++) {
            int count = i + 1;
            report(reports[i][0], reports[i][1]);
            // count is a fresh local on each pass so the lambda can capture it; waiting after each
            // report keeps the server's recorded order the same as the report order.
            waitFor(() -> server.roleReports.size() == count);
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {"add", "login", "level"}[i], server.roleReports.get(i).get("ac"));
            assertEquals(userId, server.roleReports.get(i).get("user_id"));
        }
        assertEquals("2", server.roleReports.get(2).get("role_level"));

        // Fires the scheduled heartbeat's PendingIntent by hand, which makes the SDK send one
        // heartbeat to the server.
        alarms().peekNextScheduledAlarm().operation.send();
        waitFor(() -> server.heartbeats.size() == 1);
        assertEquals(userId, server.heartbeats.get(0).get("userId"));
        assertEquals("r100", server.heartbeats.get(0).get("role_id"));
        // The heartbeat carries channel id "0", the same value getChannelID returns.
        assertEquals("0", server.heartbeats.get(0).get("channelId"));
    }

    @Test
    public void payMakesTheOrderAndAnUnpaidOrderGivesEleven() throws Exception {
        login("player01", "pass123", null);
        TradeActivity trade = buy();
        // The first order the server creates is O1; it keeps the game's own order id and the
        // amount in cents as a string.
        StandInServer.Order order = server.orders.get("O1");
        assertEquals("cp-1", order.cpOrderId);
        assertEquals("600", order.request.get("amount"));

        // The pay page's address is read from the shadow WebView's last loaded URL.
        Uri page = Uri.parse(shadowOf(this.<android.webkit.WebView>view(trade, "gamble_webView")).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "pay/", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        // The data query parameter is the encrypted request body. Decrypting it with the
        // protocol_id parameter and trimming gives JSON holding the channel id and, as
        // callback_info, the server's order number.
        JSONObject sent = new JSONObject(RequestCryptoUtil.decryptResponse(page.getQueryParameter("data"),
                page.getQueryParameter("protocol_id")).trim());
        assertEquals("0", sent.getString("channel_id"));
        assertEquals("O1", sent.getString("callback_info"));

        // Closing an order that was never paid gives the host code 11 and finishes the screen.
        view(trade, "gamble_btn_close").performClick();
        assertEquals("pay 11", received("pay"));
        assertTrue(trade.isFinishing());
    }

    @Test
    public void aFailedOrderQueryLetsThePlayerLeaveOrTryAgain() {
        login("player01", "pass123", null);
        TradeActivity trade = buy();
        // Stopping the server makes the order check fail. The checking dialog then closes, the
        // close button stays visible and the activity stays open, so the player can close again.
        server.stop();
        view(trade, "gamble_btn_close").performClick();
        GambleDialog checking = latestDialog();
        waitFor(() -> !checking.isShowing());
        assertEquals(android.view.View.VISIBLE, view(trade, "gamble_btn_close").getVisibility());
        assertFalse(trade.isFinishing());
    }

    @Test
    public void aPaidOrderGivesZeroAndReportsThePaymentWhenTheLoginAskedForTracking() {
        // Set before login, because the test server's login answer is what asks for tracking.
        server.trackingAsked = true;
        login("player01", "pass123", null);
        TradeActivity trade = buy();
        server.notifyPaid("O1");
        view(trade, "gamble_btn_close").performClick();
        assertEquals("pay 0", received("pay"));
        // The tracked payment uses the game's order id and the amount in yuan: 600 cents become
        // 6.0.
        assertTrue(Tracking.events.contains("payment cp-1 gamble CNY 6.0"));
    }

    @Test
    public void exitAsksFirstAndTheBackKeyAsksTheSame() {
        login("player01", "pass123", null);
        game.api.exit(game, (code, data) -> game.received.add("exit " + code));
        GambleDialog confirm = latestDialog();
        // exit shows a confirmation first; cancelling it closes the dialog and sends no exit
        // answer to the host.
        assertEquals("不再多玩一会吗亲?", dialogContent(confirm));
        clickDialog(confirm, "gamble_dialog_cancel");
        assertFalse(confirm.isShowing());
        assertFalse(game.received.stream().anyMatch(answer -> answer.startsWith("exit")));

        // The back key opens a new dialog with the same text, and confirming it gives the host
        // code 25.
        game.onBackPressed();
        assertTrue(latestDialog() != confirm && dialogContent(latestDialog()).equals("不再多玩一会吗亲?"));
        clickDialog(latestDialog(), "gamble_dialog_ensure");
        assertEquals("exit 25", received("exit"));
    }

    @Test
    public void channelValuesAndTheRateReachThePayScreen() {
        // The channel and package values can be read before login.
        assertEquals(0, GambleSDK.getInstance().getChannelID());
        assertEquals("3001", GambleSDK.getInstance().getPackageID());
        login("player01", "pass123", null);
        Intent pay = buy().getIntent();
        GamePayParams params = (GamePayParams) pay.getSerializableExtra("GamePayParams");
        // The ratio travels inside the serialized GamePayParams, and the channel id travels as a
        // separate string extra.
        assertEquals(10, params.getRatio());
        assertEquals("0", pay.getStringExtra("ChannelID"));
    }
}

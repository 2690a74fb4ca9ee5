/*
 * Drives the account centre end to end against the local test server. Each test logs in through
 * the shared helpers, opens AccountCenter either directly or through a grid entry, then checks
 * both what is on screen and what the server recorded. The tests cover the float ball's visibility
 * across pause and resume, how it tells a drag from a tap, the home grid, the two password-change
 * paths, binding and unbinding a phone, real-name verification, claiming and copying gifts, and
 * switching account. Asynchronous steps are awaited with waitFor before asserting, and private SDK
 * fields are read by reflection.
 */
package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.logic.FloatBallController;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.utils.SerializeUtils;
import com.fensatia.center.views.account.AccountCenter;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The float ball and the account centre. */
public class AccountCenterTest extends IntegrationTestBase {

    /**
     * Builds the activity without clicking a grid entry, so it stays on the home screen with its
     * grid; setup runs it through create, start and resume.
     */
    private AccountCenter openAccountCenter() {
        return Robolectric.buildActivity(AccountCenter.class).setup().get();
    }


    /**
     * Reads a private field declared on the owner's runtime class itself; getDeclaredField does
     * not search superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theFloatBallShowsOnResumeHidesOnPauseAndATapOpensTheAccountCentre() throws Exception {
        login("player01", "pass123", null);
        // The float ball service arrives asynchronously after login, so the test polls until the
        // controller holds it; a reflection failure is rethrown as an AssertionError so the test
        // fails instead of polling on.
        waitFor(() -> {
            try {
                return field(FloatBallController.getInstance(), "floatBallService") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Right after login the ball is hidden; the pause then resume cycle below makes it appear,
        // and a further pause hides it again.
        assertTrue(FloatBallController.getInstance().isDisappear());
        gameController.pause().resume();
        assertFalse(FloatBallController.getInstance().isDisappear());
        gameController.pause();
        assertTrue(FloatBallController.getInstance().isDisappear());
        // Resumes again so the ball is showing before its view is touched.
        gameController.resume();

        // Walks from the controller to its service, then to the view, then to the image by
        // reflection, because each of these is held in a private field.
        Object floatBall = field(field(FloatBallController.getInstance(), "floatBallService"), "floatBallView");
        View ball = (View) field(floatBall, "ballIv");
        long now = SystemClock.uptimeMillis();
        // A drag: down at x 5, move to x 305, up at x 305. This is a 300-pixel horizontal move
        // within 40 ms, which the ball handles as a drag to the right side rather than a tap, so
        // isRightSide becomes true and no activity starts.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 305, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 305, 5, 0));
        assertEquals(true, field(floatBall, "isRightSide"));
        assertNull(shadowOf(game).peekNextStartedActivity());
        // A tap: down and up at the same point 50 ms apart. This opens the account centre from the
        // host activity.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        started(game, AccountCenter.class);
    }

    @Test
    public void theHomeShowsTheAccountAndIdAndFiveEntries() {
        login("player01", "pass123", null);
        AccountCenter center = openAccountCenter();
        // The account label is a fixed prefix plus the login name, and the id label is a prefix
        // plus the user id the server assigned.
        assertEquals("账号:player01", this.<TextView>view(center, "gamble_tv_account").getText().toString());
        assertEquals("ID:" + server.accounts.get("player01").userId, this.<TextView>view(center, "gamble_tv_id").getText().toString());
        // Five grid entries, matching the positions 0 to 4 that openEntry documents.
        assertEquals(5, this.<GridView>view(center, "gamble_gridview").getAdapter().getCount());
    }

    @Test
    public void thePasswordChangesByOldPasswordAndByPhoneCode() {
        // The account is created with a bound phone so the phone-code path below has a number to
        // send the code to.
        login("player01", "pass123", "13800000002");
        AccountCenter center = openEntry(0);
        // Entry 0 prefills the old password from the saved login, so only the new password is
        // typed.
        assertEquals("pass123", this.<EditText>view(center, "gamble_et_oldPassword").getText().toString());
        this.<EditText>view(center, "gamble_et_newPassword").setText("newpass1");
        view(center, "gamble_user_update_pwd").performClick();
        // A successful change finishes the activity, and the test uses that as the signal that the
        // server call has returned.
        waitFor(center::isFinishing);
        assertEquals("newpass1", server.accounts.get("player01").password);

        center = openEntry(0);
        // Switches the password page to its phone-code mode, which shows the bound number.
        view(center, "gamble_check_phone").performClick();
        assertEquals("13800000002", this.<TextView>view(center, "gamble_tv_mobile").getText().toString());
        view(center, "gamble_get_code").performClick();
        // Waits first for the server to record the code and then for the success toast, so the
        // code read below exists and the page has accepted the send.
        waitFor(() -> server.lastCodes.containsKey("13800000002"));
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("验证码发送成功,请查收!"));
        this.<EditText>view(center, "gamble_et_code").setText(server.lastCodes.get("13800000002"));
        this.<EditText>view(center, "gamble_et_newpwd").setText("newpass2");
        view(center, "gamble_phone_update_pwd").performClick();
        waitFor(center::isFinishing);
        assertEquals("newpass2", server.accounts.get("player01").password);
        // The saved last-login password is stored serialized in preferences, so it is deserialized
        // before comparing; this shows the phone path also updates the local copy.
        assertEquals("newpass2", SerializeUtils.deserialize(PreferenceUtils.getString(app, "LAST_LOGIN_PASSWORD")));
    }

    @Test
    public void aPhoneIsBoundThenUnbound() {
        login("player01", "pass123", null);
        // Entry 1 for an account without a phone shows the bind form with a number field to fill
        // in.
        AccountCenter center = openEntry(1);
        this.<EditText>view(center, "gamble_phone_number").setText("13800000003");
        view(center, "gamble_get_code").performClick();
        waitFor(() -> server.lastCodes.containsKey("13800000003"));
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("验证码发送成功,请查收!"));
        this.<EditText>view(center, "gamble_et_code").setText(server.lastCodes.get("13800000003"));
        view(center, "gamble_btn_bind").performClick();
        waitFor(center::isFinishing);
        assertEquals("13800000003", server.accounts.get("player01").phone);

        // Clearing the recorded codes makes the containsKey wait below prove that a fresh code was
        // sent for the unbind, not the earlier bind code.
        server.lastCodes.clear();
        AccountCenter again = openEntry(1);
        // With a phone bound, the same button shows the unbind label, and requesting a code needs
        // no number typed.
        assertEquals("解除绑定", this.<TextView>view(again, "gamble_btn_bind").getText().toString());
        view(again, "gamble_get_code").performClick();
        waitFor(() -> server.lastCodes.containsKey("13800000003"));
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("验证码发送成功,请查收!"));
        this.<EditText>view(again, "gamble_et_code").setText(server.lastCodes.get("13800000003"));
        view(again, "gamble_btn_bind").performClick();
        waitFor(again::isFinishing);
        assertNull(server.accounts.get("player01").phone);
        // Unbinding also clears GambleLogic.phone, the SDK's static copy of the phone, not only
        // the server's record.
        assertNull(GambleLogic.phone);
    }

    @Test
    public void theRealNamePageVerifiesTheAccount() {
        login("player01", "pass123", null);
        AccountCenter center = openEntry(2);
        // The verified panel is hidden while the account is unverified.
        assertEquals(View.GONE, view(center, "gamble_ok_container").getVisibility());
        this.<EditText>view(center, "gamble_et_real_name").setText("张三");
        // An 18-character id number, the same length the login flow's identity check accepts.
        this.<EditText>view(center, "gamble_et_card").setText("110101199003071234");
        view(center, "gamble_btn_post").performClick();
        waitFor(center::isFinishing);
        assertTrue(server.accounts.get("player01").realName);
        // A freshly opened entry 2 now shows the verified panel, which proves the state persisted
        // after the post.
        assertEquals(View.VISIBLE, view(openEntry(2), "gamble_ok_container").getVisibility());
    }

    @Test
    public void aGiftIsClaimedListedInMyGiftsAndItsCodeCopied() {
        login("player01", "pass123", null);
        AccountCenter center = openEntry(3);
        ListView list = view(center, "gamble_gift_list");
        // The gift list is filled asynchronously, so the wait covers both its visibility and its
        // adapter being set.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // getView with no convert view inflates a fresh row, so its buttons can be clicked outside
        // a real layout pass.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", this.<TextView>view(first, "gamble_tv_gift_title").getText().toString());
        view(first, "gamble_btn_gift_get").performClick();
        // After a claim the page fetches the list a second time. Waiting for two list calls and
        // the list being visible again ensures the refresh has finished before the claimed code is
        // read.
        waitFor(() -> "领取成功,请查收!".equals(ShadowToast.getTextOfLatestToast())
                && Collections.frequency(server.calls, "site cdk/v_list") == 2 && list.getVisibility() == View.VISIBLE);
        // Reads the code the server issued for gift id "1" under this user's id.
        String cdk = server.claimed.get(server.accounts.get("player01").userId).get("1");

        // The mine tab then shows one row, holding the same code.
        view(center, "gamble_gift_mine").performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals(cdk, this.<TextView>view(mine, "gamble_tv_gift_cd_key").getText().toString());
        view(mine, "gamble_btn_gift_copy").performClick();
        // Copy puts the code into the first item of the system clipboard's primary clip.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(cdk, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the server's gift list emptied, both the all tab and the mine tab end on the
        // no-data view.
        server.gifts.clear();
        View noData = view(center, "gamble_ll_no_data");
        view(center, "gamble_gift_all").performClick();
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        view(center, "gamble_gift_mine").performClick();
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void switchingAccountTellsTheHost() {
        login("player01", "pass123", null);
        // Reporting a created role at level 1 schedules the heartbeat alarm, so the empty check at
        // the end shows that switching account cancels it.
        report(2, 1);
        AccountCenter center = openEntry(4);
        // Entry 4 finishes the centre at once during setup, with no further clicks.
        assertTrue(center.isFinishing());
        // Switching account reaches the host as a logout answer.
        assertEquals("logout", received("logout"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}

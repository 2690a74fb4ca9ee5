/*
 * Tests login against the test server: account login and the session it returns, refusals on the
 * screen, failed logins, saved accounts and the drop-down of past logins, phone-code login, quick
 * register, and the real-name step that can follow a login. Each test reaches the login screen
 * through the base class and types into it. Results are read from the host answer "login <code>
 * <data>", from the server's records, or from the serialized accounts map in preferences.
 */
package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.utils.SerializeUtils;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.IdentificationDialog;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Account login, saved accounts, phone login, quick register, and real-name on login. */
public class LoginTest extends IntegrationTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, String> savedAccounts() {
        // Saved accounts are a serialized map from name to password under the ACCOUNT preference
        // key.
        return (Map<String, String>) SerializeUtils.deserialize(PreferenceUtils.getString(app, "ACCOUNT"));
    }

    @Test
    public void accountLoginGivesTheHostItsSession() throws Exception {
        String answer = login("player01", "pass123", null);
        // A successful answer is "login 0 " followed by JSON; stripping that prefix leaves the
        // object with uid and session.
        JSONObject json = new JSONObject(answer.substring("login 0 ".length()));
        StandInServer.Account account = server.accounts.get("player01");
        assertEquals(account.userId, json.getString("uid"));
        // The session is URL-safe Base64 of three fields joined by #: a 32-character token, a
        // numeric field, and the user id prefixed with "g".
        String[] session = new String(Base64.decode(json.getString("session"), Base64.URL_SAFE)).split("#");
        assertEquals("g" + account.userId, session[2]);
        assertEquals(32, session[0].length());
        assertTrue(session[1].matches("\\d+"));
        // The login is also forwarded to the middleware, which the server records as "mw
        // user/login".
        assertTrue(server.calls.contains("mw user/login"));
    }

    @Test
    public void anEmptyNameOrAShortPasswordIsRefusedOnScreenAndAWrongPasswordGivesFour() {
        server.addAccount("player01", "pass123", null);
        LoginDialog screen = openLoginScreen();
        EditText name = view(screen, "gamble_login_account_username");
        EditText password = view(screen, "gamble_login_account_password");
        password.setText("pass123");
        // With the name empty, the click is refused by a toast.
        view(screen, "gamble_login_account_login").performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        name.setText("player01");
        // Five characters fails the rule of 6 to 20 characters; neither refusal reaches the
        // server.
        password.setText("12345");
        view(screen, "gamble_login_account_login").performClick();
        assertEquals("密码需为6-20位字母或数字!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("site user/login"));

        password.setText("wrong123");
        view(screen, "gamble_login_account_login").performClick();
        // A wrong password passes the screen checks, so the server refuses it, and the host gets
        // code 4 with null data.
        assertEquals("login 4 null", received("login"));
    }

    @Test
    public void aLoginAnswerWithoutTheGameAccountGivesFour() {
        // When the server's login answer lacks the game account, the login fails with code 4 even
        // though the password is right.
        server.loginGivesGid = false;
        assertEquals("login 4 null", login("player01", "pass123", null));
    }

    @Test
    public void theNextLoginScreenFillsTheLastAccountAndListsAtMostFour() {
        // Four accounts are saved before login, so player01 makes five saved, while the drop-down
        // below lists only four.
        for (String earlier : new String[] {"old0001", "old0002", "old0003", "old0004"}) {
            LoginDialog.recordAccount(app, earlier, "pw" + earlier);
        }
        login("player01", "pass123", null);
        assertEquals(5, savedAccounts().size());

        // A new login screen fills in the most recent account and its password.
        LoginDialog next = org.robolectric.Robolectric.buildActivity(LoginDialog.class).setup().get();
        assertEquals("player01", this.<EditText>view(next, "gamble_login_account_username").getText().toString());
        assertEquals("pass123", this.<EditText>view(next, "gamble_login_account_password").getText().toString());
        view(next, "gamble_login_account_select").performClick();
        PopupWindow dropDown = shadowOf(app).getLatestPopupWindow();
        assertTrue(dropDown.isShowing());
        ListView list = view(dropDown.getContentView(), "gamble_login_select_list_view");
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        android.view.View first = adapter.getView(0, null, list);
        // The first row is the last login, marked with a suffix.
        assertEquals("player01 (上次登录)", this.<TextView>view(first, "gamble_login_select_account_username").getText().toString());

        // The row's clear icon removes that account from the saved map, which drops it from five
        // entries to four.
        this.<ImageView>view(first, "gamble_login_select_account_clear").performClick();
        assertFalse(savedAccounts().containsKey("player01"));
        assertEquals(4, savedAccounts().size());
    }

    @Test
    public void phoneLoginSendsACodeCoolsTheButtonDownAndLogsIn() {
        LoginDialog screen = openLoginScreen();
        view(screen, "gamble_login_account_phone_login_page").performClick();
        this.<EditText>view(screen, "gamble_login_phone_number").setText("13800000001");
        TextView getCode = view(screen, "gamble_login_phone_get_code");
        getCode.performClick();
        // Waits for the code on the server and for the button's countdown text; during the
        // countdown the button is not clickable.
        waitFor(() -> server.lastCodes.containsKey("13800000001") && getCode.getText().toString().startsWith("等待"));
        assertFalse(getCode.isClickable());

        this.<EditText>view(screen, "gamble_login_phone_code").setText(server.lastCodes.get("13800000001"));
        view(screen, "gamble_login_phone_game_login").performClick();
        assertTrue(received("login").startsWith("login 0 "));
        // Logging in with an unknown number creates an account named after the number, with that
        // phone bound.
        assertEquals("13800000001", server.accounts.get("13800000001").phone);
    }

    @Test
    public void quickRegisterRegistersTheRandomAccountSavesItAndLogsIn() {
        LoginDialog screen = openLoginScreen();
        view(screen, "gamble_login_account_fast_register").performClick();
        // Quick register prefills a random 12-character name and a password, which are read back
        // to check what was registered and saved.
        String name = this.<EditText>view(screen, "gamble_register_account_username").getText().toString();
        String password = this.<EditText>view(screen, "gamble_register_account_password").getText().toString();
        assertEquals(12, name.length());
        this.<Button>view(screen, "gamble_register_account_register").performClick();

        assertTrue(received("login").startsWith("login 0 "));
        assertEquals(password, server.accounts.get(name).password);
        assertEquals(password, savedAccounts().get(name));
    }

    @Test
    public void realNameOnLoginCompletesTheLoginWithAValidIdNumber() {
        server.realNameRequired = true;
        submitLogin("player01", "pass123", null);
        // With real name required, a reminder dialog follows the login; dialogContent returns
        // empty until it shows, so the wait keeps polling.
        waitFor(() -> dialogContent(latestDialog()).startsWith("根据国家规定"));
        clickDialog(latestDialog(), "gamble_dialog_ensure");

        IdentificationDialog identify = (IdentificationDialog) started(game, IdentificationDialog.class);
        this.<EditText>view(identify, "gamble_identity_real_name").setText("张三");
        // A 16-digit number is refused with a toast; the 18-character one ending in X below is
        // accepted and completes the login.
        this.<EditText>view(identify, "gamble_identity_number").setText("1101011990030712");
        view(identify, "gamble_identity_ensure").performClick();
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(identify, "gamble_identity_number").setText("11010119900307123X");
        view(identify, "gamble_identity_ensure").performClick();

        assertTrue(received("login").startsWith("login 0 "));
        assertTrue(server.accounts.get("player01").realName);
    }

    @Test
    public void cancellingTheRealNameReminderLogsOut() {
        server.realNameRequired = true;
        submitLogin("player01", "pass123", null);
        waitFor(() -> dialogContent(latestDialog()).startsWith("根据国家规定"));
        // Cancelling the reminder logs the player out instead of finishing the login.
        clickDialog(latestDialog(), "gamble_dialog_cancel");
        assertEquals("logout", received("logout"));
    }
}

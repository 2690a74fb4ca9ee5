/*
 * Checks that the password and phone pages refuse incomplete or invalid forms with a toast and
 * send nothing. Each guard is hit in turn by filling one more field before clicking again, so the
 * sequence of toasts also fixes the order of the checks. The final assertions confirm that the
 * server recorded no password or bind call.
 */
package com.fensatia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.GridView;

import com.fensatia.center.views.account.AccountCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** PasswordPage's and PhonePage's guards: nothing is sent until the form is complete and valid. */
public class AccountPageGuardsTest extends IntegrationTestBase {


    /**
     * The toast is checked right after the click with no wait, so each refusal must be shown
     * synchronously, before any request.
     */
    private void clickRefused(AccountCenter center, String button, String toast) {
        view(center, button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordPageGuards() {
        login("player01", "pass123", "13800000002");
        AccountCenter center = openEntry(0);
        this.<EditText>view(center, "gamble_et_oldPassword").setText("");
        clickRefused(center, "gamble_user_update_pwd", "旧密码不能为空");
        this.<EditText>view(center, "gamble_et_oldPassword").setText("pass123");
        clickRefused(center, "gamble_user_update_pwd", "新密码不能为空");
        this.<EditText>view(center, "gamble_et_newPassword").setText("pass123");
        clickRefused(center, "gamble_user_update_pwd", "新密码与旧密码不能一致");
        this.<EditText>view(center, "gamble_et_newPassword").setText("abc");
        // A three-character password fails the rule of 6 to 20 letters or digits; clicking twice
        // shows the refusal repeats with nothing changing in between.
        clickRefused(center, "gamble_user_update_pwd", "密码需为6-20位字母或数字!");
        clickRefused(center, "gamble_user_update_pwd", "密码需为6-20位字母或数字!");

        view(center, "gamble_check_phone").performClick();
        clickRefused(center, "gamble_phone_update_pwd", "验证码不能为空");
        this.<EditText>view(center, "gamble_et_code").setText("123456");
        clickRefused(center, "gamble_phone_update_pwd", "新密码不能为空");
        this.<EditText>view(center, "gamble_et_newpwd").setText("newpass1");
        // With the code and new password filled in but no code requested on this page, the click
        // is still refused.
        clickRefused(center, "gamble_phone_update_pwd", "请获取验证码");
        assertFalse(server.calls.contains("site user/password"));
    }

    @Test
    public void phonePageGuards() {
        login("player01", "pass123", null);
        AccountCenter center = openEntry(1);
        clickRefused(center, "gamble_btn_bind", "验证码不能为空");
        this.<EditText>view(center, "gamble_et_code").setText("123456");
        clickRefused(center, "gamble_btn_bind", "请获取验证码");

        // A five-digit number is still sent a code, as the wait below shows, but binding then
        // rejects its format on each click.
        this.<EditText>view(center, "gamble_phone_number").setText("12345");
        view(center, "gamble_get_code").performClick();
        waitFor(() -> "验证码发送成功,请查收!".equals(ShadowToast.getTextOfLatestToast()));
        clickRefused(center, "gamble_btn_bind", "手机号格式错误");
        clickRefused(center, "gamble_btn_bind", "手机号格式错误");
        assertFalse(server.calls.contains("site user/bind_phone"));
    }
}

/*
 * Checks ValidatorUtils against fixed inputs under Robolectric. Each refusal case asserts both a
 * false result and the exact toast the validator showed, read back through ShadowToast. Usernames
 * and passwords are checked for empty input, underscores and length limits, phones for prefixes
 * and length, and identity numbers for date, first digit, century and length, while isValidIdCard
 * is checked for its result alone.
 */
package com.fensatia.center.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the login, register, phone and real-name screens check before any request. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilsTest {
    /**
     * JUnit creates one instance per test method, so each test gets a freshly built activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A refusal must return false and also leave this exact text as the latest toast, so a false
     * result with a different message still fails.
     */
    private void refused(boolean valid, String toast) {
        assertFalse(valid);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usernamesAndPasswords() {
        refused(ValidatorUtils.validateUsername(activity, ""), "用户名不能为空!");
        // _abc12 is six characters, well within the length rule, so the leading underscore alone
        // triggers this message.
        refused(ValidatorUtils.validateUsername(activity, "_abc12"), "用户名不能以_开头!");
        // 12345 is five characters yet is still refused with the length message, so an all-digit
        // name fails. abcd and the 21-character name sit just outside the 5 to 20 range.
        refused(ValidatorUtils.validateUsername(activity, "12345"), "用户名需为5-20位字母或数字!");
        refused(ValidatorUtils.validateUsername(activity, "abcd"), "用户名需为5-20位字母或数字!");
        refused(ValidatorUtils.validateUsername(activity, "a12345678901234567890"), "用户名需为5-20位字母或数字!");
        // a1234 and ab_12 sit at the five-character lower bound, and ab_12 shows that an
        // underscore is allowed after the first character.
        assertTrue(ValidatorUtils.validateUsername(activity, "a1234"));
        assertTrue(ValidatorUtils.validateUsername(activity, "ab_12"));

        refused(ValidatorUtils.validatePassword(activity, ""), "密码不能为空!");
        // abc12 is one character short of six, and abc_123 shows that passwords, unlike usernames,
        // reject the underscore.
        refused(ValidatorUtils.validatePassword(activity, "abc12"), "密码需为6-20位字母或数字!");
        refused(ValidatorUtils.validatePassword(activity, "abc_123"), "密码需为6-20位字母或数字!");
        refused(ValidatorUtils.validatePassword(activity, "a12345678901234567890"), "密码需为6-20位字母或数字!");
        assertTrue(ValidatorUtils.validatePassword(activity, "123456"));

        // One random sample must pass both checks in a single assertion, so a generated code has
        // to be a valid username and a valid password at once.
        String random = ValidatorUtils.generateRandomCode();
        assertTrue(ValidatorUtils.validateUsername(activity, random) && ValidatorUtils.validatePassword(activity, random));
    }

    @Test
    public void phones() {
        refused(ValidatorUtils.validatePhone(activity, ""), "手机号不能为空");
        // Ten digits is too short, a leading 2 is refused, and 88 in front of eleven digits is a
        // prefix the rule does not accept.
        refused(ValidatorUtils.validatePhone(activity, "1380000000"), "手机号格式错误");
        refused(ValidatorUtils.validatePhone(activity, "23800000000"), "手机号格式错误");
        refused(ValidatorUtils.validatePhone(activity, "8813800000000"), "手机号格式错误");
        // The accepted forms are an 11-digit number starting with 1, the same number with 86 in
        // front, and the same number with 17951 in front.
        assertTrue(ValidatorUtils.validatePhone(activity, "13800000000"));
        assertTrue(ValidatorUtils.validatePhone(activity, "8613800000000"));
        assertTrue(ValidatorUtils.validatePhone(activity, "1795113800000000"));
    }

    @Test
    public void idNumbers() {
        // Both 18-digit and 15-digit forms pass, and a lowercase x is accepted as the last
        // character.
        assertTrue(ValidatorUtils.isValidIdCard("110101199003071234"));
        assertTrue(ValidatorUtils.isValidIdCard("11010120000307123x"));
        assertTrue(ValidatorUtils.isValidIdCard("110101900307123"));
        // In 110101199013071234 the date digits read 19901307, which is month 13, and the next
        // case has day 32. A leading 0 fails, the 1790 birth year fails even with an uppercase X,
        // and 17 characters matches neither length.
        assertFalse(ValidatorUtils.isValidIdCard("110101199013071234"));
        assertFalse(ValidatorUtils.isValidIdCard("110101199003321234"));
        assertFalse(ValidatorUtils.isValidIdCard("010101199003071234"));
        assertFalse(ValidatorUtils.isValidIdCard("11010117900307123X"));
        assertFalse(ValidatorUtils.isValidIdCard("11010119900307123"));
    }
}

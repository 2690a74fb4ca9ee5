/*
 * Validates usernames, passwords, phone numbers and ID card numbers against regular expressions,
 * showing a short Toast that explains the first rule that fails. It also generates 12-character
 * random codes.
 */
package com.fensatia.center.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Random;

public class ValidatorUtils {
	public static final String LOWERCASE_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

	private static int COUNTDOWN_SECONDS = 60;

	public static boolean validateUsername(Activity context, String username) {
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showShortToast(context, "用户名不能为空!");
			return false;
		}
		// This check runs before the regex, which allows underscores anywhere, so a leading
		// underscore gets its own message.
		if ("_".equals(String.valueOf(username.charAt(0)))) {
			ToastUtils.showShortToast(context, "用户名不能以_开头!");
			return false;
		}
		if (!matchesUsername(username)) {
			ToastUtils.showShortToast(context, "用户名需为5-20位字母或数字!");
			return false;
		}
		return true;
	}

	public static boolean validatePassword(Activity context, String password) {

		if (TextUtils.isEmpty(password)) {
			ToastUtils.showShortToast(context, "密码不能为空!");
			return false;
		}
		if (!matchesPassword(password)) {
			ToastUtils.showShortToast(context, "密码需为6-20位字母或数字!");
			return false;
		}
		return true;
	}

	public static boolean validatePhone(Activity context, String phone) {

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showShortToast(context, "手机号不能为空");
			return false;
		}
		if (!matchesPhone(phone)) {
			ToastUtils.showShortToast(context, "手机号格式错误");
			return false;
		}
		return true;
	}

	// 校验用户名是否正确。 5- 20位字母或数字包括_的组合且不能全为数字
	private static boolean matchesUsername(String username) {
		// The lookahead rejects all-digit names: "12345" fails, "ab_12" passes, and "abcd" fails
		// for being shorter than five characters.
		return username.matches("^(?![0-9]+$)[_0-9A-Za-z]{5,20}$");
	}

	// 校验密码是否正确。
	private static boolean matchesPassword(String password) {
		return password.matches("^[a-zA-Z0-9]{6,20}$");
	}

	// 校验手机号是否正确。
	private static boolean matchesPhone(String phone) {
		// Accepts 1 followed by ten digits, with an optional prefix of 0, 86 or 17951, so the core
		// number is eleven digits starting with 1.
		return phone.matches("^(0|86|17951)?(1)[0-9]{10}$");
	}
	
    public static boolean isValidIdCard(String idCard) {
        // The first alternative matches 18 characters: a six-digit code not starting with 0, a
        // four-digit year starting 18, 19, 2 or 3, a month 01-12, a two-digit day, three digits,
        // and a final digit or X. The second alternative matches the 15-digit form, which has a
        // two-digit year and no final letter.
        return idCard.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");
    }

	// 生成指定长度的字母数字随机串
	private static String generateRandomString(int loopLength) {
		try {
			String randomStr = "";
			Random ran = new Random();
			for (int i = 0; i < loopLength; i++) {
				String val = "";
				// Each position is a letter or a digit with equal chance; a letter is 97 plus
				// 0-25, which gives 'a' to 'z'.
				if (ran.nextInt(2) % 2 == 0) {
					val = "char"; // 输出字母还是数字
				} else {
					val = "num";
				}
				if ("char".equalsIgnoreCase(val)) {// 字符串
					int choice = 97; // 小写字母
					choice += ran.nextInt(26);
					randomStr = randomStr + (char) choice;
				} else if ("num".equalsIgnoreCase(val)) { // 数字
					randomStr = randomStr + String.valueOf(ran.nextInt(10));
				}
			}
			return randomStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成一组12位的随机码
	 */
	public static String generateRandomCode() {
		try {
			// Builds one lowercase letter, then ten digits, then one letter or digit, e.g.
			// "k0123456789x", for twelve characters in total.
			String fixed = "";
			fixed += LOWERCASE_ALPHABET.charAt((int) (Math.random()
					* LOWERCASE_ALPHABET.length()));
			for (int i = 0; i < 10; i++) {
				fixed += (int) (Math.random() * 10);
			}
			// 再生成一个字符串
			String genString = generateRandomString(1);
			fixed = fixed + genString;
			return fixed;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Checks mobile and email strings against fixed regular expressions and treats null as invalid.
 */
package com.elvimex.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class ValidateUtil {

	// 手机号：1开头，第二位3-9，共11位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	// 登录账号中的手机号，规则与isMobile相同
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return isMobile(phoneNumber);
	}
}

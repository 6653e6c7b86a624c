/*
 * Feeds fixed lists of good and bad strings to ValidateUtil's mobile, e-mail and login-phone
 * checks, passing each string as the failure message so a failing case names itself.
 */
package com.elvimex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that register, login and address screens rest on: a mobile number is 11 digits
 * starting 13-19, a login account is an e-mail or such a number.
 */
public class ValidateUtilTest {

	@Test
	public void mobileNumbersAccepted() {
		for (String s : new String[] { "13812345678", "15900000000", "17000000000", "19912345678" }) {
			assertTrue(s, ValidateUtil.isMobile(s));
		}
	}

	@Test
	public void nonMobileNumbersRefused() {
		// The refused cases cover a second digit of 2 or 0, a leading 2, 10 and 12 digits, a
		// letter, spaces, a +86 prefix and the empty string.
		for (String s : new String[] { "12345678901", "10012345678", "23812345678", "1381234567",
				"138123456789", "1381234567a", "138 1234 5678", "+8613812345678", "" }) {
			assertFalse(s, ValidateUtil.isMobile(s));
		}
		// null must give false rather than throw.
		assertFalse(ValidateUtil.isMobile(null));
	}

	@Test
	public void emailsAccepted() {
		for (String s : new String[] { "user@example.com", "first.last@mail.example.cn",
				"a_b-c+d@sub.domain.org", "12345@qq.com" }) {
			assertTrue(s, ValidateUtil.isEmail(s));
		}
	}

	@Test
	public void malformedEmailsRefused() {
		for (String s : new String[] { "userexample.com", "user@", "@example.com", "user@example",
				"user@@example.com", "user name@example.com", "user@example..com", ".user@example.com",
				"13812345678", "" }) {
			// Addresses without an @ or a dotted domain, with a doubled @, dot or space, or with a
			// leading dot are refused, and so is a bare mobile number.
			assertFalse(s, ValidateUtil.isEmail(s));
		}
		assertFalse(ValidateUtil.isEmail(null));
	}

	@Test
	public void loginAccountPhoneFollowsMobileRule() {
		// 12345678901 has 11 digits yet is refused, so this check applies the 13-19 prefix and not
		// just the length.
		assertTrue(ValidateUtil.isPhoneNumberValid("13812345678"));
		for (String s : new String[] { "12345", "12345678901", "1381234567", "user@example.com", "abc", "" }) {
			assertFalse(s, ValidateUtil.isPhoneNumberValid(s));
		}
	}
}

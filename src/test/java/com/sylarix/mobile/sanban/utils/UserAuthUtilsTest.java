/*
 * Robolectric tests of the static helpers in UserAuthUtils: SHA-256 hex output, the digit, email
 * and phone-number checks, and login state written with writeUserInfo and read back through the
 * app context.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserAuthUtilsTest {

    @Test
    public void sha256IsLowerCaseHex() {
        // This is the standard SHA-256 digest of abc, so a match shows lowercase hex with each
        // byte as two digits; the 32-byte digest is 64 characters even for empty input.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", UserAuthUtils.sha256("abc"));
        assertEquals(64, UserAuthUtils.sha256("").length());
    }

    @Test
    public void inputRules() {
        assertTrue(UserAuthUtils.isPureNum("13800"));
        assertFalse(UserAuthUtils.isPureNum("138a"));
        // An empty string does not count as pure digits.
        assertFalse(UserAuthUtils.isPureNum(""));

        assertTrue(UserAuthUtils.isEmailRegist("li.ming-1@mail.example.com"));
        assertFalse(UserAuthUtils.isEmailRegist("li.ming@example"));
        assertFalse(UserAuthUtils.isEmailRegist("liming"));

        assertTrue(UserAuthUtils.isPhoneNo("13912345678"));
        assertTrue(UserAuthUtils.isPhoneNo("18512345678"));
        // 154 fails while 139, 185 and 181 pass, so the check looks at the digits after the
        // leading 1; the ten-digit number below fails on length.
        assertFalse(UserAuthUtils.isPhoneNo("15412345678"));
        assertTrue(UserAuthUtils.isPhoneNo("18112345678"));
        assertFalse(UserAuthUtils.isPhoneNo("1391234567"));
    }

    @Test
    public void loginNeedsTokenAndName() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments after the context are positional: the second is read back as the access token,
        // the sixth as the user id and the eighth as the VIP value.
        UserAuthUtils.writeUserInfo(context, "li", "tok", "c", "u", "13912345678", "7", "", "1");
        assertTrue(UserAuthUtils.isUserLogin(context));
        assertEquals("tok", UserAuthUtils.user.getAccess_token());
        assertEquals("7", UserAuthUtils.getUserId(context));
        assertEquals("1", UserAuthUtils.getVip(context));

        // The name is kept but the token is blank, and isUserLogin turns false, so a name alone is
        // not a login.
        UserAuthUtils.writeUserInfo(context, "li", "", "", "", "", "", "", "");
        assertFalse(UserAuthUtils.isUserLogin(context));
    }
}

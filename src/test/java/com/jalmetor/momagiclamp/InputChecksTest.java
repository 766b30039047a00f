package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalmetor.momagiclamp.common.Utils;

import org.junit.Test;

/** The input checks of log in, register and password reset (common.Utils). */
public class InputChecksTest {

    @Test
    public void phoneIsElevenDigitsFromOne() {
        assertTrue(Utils.isMobileNum("13800000000"));
        assertFalse(Utils.isMobileNum("1380000000"));
        assertFalse(Utils.isMobileNum("138000000001"));
        assertFalse(Utils.isMobileNum("23800000000"));
        assertFalse(Utils.isMobileNum("1380000000a"));
        assertFalse(Utils.isMobileNum(""));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(Utils.isPassWord("abc123"));
        assertTrue(Utils.isPassWord("Abcdefgh12345678"));
        assertFalse(Utils.isPassWord("abc12"));
        assertFalse(Utils.isPassWord("Abcdefgh123456789"));
        assertFalse(Utils.isPassWord("abc 123"));
        assertFalse(Utils.isPassWord("密码123456"));
    }

    @Test
    public void codeIsFourToSixDigits() {
        assertTrue(Utils.isPhoneCode("1234"));
        assertTrue(Utils.isPhoneCode("123456"));
        assertFalse(Utils.isPhoneCode("123"));
        assertFalse(Utils.isPhoneCode("1234567"));
        assertFalse(Utils.isPhoneCode("12a4"));
    }
}

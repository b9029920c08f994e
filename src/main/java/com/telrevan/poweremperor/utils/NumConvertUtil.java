package com.telrevan.poweremperor.utils;

public class NumConvertUtil {
    /**
     * 64 gives "40", 10 gives "a".
     */
    public static String IntToHexString(int number) {
        return Integer.toHexString(number);
    }

    /**
     * Two hex digits a byte; an odd-length text is read with a leading zero, so "a" gives {0x0a}.
     */
    public static byte[] hexStringToByte(String hex) {
        return ByteUtils.hexStringToBytes(hex.length() % 2 == 0 ? hex : "0" + hex);
    }
}

package com.telrevan.poweremperor.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {
    /**
     * Hex text of a number in as few whole bytes as it needs: 18 gives "12", 10000 gives "2710".
     */
    public static String number2Hex(int number) {
        String hex = Integer.toHexString(number);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * Hex text of a number as two bytes: 700 gives "02bc".
     */
    public static String number2Hex2(int number) {
        return String.format("%04x", number & 0xffff);
    }

    /**
     * "0c0012" gives {0x0c, 0x00, 0x12}; upper and lower case digits are both read.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Hex text of the string's UTF-8 bytes: "car" gives "636172".
     */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

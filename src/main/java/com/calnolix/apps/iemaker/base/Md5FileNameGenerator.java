/*
 * Turns a string into a short file name: the MD5 digest of its default-charset bytes, read as a
 * signed big integer, made non-negative and written in base 36.
 */
package com.calnolix.apps.iemaker.base;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {
    // byte[] -> MD5
    private static byte[] computeMd5(byte[] data) {
        byte[] md5 = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            md5 = messageDigest.digest();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    // String --> MD5 --> BigInteger --> string
    public static String generate(String value) {
        byte[] md5 = computeMd5(value.getBytes());

        // The digest's first bit becomes the sign, so abs() keeps the name free of a minus sign;
        // leading zeros are dropped, so names vary in length.
        BigInteger bigInt = new BigInteger(md5);

        return bigInt.abs().toString(36);
    }
}

/*
 * Encrypts a string with AES in ECB mode without cipher padding, using a 16-character seed as the
 * raw key, and decrypts it again. encrypt first zero-fills the string's bytes up to a 16-byte
 * multiple with padToBlock, because a NoPadding cipher rejects input that is not whole blocks.
 * decrypt runs the cipher and then has stripPadding cut the plaintext at its first zero byte. Both
 * methods return null when the seed is null or not exactly 16 characters, so callers must check
 * for null in that case rather than expect an exception.
 */
package com.mx.calnovan;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    // Zero-pads the string's bytes up to a multiple of the 16-byte block size
    private static String padToBlock(String s) {
        int size = s.getBytes().length;
        String padded = "";
        if (size % 16 == 0) {
            padded = s;
        } else {
            // Rounds up to the next block multiple: 20 bytes give 16 * (1 + 20 / 16) = 32, so 12
            // zero bytes are left at the end.
            byte[] paddedArr = new byte[16 * (1 + size / 16)];
            for (int i = 0; i < paddedArr.length; i++) {
                paddedArr[i] = 0;
            }
            try {
                byte[] strArr = s.getBytes("UTF-8");

                for (int i = 0; i < size; i++) {
                    paddedArr[i] = strArr[i];
                }
                padded = new String(paddedArr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                padded = null;
            }

        }

        return padded;
    }

    // Cuts the string at its first zero byte
    private static String stripPadding(String str) {
        int l = str.getBytes().length;
        int i = 0;
        try {
            byte[] byteStr = str.getBytes("UTF-8");

            int j = 0;
            while (j < l) {
                if (byteStr[j] == 0) {
                    i = j;
                    break;
                }
                j++;
            }


            // If the first zero byte is at index 0, i keeps its starting value of 0 and the string
            // comes back unchanged. The same happens when there is no zero byte at all.
            if (i != 0) {
                byte stripped[] = new byte[i];
                System.arraycopy(byteStr, 0, stripped, 0, i);
                str = new String(stripped);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    public static byte[] encrypt(String str, String seed)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] encryptBytes;
        if (seed == null) {
            encryptBytes = null;
        } else {
            // A seed of any other character count returns null before any key or cipher is built.
            if (seed.length() != 16) {
                return null;
            }
            str = padToBlock(str);
            byte[] keyBytes = seed.getBytes();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptBytes = cipher.doFinal(str.getBytes());
        }

        return encryptBytes;
    }

    public static String decrypt(byte[] src, String seed) {
        if (seed == null) {
            return null;
        }
        String decryptStr = null;
        try {
            if (seed.length() != 16)
                return null;

            byte raw[] = seed.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // src must be a whole number of 16-byte blocks. Any failure here, such as a wrong
            // length, is caught below and becomes a null result.
            byte decryptBytes[] = cipher.doFinal(src);
            decryptStr = stripPadding(new String(decryptBytes));

        } catch (Exception e) {
            decryptStr = null;
        }

        return decryptStr;
    }
}

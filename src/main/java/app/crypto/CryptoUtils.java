/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as uppercase hex. encrypt turns the text's default-charset bytes into ciphertext
 * through encryptAes and then hex-encodes it. decrypt reverses this through fromHex, decryptAes
 * and the default charset. Both cipher methods take the key from getKey and rebuild the same IV
 * from getIv on each call, so a value decrypts only under the key and IV it was encrypted with.
 * The string-level methods return null on failure instead of throwing.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Any exception from key setup or encryption leaves enc null, so the method returns null
     * rather than throwing. A null text also ends this way, because its getBytes call fails inside
     * the try.
     */
    public static String encrypt(String text) {
        String txt = null;
        byte[] enc = null;
        try {
            enc = encryptAes(getKey(),
                    text.getBytes());
        } catch (Exception e) {
        }
        if (enc != null) {
            txt = toHex(enc);
        }
        return txt;
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        // Each byte becomes two hex digits, so the capacity is exact; for example, 3 bytes give a
        // 6-character string.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    /**
     * The high nibble comes from shifting right and masking with 0x0f, and the mask also drops the
     * sign-extension bits of negative bytes. For example, byte -1 (0xFF) shifts to -1, masks to 15
     * and appends "F", then the low nibble adds another "F".
     */
    public static void appendHexByte(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0F));
    }

    /**
     * The result goes straight into SecretKeySpec, so it must have a valid AES key length of 16,
     * 24 or 32 bytes, or Cipher.init throws InvalidKeyException.
     */
    public static byte[] getKey() {
        // placeholder key bytes
        byte[] keyBytes = new byte[16];
        return KeyMask.unmask(keyBytes);
    }

    public static byte[] encryptAes(final byte[] keyBytes, final byte[] clear) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is recomputed by getIv on each call. decryptAes uses the same source, which is
        // what lets ciphertext from this method decrypt there.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(getIv()));
        final byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    /**
     * The 16-byte array is the fallback, returned when decoding throws or yields null. Otherwise
     * the decoded bytes pass through KeyMask.unmask, and CBC needs the result to be exactly 16
     * bytes.
     */
    public static byte[] getIv() {
        byte[] iv = new byte[16];
        try {
            final byte[] ivBytes = "IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8");
            final byte[] decoded = Base64Codec.decode(ivBytes, 2);
            if (decoded != null) {
                iv = KeyMask.unmask(decoded);
            }
        } catch (Exception e) {
        }
        return iv;
    }

    public static byte[] fromHex(String asciiStr) {
        // The method reads two characters per byte and ignores a trailing odd character; for
        // example, "0AF" yields one byte. "FF" parses as 255, and byteValue narrows it to -1. A
        // non-hex pair throws NumberFormatException.
        int len = asciiStr.length() / 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            buf[i] = Integer.valueOf(asciiStr.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return buf;
    }

    public static byte[] decryptAes(final byte[] keyBytes, final byte[] encrypted) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(getIv()));
        final byte[] clear = cipher.doFinal(encrypted);
        return clear;
    }

    /**
     * Returns null if the input is not valid hex, if padding fails because the ciphertext or key
     * does not match, or if any other step throws.
     */
    public static String decrypt(String text) {
        try {
            byte[] clear = decryptAes(getKey(), fromHex(text));
            return new String(clear);
        } catch (Exception e) {
            return null;
        }
    }
}

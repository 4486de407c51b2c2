/*
 * Wraps platform crypto calls for SHA-256, SHA-512, RSA encryption and HMAC-SHA1, returning
 * Base64, hex or raw bytes. Each call builds its own digest, cipher or Mac, so calls share no
 * state. On failure, the SHA-256 helper returns its input unchanged, the RSA and SHA-512 helpers
 * log and return null, and the HMAC helper throws.
 */
package app.util;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Formatter;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import charsets.CharsetConstants;

public class CryptoUtil {

    public static String sha256Base64(String orig) {
        try {

            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digester.update(orig.getBytes("UTF-8"));
            byte[] hash = digester.digest();
            // The URL-safe alphabet uses - and _ instead of + and /, and padding is kept, so a
            // 32-byte hash becomes 44 characters ending in one =.
            orig = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP);

        } catch (Exception byebye) {
        }

        return orig;
    }


    public static byte[] rsaEncrypt(byte[] secret, RSAPublicKeySpec keySpec){

        try {
            // The key comes from the modulus and exponent in keySpec; OAEP with SHA-1 limits the
            // input to the key size in bytes minus 42, which is 214 bytes for a 2048-bit key.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] result = cipher.doFinal(secret);
            return result;
        } catch (Exception ex) {
            Log.e("CryptoUtil", "Error while RSA encrypting", ex);
            return null;
        }
    }

    /**
     * Returns a 64-byte digest, or logs and returns null on any exception; sha512Digest below
     * computes the same result.
     */
    public static byte[] sha512Hash(byte [] input){

        try{
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(input);
            return md.digest();
        } catch (Exception ex) {
            Log.e("CryptoUtil", "Error while making hash", ex);
            return null;
        }
    }

    public static byte[] sha512Digest(byte [] input){

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(input);
            return md.digest();
        } catch (Exception ex) {
            Log.e("CryptoUtil" , "Error while making hash" , ex);
            return null;
        }
    }

    public static String hmacSha1Hex(String url) throws NoSuchAlgorithmException, InvalidKeyException {
        // Key bytes use CharsetConstants.DEFAULT_CHARSET, while the message uses the platform
        // default charset through getBytes(); the 20-byte MAC comes back as 40 hex characters.
        SecretKeySpec key = new SecretKeySpec(("HMAC_KEY_PLACEHOLDER").getBytes(CharsetConstants.DEFAULT_CHARSET), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        byte[] rawHmac = mac.doFinal(url.getBytes());
        return toHex(rawHmac);
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x treats a Byte as unsigned, so -1 prints as ff and 10 as 0a, always two
            // lowercase digits per byte.
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }
}

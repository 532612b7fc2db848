package com.sydavan.qicaitaoke.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key (PEM, X.509), RSA/ECB/PKCS1Padding, Base64 output.
 */
public class RSAUtils {

    /**
     * Parses a PEM public key ("-----BEGIN PUBLIC KEY-----" lines are ignored).
     */
    public static PublicKey keyStrToPublicKey(String publicKeyStr) {
        try {
            String body = publicKeyStr.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] keyBytes = Base64.decode(body, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            throw new IllegalStateException("bad RSA public key", e);
        }
    }

    /**
     * Encrypts data (at most key size - 11 bytes) and returns it Base64 encoded on one line.
     */
    public static String encryptDataByPublicKey(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}

package com.caltario.appcoldchaintrans.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the project's 1024-bit key pair. The public key encrypts the password that the app
 * sends; the private key, which the server holds, decrypts it. Ciphertexts travel as hex.
 */
public class RSAUtil {

    private static final BigInteger MODULUS = new BigInteger(
            "ddae552b045a3224de3a7fc3d435e7a4564627cd5bbee5e4d3999eaca3c23857ce64a54aa31a9b04c45b8056abf86f1e"
            + "aa5c278c69e0c1570106f4fd1d6300e397b3b1358ea4c23fe8e204e356dd5b62e730b2491b9f7aa72b762a65916ef95e"
            + "55ee8dcc43f153a5239c9bd14a56e7a65e52f63ceb0c8f7ad7a82a66c9103281", 16);
    private static final BigInteger PUBLIC_EXPONENT = new BigInteger("10001", 16);
    private static final BigInteger PRIVATE_EXPONENT = new BigInteger(
            "16ce1668e47bbae8dc0bbc9512c1b0e0d1174a84efc945b132ab7d0d5993636475111988021b7c9312f82ecdbbc744f7"
            + "2ca36a562196438d85c787707a9372c5c602cb9798e8f66c2e3150268c8279ee31bc9873cd11cc9aed85769a56cd0f84"
            + "0a2163063684c5ce0f33740f52ecb8e77cf61e56e5983afe90b78f4b4b1a6d39", 16);
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public String encryptByPublic(byte[] data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(MODULUS, PUBLIC_EXPONENT));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public String decryptByPrivate(String hex) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(MODULUS, PRIVATE_EXPONENT));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), "UTF-8");
    }
}

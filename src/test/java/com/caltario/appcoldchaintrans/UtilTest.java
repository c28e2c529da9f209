/*
 * Checks the RSA helpers and MyUtil.toChinese on the plain JVM, reading what Test.main prints
 * through a swapped System.out.
 */
package com.caltario.appcoldchaintrans;

import com.caltario.appcoldchaintrans.util.MyUtil;
import com.caltario.appcoldchaintrans.util.RSAUtil;
import com.caltario.appcoldchaintrans.util.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

/** The RSA check and the Chinese numerals of the login screen; plain JVM. */
public class UtilTest {

    @org.junit.Test
    public void rsaCheckDecryptsTheStoredCiphertext() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is restored in finally, so a failure in Test.main does not leave later output
        // captured.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString("UTF-8").split("\\R");
        // 256 lowercase hex digits encode 128 bytes, the size of a 1024-bit RSA block; the second
        // printed line is the decrypted text.
        assertTrue(lines[0].matches("[0-9a-f]{256}"));
        assertEquals("1234abcd", lines[1]);
    }

    @org.junit.Test
    public void rsaRoundTripAndFreshCiphertexts() throws Exception {
        RSAUtil rsa = new RSAUtil();
        String first = MyUtil.rsaEncrypt("密码 pass");
        // Two encryptions of the same text differ, so the padding is randomized, yet each one
        // decrypts with the private key.
        assertNotEquals(first, MyUtil.rsaEncrypt("密码 pass"));
        assertEquals("密码 pass", rsa.decryptByPrivate(first));
        assertEquals("x", rsa.decryptByPrivate(rsa.encryptByPublic("x".getBytes("UTF-8"))));
    }

    @org.junit.Test
    public void yearCountsInChineseNumerals() {
        assertEquals("七", MyUtil.toChinese("7"));
        assertEquals("十", MyUtil.toChinese("10"));
        assertEquals("三十", MyUtil.toChinese("30"));
        assertEquals("二十八", MyUtil.toChinese("28"));
        // A zero tens digit is read as "零": 105 gives 一百零五, while 10 gives 十 with no leading 一.
        assertEquals("一百零五", MyUtil.toChinese("105"));
    }
}

/*
 * A console entry point that exercises RSAUtil. It encrypts a fixed password with the public key
 * and prints the result, then decrypts a fixed ciphertext string with the private key and prints
 * that, and finally passes the same password to MyUtil.rsaEncrypt.
 */
package com.caltario.appcoldchaintrans.util;

public class Test {

    public static void main(String[] args) throws Exception{
        RSAUtil rsa = new RSAUtil();
        String pass = "1234abcd";
        String data = rsa.encryptByPublic(pass.getBytes());
        System.out.println(data);
        data = "78520ea4cfdd3aabf878c6e395976bf1ec28afe29043b18439c18856e95ffd07ee5b2166b76ea85bba5d217045cb0940599e4e7e5be7e3576751562fd042a82c84d468b1d64f39bc09782973dbdec850e5c67971661f639007204d263cb9082dce4a206e1cecec57db7d4833587e3a83e705c567385cb0217ba6ebc590d80d3f";
        String des = rsa.decryptByPrivate(data);
        System.out.println(des);
        MyUtil.rsaEncrypt(pass);
    }

}

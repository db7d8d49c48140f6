/*
 * Encrypts bytes with an RSA public key and decrypts them with an RSA private key, both given as
 * Base64 strings and both using PKCS#1 v1.5 padding. Each public method first parses its key
 * through a KeyFactory (X.509 form for public keys, PKCS#8 for private keys) and then runs one
 * Cipher.doFinal over the whole input, so data is never split into blocks. Checked JCA exceptions
 * are printed and rethrown as plain Exceptions with short messages, while an empty key string
 * raises IllegalArgumentException. PUBLIC_KEY offers an encoded public key string for callers to
 * pass to encryptWithPublicKey.
 */
package com.gartelio.merchant.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    // 利用“base64算法”将公钥转为经过base64编码后的公钥字符串
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAujtBJFMRpvK1zWPh/KnlkcVvL1TLK1Yl+NjOHsKO7q0Ap4O7OqwLDPk4ibyzFrlui8+P0/zRFCFYp6UUXY0aegHqCGo0O9l5IuIrR1j7qE5qqhVdo/F7Qmxy9y5+MJmgII30TN/vuysTRD1FRkZ49eRbI4+xEJ4jliBvtScmnkHxF8F+Y75C3qWGPpIFWqVT7BIfuGNd79NWWW39WLTcDWlJ8aVxkQbrkw08tGpv5321NYK6iJC6LGgxU1WhvjjGakKksFV1Ypb+7FtzRykDyT38KyFGD6sqe5LCRVGE5hLJkEPjLj77IrykesoAyKxMU3RpMqum1MQIsaNP1/QghQIDAQAB";

    private static String ALGORITHM = "RSA";
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Encryption uses this spelling and decryption uses TRANSFORMATION; for RSA both describe the
     * same single-block PKCS#1 v1.5 operation.
     */
    private static String NONE_MODE_TRANSFORMATION = "RSA/None/PKCS1Padding";

    private static PrivateKey loadPrivateKey(String privateKey) throws Exception {

        // A null or empty string fails fast with IllegalArgumentException, which the callers do
        // not catch.
        if (privateKey == null || privateKey.isEmpty()) {
            throw new IllegalArgumentException("秘钥串不能为空");
        }
        try {

            // base64 解密私钥字符串，获得私钥key二进制数组
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);

            // 构造PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

            // RSA非对称加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            // 取私钥对象
            PrivateKey realPrivateKey = keyFactory.generatePrivate(pkcs8KeySpec);
            return realPrivateKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("没有此算法");
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new Exception("非法秘钥");
        }
    }

    private static PublicKey loadPublicKey(String publicKey) throws Exception {

        if (publicKey == null || publicKey.isEmpty()) {
            throw new IllegalArgumentException("公钥串不能为空");
        }
        try {
            // base64 解密公钥字符串，获得公钥key二进制数组
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);

            // 构造X509EncodedKeySpec对象
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

            // RSA非对称加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            // 取公钥匙对象
            PublicKey realPublicKey = keyFactory.generatePublic(x509KeySpec);

            return realPublicKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("没有此算法");
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new Exception("非法秘钥");
        }
    }

    /**
     * 用公钥加密数据
     * @param publicKeyStr 公钥数据
     * @param content 待加密数据
     * @return 加密成功的数据
     */
    public static byte[] encryptWithPublicKey(String publicKeyStr, byte[] content) throws Exception {

        PublicKey realPublicKey = loadPublicKey(publicKeyStr);

        if (realPublicKey == null) {
            throw new Exception("非法公钥");
        }

        byte[] result = null;

        try {

            Cipher cipher = Cipher.getInstance(NONE_MODE_TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, realPublicKey);

            // The whole content is encrypted in one call, so it must fit in a single RSA block
            // minus the PKCS#1 padding; PKCS#1 v1.5 encryption padding is random, so the same
            // input gives different ciphertext on each call.
            result = cipher.doFinal(content);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("没有此算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new Exception("非法公钥");
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            // Raised here when content is too long for one block under this key.
            throw new Exception("明文长度非法");
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new Exception("原文已损坏");
        }

        return result;
    }

    /**
     * 私钥解密
     * @param privateKeyStr 私钥数据
     * @param content 密文
     * @return 解密成功的明文
     */
    public static byte[] decryptWithPrivateKey(String privateKeyStr,byte[] content) throws Exception {

        byte[] result = null;
        PrivateKey realPrivateKey = loadPrivateKey(privateKeyStr);

        if (realPrivateKey == null) {
            throw new Exception("非法秘钥");
        }

        try {

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            cipher.init(Cipher.DECRYPT_MODE, realPrivateKey);

            // content must be exactly one ciphertext block produced with the matching public key.
            result = cipher.doFinal(content);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("没有此算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new Exception("非法秘钥");
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new Exception("密文长度非法");
        } catch (BadPaddingException e) {
            e.printStackTrace();
            // A wrong private key or altered ciphertext shows up as a padding check failure.
            throw new Exception("密文已损坏");
        }

        return result;
    }
}

/*
 * Computes MD5 digests of strings, files and byte arrays, returning either the raw 16-byte digest
 * or a 32-character lowercase hex string. Each call creates its own MessageDigest, so the methods
 * share no state and need no call order. The file methods stream the file in 1024-byte chunks, and
 * fileMd5Hex and md5HexOfBytes format their digests through bytesToHex, while md5Hex and
 * md5HexUtf8 carry their own hex loops. Most errors during digesting are caught and end in a null
 * result.
 */
package com.gartelio.merchant.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String original) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() with no argument uses the platform default charset, whereas md5Bytes and
            // md5HexUtf8 encode as UTF-8.
            messageDigest.update(original.getBytes());
            byte[] digest = messageDigest.digest();
            int i;
            for (int offset = 0; offset < digest.length; offset ++) {
                i = digest[offset];
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; byte -1
                // becomes 255 and prints as "ff".
                if (i < 0) {
                    i += 256;
                }  
                // toHexString drops leading zeros, so values below 16 get a "0" to keep two
                // characters per byte (10 gives "0a"), keeping the result at 32 characters.
                if (i < 16) {
                    buf.append("0");
                }  
                buf.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            // Any failure, including a null input, returns null rather than a partly built string.
            return null;
        }
        return buf.toString();
    }

    public static byte[] md5Bytes(String original){
        try{
            // Input that MoneyUtil.isEmpty rejects skips hashing and falls through to null.
            if(!MoneyUtil.isEmpty(original)){
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                if(null != messageDigest){
                    messageDigest.update(original.getBytes("UTF-8"));
                    return messageDigest.digest();
                }
            }
        }catch(Exception e){}
        return null;
    }

    public static final String md5HexUtf8(String txt) {
        String md = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try {
                // UTF-8 is the intended encoding; the default charset is only a fallback if UTF-8
                // is reported unsupported.
                md5.update(txt.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                md5.update(txt.getBytes());
            }
            byte[] encoded = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < encoded.length; i++) {
                // Masking with 0xff does the same signed-to-unsigned step as the += 256 in md5Hex.
                int value = encoded[i] & 0xff;
                if (value < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(value));
            }
            md = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md;
    }

    public static String fileMd5Hex(File file){
        String result = null;
        // Directories and missing paths return null without opening anything.
        if(file.isFile() && file.exists()){
            final int buffer = 1024;
            byte[] byteBuffer = new byte[buffer];
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                int readSize = 0;
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    // A read can return fewer than 1024 bytes, so only readSize bytes go into the
                    // digest; -1 marks end of file.
                    while ((readSize = inputStream.read(byteBuffer, 0, buffer)) != -1) {
                        md5Digest.update(byteBuffer, 0, readSize);
                    }
                }
                // The stream is already closed by try-with-resources when the digest is finished;
                // read errors land in the catch and leave result null.
                result = bytesToHex(md5Digest.digest());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] fileMd5Bytes(File file){
        byte[] bytes = null;
        if(file.isFile() && file.exists()){
            final int buffer = 1024;
            byte[] byteBuffer = new byte[buffer];
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                int readSize = 0;
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    while ((readSize = inputStream.read(byteBuffer, 0, buffer)) != -1) {
                        md5Digest.update(byteBuffer, 0, readSize);
                    }
                }
                // Same streaming as fileMd5Hex, but the raw 16-byte digest is returned.
                bytes = md5Digest.digest();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Two characters per byte; an empty array yields an empty string.
        char[] resultCharArray =new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // b >>> 4 first widens b to an int with sign extension, so & 0xf keeps only the high
            // nibble: for byte 0xAB (-85) the shift gives 0x0FFFFFFA, masking leaves 0xA, giving
            // 'a', and the next line turns 0xB into 'b'.
            resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }
        return new String(resultCharArray);
    }

    public static String md5HexOfBytes(byte[] bytes) {
        String md5 = null;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // A null array throws inside the try and yields null.
            md5Digest.update(bytes, 0, bytes.length);
            md5 =  bytesToHex(md5Digest.digest());
        }catch (Exception e){
            e.printStackTrace();
        }
        return md5;
    }
}

/*
 * Provides MD5 hex digests, and AES/CBC encryption and decryption of strings, using hex text as
 * the exchange format. Because the cipher runs without padding, encrypt zero-fills the plaintext
 * to whole 16-byte blocks, and decrypt strips trailing zero bytes after decoding. Both build the
 * IV by reversing the key string. bytesToHex and hexStringToBytes convert between the cipher's
 * bytes and the strings callers pass around.
 */
package com.fensatia.proxy.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. If hashing throws, the exception is logged and an empty string is returned.
     */
    public static String md5(String origin) {
        try {
            byte[] bytes = origin.getBytes();
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //计算后获得字节数组
            messageDigest.update(bytes);
            byte[] result = messageDigest.digest();
            //把数组每一字节换成16进制连成md5字符串并返回
            return bytesToHex(result);
        }catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }

    // AES/CBC 加密, 反转后的密钥作为 IV, 结果为十六进制串
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize(); 	//获取AES算法的块大小,16个字节
            byte[] bytes = content.getBytes();
            // With a 16-byte block, a 20-byte plaintext gives 20 % 16 = 4, so 12 bytes are added
            // and the buffer is 32 bytes. A 32-byte plaintext is left unchanged.
            int size = bytes.length;
            if(size % blockSize != 0) {     //手动补零
                size += (blockSize - (size % blockSize));     //最终明文的长度一定是16的倍数
            }
            // A new byte array starts out all zeros, so the copied text is followed by the zero
            // padding without an explicit fill.
            byte[] newContent = new byte[size];
            //输送字符序列的一部分到byte对象中去.
            System.arraycopy(bytes, 0, newContent, 0, bytes.length);
            // The key string's bytes are the AES key and its reversed form is the IV, which
            // AES/CBC requires to be 16 bytes. The key must therefore encode to 16 bytes;
            // otherwise init throws, the error is logged and null is returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            String ivKey = new StringBuffer(key).reverse().toString();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypt = cipher.doFinal(newContent);
            return bytesToHex(encrypt);
        }catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    public static String decrypt(String content, String key) {
        try {
            // Needs the same key that encrypt used, since the IV is rebuilt from it the same way.
            // The hex must decode to a multiple of 16 bytes, because NoPadding rejects partial
            // blocks.
            byte[] encrypted = hexStringToBytes(content);//先将十六进制串转为字节
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            String ivKey = new StringBuffer(key).reverse().toString();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] original = cipher.doFinal(encrypted);
            int length = original.length;
            // Scans back from the end over zero bytes, so a 20-byte message padded to 32 comes
            // back as 20 bytes.
            while (length > 0 && original[length - 1] == 0) {
                length--; // 去掉加密时补的0
            }
            return new String(original, 0, length);
        }catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    /**
     * Reads two hex digits per byte, high digit first: "7f" gives 7*16+15 = 127, and "ff" gives
     * 255, which the cast turns into -1. An empty string returns null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = null;
        if(hexString.length() < 1) {
            return null;
        }
        bytes = new byte[hexString.length()/2];
        for(int index=0; index<hexString.length()/2; index++) {
            bytes[index] = (byte) (Integer.parseInt(hexString.substring(index*2, index*2+1), 16) * 16
                    + Integer.parseInt(hexString.substring(index*2+1, index*2+2), 16));
        }
        return bytes;
    }

    /**
     * Masking with 0xFF maps negative bytes to 0-255, and single-digit values get a leading '0':
     * byte -1 becomes "ff" and 10 becomes "0a". Null or empty input returns null rather than an
     * empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        if(bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            String hex = Integer.toHexString(value);
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}

/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, so the same plaintext
 * under the same secret always gives the same ciphertext. The constructor derives the key once and
 * keeps it in a final field. Both encrypt and decrypt go through doFinal, which builds and
 * initialises its own Cipher on every call.
 */
package cn.rallara.common.api.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description AES加密实现：同一明文总是得到同一密文(AES/ECB/PKCS5Padding)，
 * 128位密钥取自密钥字符串UTF-8字节的SHA-256的前16字节
 */
public class AESEncryption implements Encryption {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec key;

    public AESEncryption(String secret) {
        try {
            // A null secret fails here with a NullPointerException, before any key exists.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            // Only the lookup of SHA-256 can throw here; it is wrapped so the constructor declares
            // no checked exception.
            throw new IllegalStateException("AES密钥生成失败", e);
        }
    }

    @Override
    public byte[] encrypt(byte[] plainText) {
        return doFinal(Cipher.ENCRYPT_MODE, plainText);
    }

    @Override
    public byte[] decrypt(byte[] cipherText) {
        return doFinal(Cipher.DECRYPT_MODE, cipherText);
    }

    private byte[] doFinal(int mode, byte[] input) {
        try {
            // Cipher不是线程安全的，每次调用新建
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // On decrypt, input whose length is not a multiple of 16 or whose padding is bad ends
            // up here as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("AES加解密失败:" + e.getMessage(), e);
        }
    }
}

/*
 * Contract for symmetric byte-array encryption, where decrypt undoes encrypt.
 */
package cn.rallara.common.api.crypto;

/**
 * @description 对称加密接口
 */
public interface Encryption {

    byte[] encrypt(byte[] plainText);

    byte[] decrypt(byte[] cipherText);
}

/*
 * Converts bytes to unpadded Base64 text that uses two caller-chosen characters in place of '+'
 * and '/', and reverses it by restoring those characters and adding the padding back.
 */
package cn.rallara.codec.core;

import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

/**
 * @description 自定义Base64实现
 */
@Slf4j
public final class CustomBase64 {
    private final char replaceCharA;
    private final char replaceCharB;

    public CustomBase64(char replaceCharA, char replaceCharB) {
        this.replaceCharA = replaceCharA;
        this.replaceCharB = replaceCharB;
    }


    public String encode(byte[] data) {
        String encoded = Base64.getEncoder().encodeToString(data);
        encoded = encoded.replace("=", ""); // 去掉尾部的“=”
        encoded = encoded.replace('+', replaceCharA).replace('/', replaceCharB); // 替换字符
        return encoded;
    }

    public byte[] decode(String data) {
        data = data.replace(replaceCharA, '+').replace(replaceCharB, '/'); // 替换回来
        // 重新添加等号以确保正确的Base64字符串长度
        int paddingCount = (4 - data.length() % 4) % 4; // Base64编码长度需要是4的倍数
        for (int i = 0; i < paddingCount; i++) {
            data += "=";
        }
        return Base64.getDecoder().decode(data);
    }

}

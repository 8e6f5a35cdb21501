/*
 * Encrypts a tenant ID and a workflow name into a "w_"-prefixed, unpadded Base64 engine name, and
 * decodes such a name back into a WorkflowName. The cipher and the Base64 variant are static and
 * shared by all calls. Unlike the task codec, there is no plain, unencrypted form.
 */
package cn.rallara.codec.core;

import cn.rallara.codec.domain.WorkflowName;
import cn.rallara.common.api.crypto.AESEncryption;
import cn.rallara.common.api.crypto.Encryption;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * @description 工作流定义名称编码和解码方法实现类
 */
public class WorkflowNameCodec {
    /**
     * '_' and '-' replace '+' and '/', so the encoded part never holds ':' and the result uses
     * only letters, digits, '_' and '-'.
     */
    private static final CustomBase64 workflowEncoder = new CustomBase64('_', '-');
    // 对"租户ID:原始工作流名称"使用密钥进行加密，然后再编码，编码支持解码还原
    static final Encryption aesEncryption = new AESEncryption("<AES_SECRET>");
    static final String prefix = "w_";

    public static String encode(Long tenantId, String workflowName) {
        return encode(String.valueOf(tenantId), workflowName);
    }

    public static String encode(String tenantId, String workflowName) {
        if (tenantId == null || workflowName == null) {
            throw new IllegalArgumentException("tenantId and workflowName can't be null");
        }
        if (!tenantId.matches("[a-zA-Z0-9-_]{1,32}")) {
            throw new IllegalArgumentException("tenantId can't contains illegal characters");
        }
        // A ':' in the name would add a third field to "tenant:name", and WorkflowName.parse keeps
        // only the first two fields, so such names are rejected here.
        if (workflowName.indexOf(":") != -1) {
            throw new IllegalArgumentException("无效的工作流名称");
        }
        String plainTextStr = WorkflowName.of(tenantId, workflowName).toCode();
        byte[] cipherText = aesEncryption.encrypt(plainTextStr.getBytes(StandardCharsets.UTF_8));
        return prefix + workflowEncoder.encode(cipherText);
    }


    /**
     * Any failure gives an empty result: null input, wrong prefix, bad Base64, failed decryption
     * or a malformed plaintext.
     */
    public static Optional<WorkflowName> tryDecode(String engineWorkflowName) {
        try {
            return Optional.of(decode(engineWorkflowName));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static WorkflowName decode(String engineWorkflowName) {
        if (engineWorkflowName == null) {
            throw new IllegalArgumentException("engineWorkflowName can't be null");
        }


        if (!engineWorkflowName.startsWith(prefix)) {
            throw new IllegalArgumentException("engineWorkflowName can't start with " + prefix);
        }
        engineWorkflowName = engineWorkflowName.substring(prefix.length());
        byte[] cipherText = workflowEncoder.decode(engineWorkflowName);
        byte[] plainText = aesEncryption.decrypt(cipherText);
        return WorkflowName.parse(new String(plainText, StandardCharsets.UTF_8));
    }
}

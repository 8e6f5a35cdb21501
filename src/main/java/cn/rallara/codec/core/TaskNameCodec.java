/*
 * Turns a tenant ID and a task definition name into a single engine-side name, and back again.
 * There are two forms: plain "tenant#name" text, and a "t_"-prefixed, AES-encrypted Base64 form.
 * The parsing methods try the encrypted form first and then the plain form. parseCustomName also
 * accepts a bare name, but only if it passes assertTaskName.
 */
package cn.rallara.codec.core;

import cn.rallara.codec.domain.TaskName;
import cn.rallara.common.api.crypto.AESEncryption;
import cn.rallara.common.api.crypto.Encryption;
import cn.rallara.common.api.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskNameCodec {
    static final Logger logger = LoggerFactory.getLogger(TaskNameCodec.class);

    public static TenantTaskIdCodec getAesCodec() {
        return new TenantTaskIdCodec();
    }

    public static TenantTaskNameEncoder getEncoder() {
        return new TenantTaskNameEncoder();
    }

    public static TenantTaskNameDecoder getDecoder() {
        return new TenantTaskNameDecoder();
    }

    /**
     * 尝试解析任务定义名称，可能是原始名称+租户ID，也可能是编码结果
     */
    public static Optional<TaskName> tryParseTenantName(String taskDefName) {
        try {
            Objects.requireNonNull(taskDefName, "任务定义名称不能为空");
            TenantTaskIdCodec aesCodec = getAesCodec();
            Optional<TaskName> optional = aesCodec.tryDecode(taskDefName);
            if (optional.isPresent()) {
                return optional;
            }
            // This is not an encrypted name, so fall back to the "tenant#name" form. A name such
            // as "order_sync", with neither '#' nor ':', throws here, is logged, and ends up
            // empty.
            TenantTaskNameDecoder decoder = getDecoder();
            return Optional.of(decoder.decode(taskDefName));
        } catch (Exception e) {
            logger.error("tryParseTenantName:'{}' error:{}", taskDefName, e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * 解析任务定义名称，可能是原始名称+租户ID，也可能是编码后的结果
     * 1.如果是编码加密过的结果，则先解密然后返回任务定义名称原始自定义结果
     * 2.如果是租户ID+原始自定义任务定义名称，则返回任务定义名称原始自定义结果
     * 3.如果以上都不是，则断定是任务定义名称自定义结果，需要进行合法的检查
     */
    public static String parseCustomName(String taskDefName) {
        Objects.requireNonNull(taskDefName, "任务定义名称不能为空");
        TenantTaskIdCodec aesCodec = getAesCodec();
        Optional<TaskName> optional = aesCodec.tryDecode(taskDefName);
        if (optional.isPresent()) {
            return optional.get().getOriginalName();
        }
        // Example: "1001#order_sync" has no "t_" prefix, so decryption fails, and parsing then
        // yields "order_sync". A bare "order_sync" fails both steps and is returned only if it
        // passes the name check, which otherwise throws.
        return TaskName.tryParse(taskDefName).map(t -> t.getOriginalName()).orElseGet(() -> {
                    assertTaskName(taskDefName);
                    return taskDefName;
                }
        );
    }

    /**
     * 校验任务名称：非空，字母开头，仅含字母、数字和下划线，最长30位
     */
    public static void assertTaskName(String taskName) {
        if (taskName == null || taskName.trim().length() == 0) {
            throw new IllegalArgumentException("任务名称不能为空");
        }
        // Allows 1 to 30 characters starting with a letter, so "9task", "a-b" and a 31-character
        // name are all rejected.
        if (!taskName.matches("^[a-zA-Z][a-zA-Z0-9_]{0,29}$")) {
            throw new IllegalArgumentException("无效的任务定义名称:" + taskName);
        }
    }

    /**
     * 校验租户ID：非空，仅含字母、数字、'-'和'_'，最长32位
     */
    public static void assertTenantId(String tenantId) {
        if (tenantId == null || tenantId.trim().length() == 0) {
            throw new IllegalArgumentException("租户ID不能为空");
        }
        // The whole ID must match, so spaces, '#' and ':' are rejected, which keeps the separators
        // in encoded names unambiguous.
        if (!tenantId.matches("[a-zA-Z0-9-_]{1,32}")) {
            throw new IllegalArgumentException("无效的租户ID:" + tenantId);
        }
    }

    /**
     * 支持租户维度的任务ID编码解码
     */
    public static class TenantTaskIdCodec {
        // 使用固定密钥对"租户ID#任务名称"进行AES加密
        static final Encryption aesEncryption = new AESEncryption("<AES_SECRET>");
        /**
         * Marks encrypted task names, so decrypt can reject other text before doing any Base64 or
         * AES work.
         */
        static final String prefix = "t_";
        /**
         * Because '+' and '/' become '-' and '$', an encrypted name never contains '#' or ':' and
         * so cannot parse as the plain form.
         */
        private static final CustomBase64 taskEncoder = new CustomBase64('-', '$');

        /***
         * 将租户id、任务定义名称转换为经过aes加密编码的新名称
         */
        public String encrypt(Long tenantId, String taskDefName) {
            return encrypt(String.valueOf(tenantId), taskDefName);
        }

        public String encrypt(String tenantId, String taskDefName) {
            assertTenantId(tenantId);
            assertTaskName(taskDefName);
            // Both parts are checked first, so the plaintext holds exactly one '#', and
            // TaskName.parse can split it back after decryption.
            String plainTextStr = TaskName.of(tenantId, taskDefName).toCode();
            byte[] cipherText = aesEncryption.encrypt(plainTextStr.getBytes(StandardCharsets.UTF_8));
            return prefix + taskEncoder.encode(cipherText);
        }

        /**
         * Any exception gives an empty result: a missing prefix, bad Base64, failed decryption or
         * an unparsable plaintext.
         */
        public Optional<TaskName> tryDecode(String encTaskDefName) {
            try {
                return Optional.of(decrypt(encTaskDefName));
            } catch (Exception e) {
                return Optional.empty();
            }
        }

        /***
         * 将编码后的名称解码还原为原来的名称
         */
        public TaskName decrypt(String encTaskDefName) {
            Objects.requireNonNull(encTaskDefName, "encTaskDefName can't be null");
            if (!encTaskDefName.startsWith(prefix)) {
                throw new IllegalArgumentException("encTaskDefName 不是一个合法的参数:'" + encTaskDefName + "'");
            }
            // The steps run in the reverse order of encrypt: Base64 decode, AES decrypt, UTF-8
            // decode, then split on '#'.
            encTaskDefName = encTaskDefName.substring(prefix.length());
            byte[] cipherText = taskEncoder.decode(encTaskDefName);
            byte[] plainText = aesEncryption.decrypt(cipherText);
            String tenantTaskDefName = new String(plainText, StandardCharsets.UTF_8);
            return TaskName.parse(tenantTaskDefName);
        }
    }


    /**
     * 用租户ID和原始任务定义名称编码为一个新的名称，由于引擎侧都是根据定义名称进行操作的（包括定义任务和流程实例启动）
     * 因此需要将租户ID和原始任务定义名称编码为一个新的名称，这样可以保证不同租户的任务定义名称不冲突
     * 但是引擎侧和业务侧都要使用这个编码后的名称，因此需要提供一个解码方法，将编码后的名称解码为原始名称和租户ID
     * 解码时直接根据分隔符'#'进行拆解即可
     */
    public static class TenantTaskNameEncoder {

        public String encode(Long tenantId, String taskName) {
            assertTaskName(taskName);
            // Unlike the String overload, the tenant ID is not checked, so a null Long produces
            // "null#name".
            return tenantId + "#" + taskName;
        }

        public String encode(String tenantId, String taskName) {
            assertTenantId(tenantId);
            assertTaskName(taskName);
            return tenantId + "#" + taskName;
        }

        public List<String> encode(Long tenantId, List<String> taskNames) {
            return taskNames.stream().map(name -> encode(tenantId, name)).collect(Collectors.toList());
        }
    }

    /**
     * 将"租户ID#任务名称"格式的名称解码为租户ID和原始任务名称
     */
    public static class TenantTaskNameDecoder {

        public List<TaskName> decode(List<String> tenantTaskDefNames) {
            Objects.requireNonNull(tenantTaskDefNames, "任务定义名称列表不能为空");
            // The first entry that cannot be parsed throws, and no list is returned.
            return tenantTaskDefNames.stream().map(name -> decode(name)).collect(Collectors.toList());
        }

        public TaskName decode(String tenantTaskDefName) {
            return TaskName.parse(tenantTaskDefName);
        }

        public Optional<TaskName> tryDecode(String tenantTaskDefName) {
            // Only an IllegalArgumentException from parsing becomes empty; a null name still
            // throws from the null check.
            return TaskName.tryParse(tenantTaskDefName);
        }

        public String getRawName(String taskDefName) {
            Objects.requireNonNull(taskDefName, CommonUtils.f("taskDefName:'%s' 不能为空", taskDefName));
            // Same steps as parseCustomName but without the decryption attempt: a "tenant#name"
            // text yields the name, and anything else must pass assertTaskName or it throws.
            return TaskName.tryParse(taskDefName).map(t -> t.getOriginalName()).orElseGet(() -> {
                        assertTaskName(taskDefName);
                        return taskDefName;
                    }
            );
        }

    }

}

/*
 * Tests the task-name codecs. The AES codec turns a tenant id and task name into a name that
 * starts with "t_", is the same on each call, and decrypts back. The plain encoder joins tenant
 * and name with '#', and the decoder splits on '#' first and ':' otherwise. The static helpers
 * tryParseTenantName and parseCustomName are also covered. The AES codec and decoder come from
 * static getters and are shared by the methods of this class. Each test checks accepted input
 * along with the exceptions or empty Optionals for rejected input.
 */
package cn.rallara.codec.core;

import cn.rallara.codec.domain.TaskName;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TaskNameCodecTest {
    private final TaskNameCodec.TenantTaskIdCodec aesCodec = TaskNameCodec.getAesCodec();
    private final TaskNameCodec.TenantTaskNameDecoder decoder = TaskNameCodec.getDecoder();

    @Test
    void aesCodecEncryptsToOneStableNameAndDecryptsBack() {
        String encrypted = aesCodec.encrypt("tenant-1", "order_task");
        assertTrue(encrypted.startsWith("t_"));
        assertEquals(encrypted, aesCodec.encrypt("tenant-1", "order_task"));
        TaskName name = aesCodec.decrypt(encrypted);
        assertEquals("tenant-1", name.getTenantId());
        assertEquals("order_task", name.getOriginalName());
        // A long tenant id comes back as its decimal text, so 42L decodes to "42".
        assertEquals("42", aesCodec.decrypt(aesCodec.encrypt(42L, "order_task")).getTenantId());
    }

    @Test
    void aesCodecTryDecodeIsEmptyForNamesThatAreNotItsOwn() {
        assertFalse(aesCodec.tryDecode("order_task").isPresent());
        // not whole AES blocks, and one whole block that is not a cipher text
        assertFalse(aesCodec.tryDecode("t_abcd").isPresent());
        assertFalse(aesCodec.tryDecode("t_AAAAAAAAAAAAAAAAAAAAAA").isPresent());
    }

    @Test
    void aesCodecRefusesBadTenantIdOrTaskName() {
        // A space in the tenant id and an empty tenant id are both refused.
        assertThrows(IllegalArgumentException.class, () -> aesCodec.encrypt("bad tenant", "order_task"));
        assertThrows(IllegalArgumentException.class, () -> aesCodec.encrypt("", "order_task"));
        // The task name is refused when it starts with a digit, and also when it is 31 characters
        // long.
        assertThrows(IllegalArgumentException.class, () -> aesCodec.encrypt("t1", "1_task"));
        assertThrows(IllegalArgumentException.class, () -> aesCodec.encrypt("t1", "a234567890123456789012345678901"));
    }

    @Test
    void encoderJoinsTenantAndNameWithHash() {
        TaskNameCodec.TenantTaskNameEncoder encoder = TaskNameCodec.getEncoder();
        assertEquals("t1#order_task", encoder.encode("t1", "order_task"));
        // The list form encodes each name in order with the same tenant.
        assertEquals(Arrays.asList("7#a", "7#b"), encoder.encode(7L, Arrays.asList("a", "b")));
        assertThrows(IllegalArgumentException.class, () -> encoder.encode("t1", ""));
    }

    @Test
    void decoderSplitsOnHashFirstAndOnColonOtherwise() {
        // '#' wins over ':', so the colon stays inside the original name "a:b".
        TaskName hash = decoder.decode("t1#a:b");
        assertEquals("t1", hash.getTenantId());
        assertEquals("a:b", hash.getOriginalName());
        assertEquals("t2", decoder.decode(Arrays.asList("t1:x", "t2:y")).get(1).getTenantId());
        // When '#' is the first character, the ':' split is used, so the tenant keeps the '#'.
        TaskName leadingHash = TaskName.parse("#t1:task");
        assertEquals("#t1", leadingHash.getTenantId());
        assertEquals("task", leadingHash.getOriginalName());
        assertThrows(IllegalArgumentException.class, () -> decoder.decode("task"));
        // tryDecode gives empty for no separator, for an empty name after '#', and for a leading
        // '#' with no ':'.
        assertFalse(decoder.tryDecode("task").isPresent());
        assertFalse(decoder.tryDecode("t1#").isPresent());
        assertFalse(decoder.tryDecode("#task").isPresent());
    }

    @Test
    void getRawNameStripsTenantAndChecksBareName() {
        assertEquals("order_task", decoder.getRawName("t1#order_task"));
        // A bare name is returned as it is, but only if it passes the name check; the hyphen in
        // "bad-name" fails it.
        assertEquals("order_task", decoder.getRawName("order_task"));
        assertThrows(IllegalArgumentException.class, () -> decoder.getRawName("bad-name"));
        // For null, the exception message shows the value as 'null'.
        assertEquals("taskDefName:'null' 不能为空",
                assertThrows(NullPointerException.class, () -> decoder.getRawName(null)).getMessage());
    }

    @Test
    void tryParseTenantNameReadsEncryptedAndTenantNames() {
        // Both the AES form and the '#' form are read, while a bare name gives empty.
        TaskName encrypted = TaskNameCodec.tryParseTenantName(aesCodec.encrypt("t1", "order_task")).get();
        assertEquals("t1", encrypted.getTenantId());
        assertEquals("order_task", encrypted.getOriginalName());
        assertEquals("order_task", TaskNameCodec.tryParseTenantName("t1#order_task").get().getOriginalName());
        assertFalse(TaskNameCodec.tryParseTenantName("order_task").isPresent());
    }

    @Test
    void parseCustomNameGivesOriginalNameOrChecksBareName() {
        // The result is the original name in every form; only a bare name is checked.
        assertEquals("order_task", TaskNameCodec.parseCustomName(aesCodec.encrypt("t1", "order_task")));
        assertEquals("order_task", TaskNameCodec.parseCustomName("t1#order_task"));
        assertEquals("order_task", TaskNameCodec.parseCustomName("order_task"));
        assertThrows(IllegalArgumentException.class, () -> TaskNameCodec.parseCustomName("bad-name"));
    }
}

/*
 * Tests WorkflowNameCodec, which turns a tenant id and workflow name into a "w_"-prefixed name
 * that is the same on each call and decodes back. The tests also cover how its tryDecode rejects
 * foreign names, the WorkflowName and NameInfo "tenant:name" form, and CustomBase64.
 */
package cn.rallara.codec.core;

import cn.rallara.codec.domain.NameInfo;
import cn.rallara.codec.domain.WorkflowName;

import java.util.Base64;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkflowNameCodecTest {

    @Test
    void encodeAndDecodeRoundTrip() {
        // A non-ASCII name is used so the round trip covers multi-byte characters.
        String encoded = WorkflowNameCodec.encode("t1", "审批流程");
        assertTrue(encoded.startsWith("w_"));
        assertEquals(encoded, WorkflowNameCodec.encode("t1", "审批流程"));
        WorkflowName name = WorkflowNameCodec.decode(encoded);
        assertEquals("t1", name.getTenantId());
        assertEquals("审批流程", name.getOriginalName());
        // A long tenant id comes back as decimal text.
        assertEquals("42", WorkflowNameCodec.decode(WorkflowNameCodec.encode(42L, "flow")).getTenantId());
    }

    @Test
    void tryDecodeIsEmptyForForeignNames() {
        assertFalse(WorkflowNameCodec.tryDecode("flow").isPresent());
        // A "t_" name from the task AES codec must not be taken for a workflow name.
        assertFalse(WorkflowNameCodec.tryDecode(TaskNameCodec.getAesCodec().encrypt("t1", "flow")).isPresent());
        assertFalse(WorkflowNameCodec.tryDecode("w_abcd").isPresent());
    }

    @Test
    void encodeRefusesColonInNameAndBadTenantId() {
        // ':' is the tenant separator in the code form shown below, so a name containing it is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> WorkflowNameCodec.encode("t1", "a:b"));
        assertThrows(IllegalArgumentException.class, () -> WorkflowNameCodec.encode("t 1", "flow"));
        // A null tenant id gives IllegalArgumentException, not NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> WorkflowNameCodec.encode((String) null, "flow"));
    }

    @Test
    void workflowNameAndNameInfoParseAndToCode() {
        WorkflowName workflowName = WorkflowName.parse("t1:flow");
        assertEquals("t1", workflowName.getTenantId());
        assertEquals("flow", workflowName.getOriginalName());
        assertEquals("t1:flow", workflowName.toCode());
        NameInfo nameInfo = NameInfo.parse("t1:flow");
        assertEquals("t1", nameInfo.getTenantId());
        assertEquals("flow", nameInfo.getOriginalName());
        assertEquals("t1:flow", nameInfo.toCode());
    }

    @Test
    void customBase64ReplacesPlusSlashAndPaddingAndDecodesBack() {
        // These bytes are chosen so that standard Base64 output holds '+', '/' and '='; the next
        // assertion proves it, so the check after encoding is not empty.
        byte[] data = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf, 0x01};
        String standard = Base64.getEncoder().encodeToString(data);
        assertTrue(standard.contains("+") && standard.contains("/") && standard.contains("="));
        CustomBase64 base64 = new CustomBase64('-', '$');
        String encoded = base64.encode(data);
        assertFalse(encoded.contains("+") || encoded.contains("/") || encoded.contains("="));
        assertArrayEquals(data, base64.decode(encoded));
    }
}

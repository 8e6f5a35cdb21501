/*
 * Tests the codec utilities: Base36 byte encoding, UUID-to-text encoders, per-thread CodecContext
 * values with scoped overrides, and the filtering of unsafe characters in ScopeType.
 */
package cn.rallara.codec.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {
    private static final UUID UUID_VALUE = UUID.fromString("6147ff02-fa0d-4a30-bdaa-65ca006f3d9b");

    @Test
    void base36KeepsLeadingZeroBytes() {
        // Two leading zero bytes must survive, so they show up as "00" and decode back to the same
        // array.
        byte[] data = {0, 0, 5, -1, 0};
        String encoded = Base36Encoder.encode(data);
        assertTrue(encoded.startsWith("00"));
        assertArrayEquals(data, Base36Encoder.decode(encoded));
    }

    @Test
    void uuidThroughLongAndCustomTextComesBack() {
        UUIDAlphaNumericEncoder encoder = UUIDAlphaNumericEncoder.from(UUIDAlphaNumericEncoder.ALPHABET_LOWER);
        String custom = encoder.longToCustom(encoder.uuidToLong(UUID_VALUE));
        assertEquals(UUID_VALUE, encoder.longToUUID(encoder.customToLong(custom)));
    }

    @Test
    void encodeUUIDIsReadByDecodeUUID() {
        UUIDAlphaNumericEncoder encoder = UUIDAlphaNumericEncoder.from(UUIDAlphaNumericEncoder.ALPHABET_LOWER);
        String encoded = encoder.encodeUUID(UUID_VALUE);
        // The text form must be shorter than the 32 hex digits of the UUID.
        assertTrue(encoded.length() < 32);
        assertEquals(UUID_VALUE, encoder.decodeUUID(encoded));
        // encode of the dashless hex string gives the same text as encodeUUID.
        assertEquals(encoded, encoder.encode(UUID_VALUE.toString().replace("-", "")));
    }

    @Test
    void codecContextKeepsValuesPerThreadAndScopeForTheTaskOnly() throws InterruptedException {
        CodecContext.setTid(7L);
        assertEquals(Long.valueOf(7L), CodecContext.getTid());
        AtomicBoolean seenElsewhere = new AtomicBoolean(true);
        // A value set on this thread must not be visible from a fresh thread.
        Thread other = new Thread(() -> seenElsewhere.set(CodecContext.hasValue(CodecContext.TID)));
        other.start();
        other.join();
        assertFalse(seenElsewhere.get());

        // The scope holds only while the supplier runs and is gone afterwards.
        assertEquals(Optional.of("sub"), CodecContext.withScope("sub", () -> CodecContext.getScope()));
        assertFalse(CodecContext.getScope().isPresent());

        // remove clears the values, after which getTid throws instead of returning null; it also
        // keeps tid 7 from leaking into later tests on this thread.
        CodecContext.remove();
        assertThrows(IllegalStateException.class, CodecContext::getTid);
    }

    @Test
    void scopeTypeDropsDoubleDashOnly() {
        // Only "--" is dropped; ";" and "'" are kept.
        assertEquals(new HashSet<>(Arrays.asList(";", "'")),
                ScopeType.DYNAMIC_GENERATE_SUB_WORKFLOW.getUnsafeChars(new HashSet<>(Arrays.asList("--", ";", "'"))));
    }
}

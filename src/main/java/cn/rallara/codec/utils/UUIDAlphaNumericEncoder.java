/*
 * Rewrites a UUID's 128 bits, or any hex string, in a chosen alphabet whose length is the base and
 * whose character positions are digit values. encodeUUID chains uuidToLong, which reads the UUID's
 * 32 hex digits as a BigInteger, with longToCustom, which divides repeatedly by the base.
 * customToLong then longToUUID reverse it, and decodeUUID does both in one call. Both rebuilding
 * paths pad to 32 hex digits and reinsert the dashes. Instances are immutable.
 */
package cn.rallara.codec.utils;

import java.math.BigInteger;
import java.util.UUID;

class UUIDAlphaNumericEncoder {

    public static final String ALPHABET_LOWER = "abcdefghijklmnopqrstuvwxyz";
    public static final String ALPHABET_LOWER_NUMERIC = "abcdefghijklmnopqrstuvwxyz0123456789";
    public static final String ALPHABET_FULL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final String alphabet;
    private final int base;

    /**
     * indexOf returns a character's first position, so an alphabet with a repeated character would
     * decode that character as its first index.
     */
    private UUIDAlphaNumericEncoder(String alphabet) {
        this.alphabet = alphabet;
        this.base = alphabet.length();
    }

    public static UUIDAlphaNumericEncoder from(String alphabet) {
        return new UUIDAlphaNumericEncoder(alphabet);
    }

    public String encodeUUID(UUID uuid) {
        return longToCustom(uuidToLong(uuid));
    }

    /**
     * Example with the a-z0-9 alphabet: "ff" is 255 = 7*36 + 3, giving "hd". Leading hex zeros are
     * not kept, so "00ff" gives the same result.
     */
    public String encode(String input) {
        // Verify that all characters in input are valid hexadecimal digits
        for (char c : input.toCharArray()) {
            if (Character.digit(c, 16) == -1) {
                throw new IllegalArgumentException("Input contains invalid characters.");
            }
        }

        BigInteger bigInt = BigInteger.ZERO;
        for (char c : input.toCharArray()) {
            int index = Character.digit(c, 16);
            bigInt = bigInt.multiply(BigInteger.valueOf(16)).add(BigInteger.valueOf(index));
        }

        StringBuilder encoded = new StringBuilder();
        // This first division runs outside the loop so that at least one character is emitted; a
        // zero value, including an empty input, encodes as the alphabet's first character.
        BigInteger[] divmod = bigInt.divideAndRemainder(BigInteger.valueOf(base));
        encoded.append(alphabet.charAt(divmod[1].intValue()));
        bigInt = divmod[0];
        while (bigInt.compareTo(BigInteger.ZERO) > 0) {
            divmod = bigInt.divideAndRemainder(BigInteger.valueOf(base));
            encoded.insert(0, alphabet.charAt(divmod[1].intValue()));
            bigInt = divmod[0];
        }

        return encoded.toString();
    }

    public UUID decodeUUID(String encoded) {
        BigInteger bigInt = BigInteger.ZERO;
        for (char c : encoded.toCharArray()) {
            int index = alphabet.indexOf(c);
            if (index == -1) {
                throw new IllegalArgumentException("Encoded string contains invalid characters.");
            }
            bigInt = bigInt.multiply(BigInteger.valueOf(base)).add(BigInteger.valueOf(index));
        }

        // toString(16) drops leading zeros, so the padding restores the full 32 digits that UUID
        // text needs.
        String hex = bigInt.toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        // A value of 2^128 or more needs at least 33 hex digits and cannot be a UUID.
        if (hex.length() > 32) {
            throw new IllegalArgumentException("Decoded string is too large to be a valid UUID.");
        }
        // The regex splits the digits into groups of 8, 4, 4, 4 and the remaining 12, the dashed
        // form that UUID.fromString parses.
        return UUID.fromString(hex.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5"));
    }


    /**
     * Removing the dashes leaves 32 hex digits, read as a non-negative 128-bit value.
     */
    public BigInteger uuidToLong(UUID uuid) {
        return new BigInteger(uuid.toString().replace("-", ""), 16);
    }

    /**
     * Zero or a negative value skips the loop and yields an empty string; customToLong reads the
     * empty string back as zero, so the all-zero UUID still round-trips.
     */
    public String longToCustom(BigInteger value) {
        StringBuilder encoded = new StringBuilder();
        BigInteger baseValue = BigInteger.valueOf(base);
        while (value.compareTo(BigInteger.ZERO) > 0) {
            BigInteger[] divmod = value.divideAndRemainder(baseValue);
            encoded.insert(0, alphabet.charAt(divmod[1].intValue()));
            value = divmod[0];
        }
        return encoded.toString();
    }

    public BigInteger customToLong(String encoded) {
        BigInteger value = BigInteger.ZERO;
        for (char c : encoded.toCharArray()) {
            int index = alphabet.indexOf(c);
            if (index == -1) {
                throw new IllegalArgumentException("Encoded string contains invalid characters.");
            }
            value = value.multiply(BigInteger.valueOf(base)).add(BigInteger.valueOf(index));
        }
        return value;
    }

    public UUID longToUUID(BigInteger value) {
        String hex = value.toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return UUID.fromString(hex.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5"));
    }

    /**
     * Encodes one random UUID's value with all three alphabets, decodes each back, and throws
     * unless every result equals the original.
     */
    public static void main(String[] args) {
        UUID originalUUID = UUID.randomUUID();

        BigInteger longValue = from(ALPHABET_LOWER).uuidToLong(originalUUID);

        // Encoder for a-z
        UUIDAlphaNumericEncoder encoder1 = from(ALPHABET_LOWER);

        // Encoder for a-z0-9
        UUIDAlphaNumericEncoder encoder2 = from(ALPHABET_LOWER_NUMERIC);

        // Encoder for a-zA-Z0-9
        UUIDAlphaNumericEncoder encoder3 = new UUIDAlphaNumericEncoder(ALPHABET_FULL);

        // Encode using encoder1 (a-z)
        String encoded1 = encoder1.longToCustom(longValue);
        BigInteger decodedLongValue1 = encoder1.customToLong(encoded1);
        UUID decodedUUID1 = encoder1.longToUUID(decodedLongValue1);

        System.out.println("Original UUID: " + originalUUID);
        System.out.println("Encoded String (a-z): " + encoded1);
        System.out.println("Decoded UUID (a-z): " + decodedUUID1);

        // Encode using encoder2 (a-z0-9)
        String encoded2 = encoder2.longToCustom(longValue);
        BigInteger decodedLongValue2 = encoder2.customToLong(encoded2);
        UUID decodedUUID2 = encoder2.longToUUID(decodedLongValue2);

        System.out.println("Encoded String (a-z0-9): " + encoded2);
        System.out.println("Decoded UUID (a-z0-9): " + decodedUUID2);

        // Encode using encoder3 (a-zA-Z0-9)
        String encoded3 = encoder3.longToCustom(longValue);
        BigInteger decodedLongValue3 = encoder3.customToLong(encoded3);
        UUID decodedUUID3 = encoder3.longToUUID(decodedLongValue3);

        System.out.println("Encoded String (a-zA-Z0-9): " + encoded3);
        System.out.println("Decoded UUID (a-zA-Z0-9): " + decodedUUID3);


        if (originalUUID.equals(decodedUUID1) && originalUUID.equals(decodedUUID2) && originalUUID.equals(decodedUUID3)) {
            System.out.println("Conversion successful for all alphabets!");
        } else {
            throw new IllegalArgumentException("Conversion failed");
        }
    }
}

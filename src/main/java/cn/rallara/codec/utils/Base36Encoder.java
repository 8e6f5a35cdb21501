/*
 * Converts byte arrays to and from base-36 text over digits and uppercase letters by reading the
 * bytes as one unsigned big-endian number. encode takes off base-36 digits by repeated division,
 * then adds one '0' per leading zero byte, which the number alone would lose. decode rebuilds the
 * number, drops the sign byte BigInteger may add, and restores the zero bytes from the leading '0'
 * characters.
 */
package cn.rallara.codec.utils;

import java.math.BigInteger;
import java.util.Arrays;

class Base36Encoder {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // Leading zero bytes are kept as leading '0' characters
    public static String encode(byte[] input) {
        BigInteger bi = new BigInteger(1, input);
        StringBuilder s = new StringBuilder();
        while (bi.compareTo(BigInteger.ZERO) > 0) {
            // Each remainder is 0 to 35 and picks its character; inserting at the front keeps the
            // most significant digit first.
            int remainder = bi.mod(BigInteger.valueOf(36)).intValue();
            s.insert(0, ALPHABET.charAt(remainder));
            bi = bi.divide(BigInteger.valueOf(36));
        }

        for (byte b : input) {
            if (b != 0) {
                break;
            }
            s.insert(0, '0');
        }
        // Only an empty array leaves the builder empty here, and it encodes as "0".
        return s.length() == 0 ? "0" : s.toString();
    }

    public static byte[] decode(String input) {
        BigInteger bi = BigInteger.ZERO;
        for (char c : input.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit == -1) {
                throw new IllegalArgumentException("Invalid character in input: " + c);
            }
            bi = bi.multiply(BigInteger.valueOf(36)).add(BigInteger.valueOf(digit));
        }

        byte[] bytes = bi.toByteArray();
        // toByteArray is signed, so 255 comes back as [0, -1] and dropping the 0 leaves the
        // magnitude; a zero value's [0] becomes empty.
        if (bytes[0] == 0) {
            byte[] tmp = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, tmp, 0, tmp.length);
            bytes = tmp;
        }

        // Example: "01" parses to 1, giving [1], and its one leading '0' shifts that into [0, 1],
        // the array that encode turns into "01".
        int leadingZeros = 0;
        for (char c : input.toCharArray()) {
            if (c != '0') {
                break;
            }
            leadingZeros++;
        }

        if (leadingZeros > 0) {
            byte[] tmp = new byte[bytes.length + leadingZeros];
            System.arraycopy(bytes, 0, tmp, leadingZeros, bytes.length);
            bytes = tmp;
        }
        return bytes;
    }

    public static void main(String[] args) {
        byte[] data = new byte[11];
        data[2] = -1;
        data[3] = -14;
        data[4] = 52;
        data[5] = 88;
        data[6] = 120;
        data[7] = -3;
        data[10] = 1;

        String encoded = encode(data);
        System.out.println("Encoded: " + encoded);

        byte[] decoded = decode(encoded);
        System.out.println("Decoded: " + Arrays.toString(decoded));
        System.out.println("Original: " + Arrays.toString(data));
        System.out.println("Matches: " + Arrays.equals(data, decoded));
    }
}

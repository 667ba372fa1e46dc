/*
 * Encodes bytes as Base64 characters from the A–Z, a–z, 0–9, '+', '/' alphabet, padding the last
 * group with '='.
 */
package cn.jpush.im.android.util.base64;

public final class Base64 {
    private static char[] encodeTable = new char[64];
    /**
     * Maps an ASCII char to its 6-bit value, or -1 for chars outside the alphabet; encode never
     * reads it.
     */
    private static byte[] decodeTable = new byte[128];

    static {
        char c = 'A';
        int i = 0;
        while (c <= 'Z') {
            encodeTable[i] = c;
            c = (char) (c + 1);
            i++;
        }
        c = 'a';
        while (c <= 'z') {
            encodeTable[i] = c;
            c = (char) (c + 1);
            i++;
        }
        c = '0';
        while (c <= '9') {
            encodeTable[i] = c;
            c = (char) (c + 1);
            i++;
        }
        encodeTable[i] = '+';
        encodeTable[i + 1] = '/';
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    public static char[] encode(byte[] in) {
        int length = in.length;
        // Count of non-padding characters. For example, 4 input bytes give (16 + 2) / 3 = 6, so
        // the last two of the 8 output slots become '='.
        int encodeLength = (4 * length + 2) / 3;
        // Rounds up to whole 4-char groups; for example, 4 bytes give ((4 + 2) / 3) * 4 = 8.
        char[] outArray = new char[(((length + 2) / 3) * 4)];
        int j = 0;
        int i = 0;
        while (i < length) {
            // The & 255 turns signed bytes into 0–255 so the shifts carry no sign bits. A missing
            // b or c stays 0.
            int a = in[i++] & 255;
            int b = 0;
            int c = 0;
            if (i < length) {
                b = in[i++] & 255;
            }
            if (i < length) {
                c = in[i++] & 255;
            }
            int first = a >>> 2;
            int second = (a & 3) << 4 | (b >>> 4);
            int third = (b & 15) << 2 | (c >>> 6);
            int fourth = c & 63;
            outArray[j++] = encodeTable[first];
            outArray[j++] = encodeTable[second];
            outArray[j] = j < encodeLength ? encodeTable[third] : '=';
            j++;
            outArray[j] = j < encodeLength ? encodeTable[fourth] : '=';
            j++;
        }
        return outArray;
    }
}

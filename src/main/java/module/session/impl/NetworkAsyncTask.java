/*
 * Builds AES-128 lookup tables and an expanded key on the first decrypt call, keeps them in the
 * static tables array, and records a stack-frame index there. decrypt hashes the class and method
 * name found at that frame index, XORs the hash into a fixed four-word seed, and runs AES in
 * output-feedback fashion: each 128-bit output block is the keystream for the next eight chars and
 * also the input to the next block. Because the keystream is XORed in, the same routine both
 * encrypts and decrypts, and its output depends on which method sits at the recorded stack depth.
 */
package module.session.impl;

/**
 * Decrypts strings with an AES keystream whose initial block is derived from
 * the calling class and method name.
 */
public class NetworkAsyncTask {
    /**
     * Slots 0 to 6 hold the S-box, four T-tables, the 44 round-key words and the seed, and slot 7
     * holds an Integer stack index; decrypt treats null as the sign that initTables has not run
     * yet.
     */
    private static Object[] tables;

    /**
     * Java masks the negated distance to 0..31, so a distance of 8 pairs a right shift of 8 with a
     * left shift of 24.
     */
    private static final int rotateRight(final int value, final int distance) {
        return value >>> distance | value << -distance;
    }

    /**
     * Runs each of the four bytes of w through the S-box and repacks them in the same
     * little-endian order, which is the SubWord step of key expansion.
     */
    private static final int substituteWord(final byte[] tbox, final int w) {
        final int fallback = tbox[14] << 16;
        try {
            return ((tbox[w & 0xff] & 0xff) | ((tbox[w >> 8 & 0xff] & 0xff) << 8) | ((tbox[w >> 16 & 0xff] & 0xff) << 16) | (tbox[w >> 24 & 0xff] << 24));
        } catch (Exception _e) {
            try {
                return tbox[w & 0x7f] >> 8;
            } catch (Exception _e2) {
                return fallback;
            }
        }
    }

    /**
     * Must run before decrypt reads any slot; the array is published only after slots 0 to 6 are
     * filled, and recordCallerIndex then fills slot 7.
     */
    private static final void initTables() {
        final int[] pow = new int[256];
        final byte[] sb = new byte[256];
        final int[] tb_1 = new int[256];
        final int[] tb_2 = new int[256];
        final int[] tb_3 = new int[256];
        final int[] tb_4 = new int[256];
        final int[] rcon = new int[30];
        int x = 1;
        for (int n = 0; n < 256; n++) {
            pow[n] = x;
            // Multiplies x by 3 in GF(2^8) with 283 (0x11b) as the reducing polynomial, so pow
            // lists successive powers of 3: 1, 3, 5, 15 and so on.
            x ^= x << 1 ^ (x >>> 7) * 283;
        }

        sb[0] = 99;
        try {
            for (int n = 0; n < 255; n++) {
                // pow[255 - n] is the multiplicative inverse of pow[n]; copying it into the second
                // byte lets the right shifts act as byte rotations for the affine transform.
                int v = pow[255 - n];
                v |= v << 8;
                sb[pow[n]] = (byte) (v ^ v >> 4 ^ v >> 5 ^ v >> 6 ^ v >> 7 ^ 0x63);
            }

            for (int n = 0; n < 256; n++) {
                int s = sb[n] & 0xff;
                // s2 is s times 2 in GF(2^8); the T-table word packs the bytes 2s, s, s, 3s from
                // low to high, merging SubBytes and MixColumns for one column byte.
                int s2 = s << 1 ^ (s >>> 7 & 0x1) * 283;
                tb_1[n] = ((s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2) & ~0;
                tb_2[n] = tb_1[n] << 8 | tb_1[n] >>> 24;
                tb_3[n] = tb_1[n] << 16 | tb_1[n] >>> 16;
                tb_4[n] = tb_1[n] << 24 | tb_1[n] >>> 8;
            }

            int r = 1;
            for (int n = 0; n < 30; n++) {
                rcon[n] = r;
                r = r << 1 ^ (r >>> 7 & 0x1) * 283;
            }
        } catch (Exception _e) {
            ;
        }

        // cipher key
        byte[] key = new byte[16];
        try {
            key[0] = 0;
            key[1] = 0;
            key[2] = 0;
            key[3] = 0;
            key[4] = 0;
            key[5] = 0;
            key[6] = 0;
            key[7] = 0;
        } finally {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // Four key words give ten rounds and (10 + 1) * 4 = 44 round-key words.
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];

        try {
            for (int pos = 0, word = 0; pos < 16; pos += 4, word++) {
                roundKeys[(word >> 2) * 4 + word & 0x3] = (key[pos] & 0xff) | (key[pos + 1] & 0xff) << 8 | (key[pos + 2] & 0xff) << 16 | key[pos + 3] << 24;
            }

            // Each new word is the word four back XORed with the previous word; at every fourth
            // index the previous word is first rotated, substituted and XORed with a round
            // constant, and the keyWords > 6 branch never fires for four key words.
            for (int k = keyWords; k < (rounds + 1) * 4; k++) {

                int temp = roundKeys[(k - 1 >> 2) * 4 + (k - 1 & 0x3)];
                if (k % keyWords == 0) {
                    temp = substituteWord(sb, rotateRight(temp, 8)) ^ rcon[k / keyWords - 1];
                } else if (keyWords > 6 && k % keyWords == 4) {
                    temp = substituteWord(sb, temp);
                }
                roundKeys[(k >> 2) * 4 + (k & 0x3)] = roundKeys[(k - keyWords >> 2) * 4 + (k - keyWords & 0x3)] ^ temp;
            }
        } catch (Exception _e) {
            ;
        }

        final int[] keySeed = new int[4];
        keySeed[0] = 977733465;
        keySeed[1] = 1671978655;
        keySeed[2] = -57235944;
        keySeed[3] = 1643823610;

        final Object[] newTables = new Object[8];
        newTables[0] = sb;
        newTables[1] = tb_1;
        newTables[2] = tb_2;
        newTables[3] = tb_3;
        newTables[4] = tb_4;
        newTables[5] = roundKeys;
        newTables[6] = keySeed;
        tables = newTables;

        recordCallerIndex();
    }

    // Stores the index of the stack frame whose class and method name match the expected hash.
    private static final void recordCallerIndex() {
        try {
            StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
            // Index 0 is skipped; the first frame whose class name plus method name hashes to the
            // constant wins, and the method returns at once.
            for (int i = 1; i < steArray.length; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(steArray[i].getClassName()).append(steArray[i].getMethodName());
                } catch (Exception _e) {
                    tables[7] = 4;
                } finally {
                    if (builder.toString().hashCode() == -1292570820) {
                        tables[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception _e) {
            tables[7] = 3;
        }
    }

    static final String decrypt(final String s) {
        if (tables == null) {
            initTables();
        }
        // A fresh trace is taken on every call, so which frame the stored index lands on depends
        // on how deep this decrypt call sits.
        final StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        final String callerSignature = (steArray[((Integer) tables[7]).intValue()].getClassName() + steArray[((Integer) tables[7]).intValue()].getMethodName());
        int w0 = callerSignature.hashCode();

        final int[] keySeed = (int[]) tables[6];
        // All four seed words are XORed with the same 32-bit hash; s0 carries word 0 from one
        // block to the next.
        int s0 = keySeed[0] ^ w0;
        int w1 = keySeed[1] ^ w0;
        int w2 = keySeed[2] ^ w0;
        int w3 = keySeed[3] ^ w0;
        final int[] roundKeys = (int[]) tables[5];

        final int[] tb_1 = (int[]) tables[1];
        final int[] tb_2 = (int[]) tables[2];
        final int[] tb_3 = (int[]) tables[3];
        final int[] tb_4 = (int[]) tables[4];
        final byte[] sb = (byte[]) tables[0];

        final char[] chars = s.toCharArray();
        try {
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                // A new keystream block is made every eight chars, since one 128-bit block yields
                // eight 16-bit values.
                if (pos % 8 == 0) {
                    int t0 = 0;
                    int t1 = 0;
                    int t2 = 0;
                    int t3 = 0;
                    // The input is the previous block's output, or the hashed seed for the first
                    // block, XORed with round key 0.
                    w0 = s0 ^= roundKeys[0];
                    w1 ^= roundKeys[1];
                    w2 ^= roundKeys[2];
                    w3 ^= roundKeys[3];
                    int round = 4;
                    // Each pass does two rounds, using keys 4..11, then 12..19 and so on; after
                    // four passes round is 36, one more T-table round uses keys 36..39, and the
                    // final round uses only the S-box, with no MixColumns, and keys 40..43.
                    for (/**/; round < 36; /**/) {
                        t0 = tb_1[w0 & 0xff] ^ tb_2[w1 >> 8 & 0xff] ^ tb_3[w2 >> 16 & 0xff] ^ tb_4[w3 >>> 24] ^ roundKeys[round];
                        t1 = tb_1[w1 & 0xff] ^ tb_2[w2 >> 8 & 0xff] ^ tb_3[w3 >> 16 & 0xff] ^ tb_4[w0 >>> 24] ^ roundKeys[round + 1];
                        t2 = tb_1[w2 & 0xff] ^ tb_2[w3 >> 8 & 0xff] ^ tb_3[w0 >> 16 & 0xff] ^ tb_4[w1 >>> 24] ^ roundKeys[round + 2];
                        t3 = tb_1[w3 & 0xff] ^ tb_2[w0 >> 8 & 0xff] ^ tb_3[w1 >> 16 & 0xff] ^ tb_4[w2 >>> 24] ^ roundKeys[round + 3];
                        round += 4;

                        w0 = tb_1[t0 & 0xff] ^ tb_2[t1 >> 8 & 0xff] ^ tb_3[t2 >> 16 & 0xff] ^ tb_4[t3 >>> 24] ^ roundKeys[round];
                        w1 = tb_1[t1 & 0xff] ^ tb_2[t2 >> 8 & 0xff] ^ tb_3[t3 >> 16 & 0xff] ^ tb_4[t0 >>> 24] ^ roundKeys[round + 1];
                        w2 = tb_1[t2 & 0xff] ^ tb_2[t3 >> 8 & 0xff] ^ tb_3[t0 >> 16 & 0xff] ^ tb_4[t1 >>> 24] ^ roundKeys[round + 2];
                        w3 = tb_1[t3 & 0xff] ^ tb_2[t0 >> 8 & 0xff] ^ tb_3[t1 >> 16 & 0xff] ^ tb_4[t2 >>> 24] ^ roundKeys[round + 3];
                        round += 4;
                    }

                    t0 = tb_1[w0 & 0xff] ^ tb_2[w1 >> 8 & 0xff] ^ tb_3[w2 >> 16 & 0xff] ^ tb_4[w3 >>> 24] ^ roundKeys[round];
                    t1 = tb_1[w1 & 0xff] ^ tb_2[w2 >> 8 & 0xff] ^ tb_3[w3 >> 16 & 0xff] ^ tb_4[w0 >>> 24] ^ roundKeys[round + 1];
                    t2 = tb_1[w2 & 0xff] ^ tb_2[w3 >> 8 & 0xff] ^ tb_3[w0 >> 16 & 0xff] ^ tb_4[w1 >>> 24] ^ roundKeys[round + 2];
                    t3 = tb_1[w3 & 0xff] ^ tb_2[w0 >> 8 & 0xff] ^ tb_3[w1 >> 16 & 0xff] ^ tb_4[w2 >>> 24] ^ roundKeys[round + 3];
                    round += 4;

                    s0 = (sb[t0 & 0xff] & 0xff) ^ ((sb[t1 >> 8 & 0xff] & 0xff) << 8) ^ ((sb[t2 >> 16 & 0xff] & 0xff) << 16) ^ (sb[t3 >>> 24] << 24) ^ roundKeys[round + 0];
                    w1 = (sb[t1 & 0xff] & 0xff) ^ ((sb[t2 >> 8 & 0xff] & 0xff) << 8) ^ ((sb[t3 >> 16 & 0xff] & 0xff) << 16) ^ (sb[t0 >>> 24] << 24) ^ roundKeys[round + 1];
                    w2 = (sb[t2 & 0xff] & 0xff) ^ ((sb[t3 >> 8 & 0xff] & 0xff) << 8) ^ ((sb[t0 >> 16 & 0xff] & 0xff) << 16) ^ (sb[t1 >>> 24] << 24) ^ roundKeys[round + 2];
                    w3 = (sb[t3 & 0xff] & 0xff) ^ ((sb[t0 >> 8 & 0xff] & 0xff) << 8) ^ ((sb[t1 >> 16 & 0xff] & 0xff) << 16) ^ (sb[t2 >>> 24] << 24) ^ roundKeys[round + 3];
                }
                // The high half of each word goes to even positions and the low half to odd ones;
                // the char cast keeps 16 bits, so with s0 = 0x12345678 char 0 is XORed with 0x1234
                // and char 1 with 0x5678.
                try {
                    switch (pos % 8) {
                        case 0:
                            chars[pos] = (char) (chars[pos] ^ (s0 >> 16));
                            break;

                        case 1:
                            chars[pos] = (char) (chars[pos] ^ s0);
                            break;

                        case 2:
                            chars[pos] = (char) (chars[pos] ^ (w1 >> 16));
                            break;

                        case 3:
                            chars[pos] = (char) (chars[pos] ^ w1);
                            break;

                        case 4:
                            chars[pos] = (char) (chars[pos] ^ (w2 >> 16));
                            break;

                        case 5:
                            chars[pos] = (char) (chars[pos] ^ w2);
                            break;

                        case 6:
                            chars[pos] = (char) (chars[pos] ^ (w3 >> 16));
                            break;

                        case 7:
                            chars[pos] = (char) (chars[pos] ^ w3);
                            break;
                    }
                } catch (Exception _e) {
                    ;
                }
            }

        } catch (Exception _e) {
            ;
        }
        return new String(chars);
    }
}

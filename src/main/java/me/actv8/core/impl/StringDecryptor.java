/*
 * Produces plain strings by XORing each character with a keystream made by repeatedly encrypting a
 * 128-bit block with the AES-128 round function. On the first decrypt call, initTables builds the
 * S-box, the four round tables, the round constants and the expanded key, and keeps them in the
 * shared state array. initKeyFromStack then records which stack depth supplies the key. Each
 * decrypt hashes the class and method name found at that depth to seed the block, so the same
 * encoded string decodes differently when reached from another call chain.
 */
package me.actv8.core.impl;

// Decrypts string constants with an AES-128 based keystream
public class StringDecryptor {

    /**
     * Slots: 0 is the S-box, 1 to 4 the round tables, 5 the expanded key words, 6 the words XORed
     * into the seed, and 7 the Integer stack depth. The array stays null until the first decrypt.
     */
    private static Object[] state;

    private static final int rotateRight(int x, int n) {
        return (x >>> n) | (x << (32 - n));
    }

    /**
     * Packs four table lookups into one word, one per byte of x, keeping the byte order of x.
     */
    private static final int subWord(byte[] key, int x) {
        int fallback = key[14] << 16;
        int result;
        try {
            result = (key[(x >> 24) & 0xff] << 24)
                    | ((key[(x >> 16) & 0xff] & 0xff) << 16)
                    | ((key[(x >> 8) & 0xff] & 0xff) << 8)
                    | (key[x & 0xff] & 0xff);
        } catch (Exception e) {
            try {
                result = key[x & 0x7f] >> 8;
            } catch (Exception e1) {
                result = fallback;
            }
        }
        return result;
    }

    private static final void initTables() {
        int[] Alogtable = new int[256];
        byte[] S = new byte[256];
        int[] TE0 = new int[256];
        int[] TE1 = new int[256];
        int[] TE2 = new int[256];
        int[] TE3 = new int[256];
        int[] Rcon = new int[30];

        // Each step multiplies x by 3 in GF(2^8): x ^ (x << 1) is x plus 2x, and (x >>> 7) * 0x11b
        // clears bit 8 by XORing the field polynomial. Alogtable[i] is therefore 3^i, starting 1,
        // 3, 5, 15.
        for (int i = 0, x = 1; i < 256; ++i, x ^= (x << 1) ^ ((x >>> 7) * 0x11b))
            Alogtable[i] = x;

        S[0] = 0x63;
        // 3^(255-i) is the inverse of 3^i, so x starts as the inverse of the S index. Copying x
        // into the high byte lets the right shifts act as rotations for the affine step, with 0x63
        // as its constant. Index 0 has no inverse, which is why S[0] is set on its own.
        for (int i = 0; i < 255; ++i) {
            int x = Alogtable[255 - i];
            x |= (x << 8);
            x ^= (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7) ^ 0x63;
            S[Alogtable[i]] = (byte) x;
        }
        for (int i = 0; i < 256; ++i) {
            int x = S[i] & 0xff;
            // x2 is 2x and x3 is 3x in the field. The word holds (2x, x, x, 3x) from low byte to
            // high, so one lookup does SubBytes and MixColumns for one byte.
            int x2 = x << 1 ^ ((x >>> 7) * 0x11b);
            int x3 = x2 ^ x;
            int wi = (x3 << 24) ^ (x << 16) ^ (x << 8) ^ x2;
            TE0[i] = wi;
            // A shift count of -8 is taken mod 32 as 24, so this is a left rotation by 8. TE1, TE2
            // and TE3 are TE0 rotated by 8, 16 and 24 bits.
            wi = (wi << 8) | (wi >>> -8);
            TE1[i] = wi;
            wi = (wi << 8) | (wi >>> -8);
            TE2[i] = wi;
            wi = (wi << 8) | (wi >>> -8);
            TE3[i] = wi;
        }
        // Rcon holds successive powers of 2 in the field: 1, 2, 4, up to 0x80, then 0x1b. With a
        // 4-word key only the first ten are read.
        for (int i = 0, rc = 1; i < 30; ++i, rc = (rc << 1)
                ^ ((rc >>> 7) * 0x11b)) {
            Rcon[i] = rc;
        }

        // 128-bit key
        byte[] key = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00};

        // key expansion

        int KC = 4;
        int ROUNDS = KC + 6;

        // Four key words plus four per round gives 44 words, W[0] to W[43].
        int[] W = new int[(ROUNDS + 1) * 4];
        for (int i = 0, t = 0; i < KC; ++i, t += 4) {
            // The bytes are packed little-endian, so rotating right by 8 below moves the lowest
            // byte to the top. That is the RotWord step in this byte order.
            W[i] = (key[t + 3] << 24) | ((key[t + 2] & 0xff) << 16)
                    | ((key[t + 1] & 0xff) << 8) | (key[t] & 0xff);
        }

        for (int i = KC, end = W.length; i < end; ++i) {
            int tmp = W[i - 1];
            if (i % KC == 0) {
                tmp = subWord(S, rotateRight(tmp, 8))
                        ^ Rcon[(i / KC) - 1];
            } else if (KC > 6 && i % KC == 4) {
                tmp = subWord(S, tmp);
            }
            W[i] = W[i - KC] ^ tmp;
        }

        // mixed with the frame hash to form the first block
        int[] L = new int[]{0, 0, 0, 0};

        state = new Object[8];
        state[0] = S;
        state[1] = TE0;
        state[2] = TE1;
        state[3] = TE2;
        state[4] = TE3;
        state[5] = W;
        state[6] = L;
        // This must run after state is filled, because it writes slot 7 of the array created
        // above.
        initKeyFromStack();
    }

    private static final void initKeyFromStack() {
        // Stores the stack depth of the frame whose class and method name
        // hash to the marker value; that depth selects the frame used as key
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Scans outward from index 1 for the first frame whose class name plus method name
            // hashes to the marker, and keeps that index in slot 7. If an exception occurs, a
            // fixed fallback depth is stored instead.
            for (int i = 1, n = stack.length; i < n; ++i) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(stack[i].getClassName()).append(
                            stack[i].getMethodName());
                } catch (Exception e) {
                    state[7] = 4;
                } finally {
                    // The check sits in finally, so it runs even when building the name failed,
                    // using whatever text the builder holds.
                    if (builder.toString().hashCode() == 758870661) {
                        state[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            state[7] = 3;
        }
    }

    static final String decrypt(String code) {
        if (state == null) {
            initTables();
        }
        // The depth found during initialization is reused as an index into this call's own stack,
        // so the key comes from whichever frame sits at that depth now.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        String str = stack[(Integer) state[7]].getClassName()
                + stack[(Integer) state[7]].getMethodName();
        // One 32-bit hash seeds all four words of the first block; the words differ only through
        // the slot 6 values.
        int initialValue = str.hashCode();

        int k0 = initialValue ^ ((int[]) state[6])[0];
        int k1 = initialValue ^ ((int[]) state[6])[1];
        int k2 = initialValue ^ ((int[]) state[6])[2];
        int k3 = initialValue ^ ((int[]) state[6])[3];

        int[] W = (int[]) state[5];
        int[] TE0 = (int[]) state[1];
        int[] TE1 = (int[]) state[2];
        int[] TE2 = (int[]) state[3];
        int[] TE3 = (int[]) state[4];
        byte[] S = (byte[]) state[0];

        char[] chars = code.toCharArray();

        for (int round = 0, ed = chars.length; round < ed; ++round) {

            // every 8 characters the block is encrypted again to give the next keystream
            if (round % 8 == 0) {
                // Initial AddRoundKey with W[0..3]. Each pass of the loop does two table rounds
                // using eight key words, so four passes take i from 4 to 36 and cover rounds 1 to
                // 8.
                int r0 = k0 ^ W[0];
                int r1 = k1 ^ W[1];
                int r2 = k2 ^ W[2];
                int r3 = k3 ^ W[3];

                int temp, i = 4;

                for (; i < 36;) {
                    temp = TE0[r0 & 0xff] ^ TE1[(r1 >> 8) & 0xff]
                            ^ TE2[(r2 >> 16) & 0xff] ^ TE3[r3 >>> 24] ^ W[i++];
                    int s0 = TE0[r1 & 0xff] ^ TE1[(r2 >> 8) & 0xff]
                            ^ TE2[(r3 >> 16) & 0xff] ^ TE3[r0 >>> 24] ^ W[i++];
                    int s1 = TE0[r2 & 0xff] ^ TE1[(r3 >> 8) & 0xff]
                            ^ TE2[(r0 >> 16) & 0xff] ^ TE3[r1 >>> 24] ^ W[i++];
                    int s2 = TE0[r3 & 0xff] ^ TE1[(r0 >> 8) & 0xff]
                            ^ TE2[(r1 >> 16) & 0xff] ^ TE3[r2 >>> 24] ^ W[i++];
                    r0 = TE0[temp & 0xff] ^ TE1[(s0 >> 8) & 0xff]
                            ^ TE2[(s1 >> 16) & 0xff] ^ TE3[s2 >>> 24] ^ W[i++];
                    r1 = TE0[s0 & 0xff] ^ TE1[(s1 >> 8) & 0xff]
                            ^ TE2[(s2 >> 16) & 0xff] ^ TE3[temp >>> 24]
                            ^ W[i++];
                    r2 = TE0[s1 & 0xff] ^ TE1[(s2 >> 8) & 0xff]
                            ^ TE2[(temp >> 16) & 0xff] ^ TE3[s0 >>> 24]
                            ^ W[i++];
                    r3 = TE0[s2 & 0xff] ^ TE1[(temp >> 8) & 0xff]
                            ^ TE2[(s0 >> 16) & 0xff] ^ TE3[s1 >>> 24]
                            ^ W[i++];
                }

                // Round 9 uses W[36..39]. The final round then uses plain S-box lookups and
                // W[40..43] without MixColumns. The result replaces k0 to k3, so the next block
                // encrypts this one in output-feedback fashion.
                temp = TE0[r0 & 0xff] ^ TE1[(r1 >> 8) & 0xff]
                        ^ TE2[(r2 >> 16) & 0xff] ^ TE3[r3 >>> 24] ^ W[i++];
                int s0 = TE0[r1 & 0xff] ^ TE1[(r2 >> 8) & 0xff]
                        ^ TE2[(r3 >> 16) & 0xff] ^ TE3[r0 >>> 24] ^ W[i++];
                int s1 = TE0[r2 & 0xff] ^ TE1[(r3 >> 8) & 0xff]
                        ^ TE2[(r0 >> 16) & 0xff] ^ TE3[r1 >>> 24] ^ W[i++];
                int s2 = TE0[r3 & 0xff] ^ TE1[(r0 >> 8) & 0xff]
                        ^ TE2[(r1 >> 16) & 0xff] ^ TE3[r2 >>> 24] ^ W[i++];

                k0 = ((S[temp & 0xff] & 0xff)
                        ^ ((S[(s0 >> 8) & 0xff] & 0xff) << 8)
                        ^ ((S[(s1 >> 16) & 0xff] & 0xff) << 16) ^ (S[s2 >>> 24] << 24))
                        ^ W[i++];
                k1 = ((S[s0 & 0xff] & 0xff)
                        ^ ((S[(s1 >> 8) & 0xff] & 0xff) << 8)
                        ^ ((S[(s2 >> 16) & 0xff] & 0xff) << 16) ^ (S[temp >>> 24] << 24))
                        ^ W[i++];
                k2 = ((S[s1 & 0xff] & 0xff)
                        ^ ((S[(s2 >> 8) & 0xff] & 0xff) << 8)
                        ^ ((S[(temp >> 16) & 0xff] & 0xff) << 16) ^ (S[s0 >>> 24] << 24))
                        ^ W[i++];
                k3 = ((S[s2 & 0xff] & 0xff)
                        ^ ((S[(temp >> 8) & 0xff] & 0xff) << 8)
                        ^ ((S[(s0 >> 16) & 0xff] & 0xff) << 16) ^ (S[s1 >>> 24] << 24))
                        ^ W[i];
            }

            // Each key word covers two characters: first its high 16 bits, then its low 16 bits
            // through the char cast. For k0 = 0x12345678, character 0 is XORed with 0x1234 and
            // character 1 with 0x5678, and eight characters use up one block.
            switch (round % 8) {
                case 0:
                    chars[round] = (char) (chars[round] ^ k0 >> 16);
                    break;
                case 1:
                    chars[round] = (char) (chars[round] ^ k0);
                    break;
                case 2:
                    chars[round] = (char) (chars[round] ^ (k1 >> 16));
                    break;
                case 3:
                    chars[round] = (char) (chars[round] ^ k1);
                    break;
                case 4:
                    chars[round] = (char) (chars[round] ^ (k2 >> 16));
                    break;
                case 5:
                    chars[round] = (char) (chars[round] ^ k2);
                    break;
                case 6:
                    chars[round] = (char) (chars[round] ^ (k3 >> 16));
                    break;
                case 7:
                    chars[round] = (char) (chars[round] ^ k3);
                    break;
            }
        }

        // XOR is its own inverse, so applying the same keystream to the output gives back the
        // input. A string of n characters uses n/8 blocks rounded up; for example, 10 characters
        // need 2.
        return new String(chars);
    }
}

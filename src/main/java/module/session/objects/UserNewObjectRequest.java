/*
 * Holds a request's secret key and device id, plus a static routine that transforms a string with
 * an AES-128 keystream. On first use, toString builds the S-box, T-tables and round keys once into
 * the shared cipherData array, then resolveCallerIndex records which stack depth to read. Each
 * call seeds the counter words from the hash of the class and method name found at that depth, so
 * the result depends on who calls it. cipherData must exist before resolveCallerIndex runs,
 * because it writes slot 7.
 */
package module.session.objects;

public class UserNewObjectRequest extends RestObjectRequest {
    public String userSecrKey;
    public String udid;

    /* ---------------------------------------------------------------
     * Local helpers: rotation and S-box substitution.
     * ---------------------------------------------------------------*/

    /** Rotates {@code word} right by {@code bits}. */
    private static final int rotateRight(int word, int bits) {
        // Java masks shift counts to five bits, so word << -bits equals word << (32 - bits); with
        // bits 8, the low byte ends up in the top byte.
        return (word << -bits) | (word >>> bits);
    }

    /**
     * Stays null until the first toString call; slots 0 to 6 hold arrays and slot 7 holds the
     * boxed stack depth that toString casts back to int.
     */
    private static Object[] cipherData; // S-box, four T-tables, round keys, initial counter words, caller frame index

    /** Applies the S-box to each byte of {@code word}. */
    private static final int subWord(byte[] box, int word) {
        try {
            // Each byte of word indexes the box separately; the top byte is sign-extended from
            // byte, but shifting it left by 24 drops the extra bits.
            return (box[word & 0xff] & 0xff) | ((box[(word >> 8) & 0xff] & 0xff) << 8) | ((box[(word >> 16) & 0xff] & 0xff) << 16) | ((box[(word >> 24) & 0xff]) << 24);
        } catch (Exception e) {
            return box[word & 0x7f] >> 8;
        }
    }

    /**
     * Builds the S-box, T-tables and round keys, then locates the caller frame index.
     * The names of the methods on this call path take part in the frame lookup and must not change.
     */
    private static final void setPendingWallet11860() {
        // Build the Rijndael S-box (GF(2^8) inverse + affine map).
        // powers[k] = 3^k in GF(2^8); powers[255 - k] is the inverse of powers[k].
        int[] powers = new int[256];
        // Each step multiplies v by 3 in GF(2^8), as v ^ xtime(v), reducing by 0x11B when bit 7
        // was set, so powers walks through all 255 nonzero bytes.
        for (int k = 0, v = 1; k < 256; k++, v ^= (v << 1) ^ (v >>> 7) * 0x11B) {
            powers[k] = v;
        }
        byte[] sbox = new byte[256];
        // Zero has no inverse, so its entry is set directly to the affine constant.
        sbox[0] = 0x63;
        for (int k = 0; k < 0xFF; k++) {
            int inv = powers[0xFF - k]; // inverse of powers[k] in GF(2^8)
            // Doubling the byte into 16 bits lets right shifts by 4 to 7 act as left rotations by
            // 4 to 1 of the low byte; the byte cast keeps only those eight bits.
            int x0 = inv | (inv << 8);
            sbox[powers[k]] = (byte) ((x0 ^ (x0 >> 4) ^ (x0 >> 5) ^ (x0 >> 6) ^ (x0 >> 7)) ^ 0x63);
        }
        // Build the four encryption T-tables.
        int[] encT0 = new int[256];
        int[] encT1 = new int[256];
        int[] encT2 = new int[256];
        int[] encT3 = new int[256];
        for (int i = 0; i < 256; i++) {
            int s = sbox[i] & 0xff;
            // For s = 0x80, s << 1 is 0x100 and s >>> 7 is 1, so 0x100 ^ 0x11B gives 0x1B.
            int s2 = (s << 1) ^ ((s >>> 7) * 0x11B); // xtime(s)
            // Packs the MixColumns column 3s, s, s, 2s from high byte to low; encT1 to encT3 are
            // this word rotated left by 8, 16 and 24 bits.
            int word = (s2 ^ s) << 24 | (s << 16) | (s << 8) | s2;
            word &= 0xFFFFFFFF;
            encT0[i] = word;
            encT1[i] = (word << 8) | (word >>> 24);
            encT2[i] = (word << 16) | (word >>> 16);
            encT3[i] = (word << 24) | (word >>> 8);
        }
        // rcon[i] is 2^i in GF(2^8); the AES-128 schedule below reads only the first ten entries.
        int[] rcon = new int[30];
        for (int i = 0, v = 1; i < 30; i++, v = (v << 1) ^ ((v >>> 7) * 0x11B)) {
            rcon[i] = v;
        }
        // Key bytes for the round-key schedule.
        byte[] key = new byte[16];
        try {
            key[0] = 0x00;
            key[1] = 0x00;
            key[2] = 0x00;
            key[3] = 0x00;
            key[4] = 0x00;
            key[5] = 0x00;
            key[6] = 0x00;
            key[7] = 0x00;
        } finally {
            key[8] = 0x00;
            key[9] = 0x00;
            key[10] = 0x00;
            key[11] = 0x00;
            key[12] = 0x00;
            key[13] = 0x00;
            key[14] = 0x00;
            key[15] = 0x00;
        }

        // AES-128 sizes: four key words, ten rounds and four words per round key, giving 44
        // round-key words.
        final int Nk = 4, Nr = 10, Nw = 4;
        final int[] roundKeys = new int[Nw * (Nr + 1)];
        int kp = 0;
        try {
            for (int i = 0, pos = 0; i < 16; i += 4) {
                // With Nw of 4, 4 * (pos >> 2) + (pos & 3) reduces to pos, so words 0 to 3 are
                // filled little-endian from the key bytes.
                roundKeys[4 * (pos >> 2) + (pos & 3)]
                        = (key[i] & 0xFF) | ((key[i + 1] & 0xFF) << 8)
                        | ((key[i + 2] & 0xFF) << 16) | (key[i+3] << 24);
                pos++;
            }
        } finally {
            // kp is 44, so the expansion fills words 4 to 43, each from the word Nk back XOR the
            // previous word.
            kp = 4 * (Nr + 1);
            for (int i = Nk; i < kp; i++) {
                int t = roundKeys[4 * ((i - 1) >> 2) + ((i - 1) & 3)];
                if (i % Nk == 0) {
                    // On a little-endian word, rotating right by 8 moves byte 1 into the low byte,
                    // as RotWord requires; for i = 4 the rcon index is 0.
                    t = subWord(sbox, rotateRight(t, 8)) ^ rcon[(i / Nk) - 1];
                } else if (Nk > 6 && i % Nk == 4) {
                    t = subWord(sbox, t);
                }
                roundKeys[4 * (i >> 2) + (i & 3)]
                        = roundKeys[4 * ((i - Nk) >> 2) + ((i - Nk) & 3)] ^ t;
            }
        }
        // Initial counter words; XORed with the hash of the caller's class and method name.
        final int[] initIV = {634316333, -1215779881, -469434684, 825091111};
        // Slot order must match the casts in toString; slot 7 starts null until resolveCallerIndex
        // sets it.
        cipherData = new Object[]{sbox, encT0, encT1, encT2, encT3, roundKeys, initIV, null};
        resolveCallerIndex();
    }

    /** Finds the stack depth of the frame whose class and method name match the expected hash. */
    private static final void resolveCallerIndex() {
        try {
            // Only the depth is stored, not the frame; toString later applies that depth to its
            // own, fresh stack.
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            for (int i = 1, l = s.length; i < l; i++) {
                StringBuilder val = new StringBuilder();
                try {
                    val.append(s[i].getClassName()).append(s[i].getMethodName());
                } catch (Exception e) {
                    // A fallback depth of 4 is stored, but the scan continues and a later match
                    // replaces it.
                    cipherData[7] = 4;
                }
                if (val.toString().hashCode() == 2040304117) {
                    cipherData[7] = i;
                    return;
                }
            }
        } catch (Exception e) {
            // If the whole scan throws, depth 3 is used; if nothing matches and nothing throws,
            // slot 7 stays null.
            cipherData[7] = 3;
        }
    }

    static final String toString(String tgt) {
        if (cipherData == null) {
            setPendingWallet11860();
        }
        byte[] sbox = (byte[]) cipherData[0];
        int[] encT0 = (int[]) cipherData[1];
        int[] encT1 = (int[]) cipherData[2];
        int[] encT2 = (int[]) cipherData[3];
        int[] encT3 = (int[]) cipherData[4];
        int[] roundKeys = (int[]) cipherData[5];

        // The frame is read from this stack at the depth stored in slot 7.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // Counter state seeded from the class and method name of the frame found by resolveCallerIndex.
        int s0, s3, s2, s1;
        {
            // Same caller, same hash, so the same caller always gets the same starting counter.
            int x = (sts[(int)cipherData[7]].getClassName() + sts[(int)cipherData[7]].getMethodName()).hashCode();

            s0 = (x ^ ((int[]) cipherData[6])[0]);
            s1 = (x ^ ((int[]) cipherData[6])[1]);
            s2 = (x ^ ((int[]) cipherData[6])[2]);
            s3 = (x ^ ((int[]) cipherData[6])[3]);
        }
        // toCharArray returns a new array, so tgt itself is not modified.
        char[] chars = tgt.toCharArray();
        try {
            for (int pos = 0, l = chars.length; pos < l; pos++) {
                // One 128-bit block yields eight 16-bit values, so a new block is made every 8
                // chars; the output overwrites s0 to s3 and is encrypted again for the next block.
                if (pos % 8 == 0) {
                    // AES-128 encryption of the counter block: nine table rounds, then the final S-box round.
                    int t0 = s0 ^ roundKeys[0];
                    int t1 = s1 ^ roundKeys[1];
                    int t2 = s2 ^ roundKeys[2];
                    int t3 = s3 ^ roundKeys[3];
                    int k;
                    // k takes the values 4 through 36, nine rounds; on exit k is 40, so the final
                    // round uses round-key words 40 to 43.
                    for (k = 4; k < 40; k += 4) {
                        int u0 = encT0[t0 & 0xff] ^ encT1[(t1 >> 8) & 0xff]
                                ^ encT2[(t2 >> 16) & 0xff] ^ encT3[t3 >>> 24] ^ roundKeys[k];
                        int u1 = encT0[t1 & 0xff] ^ encT1[(t2 >> 8) & 0xff]
                                ^ encT2[(t3 >> 16) & 0xff] ^ encT3[t0 >>> 24] ^ roundKeys[k + 1];
                        int u2 = encT0[t2 & 0xff] ^ encT1[(t3 >> 8) & 0xff]
                                ^ encT2[(t0 >> 16) & 0xff] ^ encT3[t1 >>> 24] ^ roundKeys[k + 2];
                        int u3 = encT0[t3 & 0xff] ^ encT1[(t0 >> 8) & 0xff]
                                ^ encT2[(t1 >> 16) & 0xff] ^ encT3[t2 >>> 24] ^ roundKeys[k + 3];
                        t0 = u0;
                        t1 = u1;
                        t2 = u2;
                        t3 = u3;
                    }
                    s0 = (sbox[t0 & 0xff] & 0xff) ^
                            ((sbox[(t1 >> 8) & 0xff] & 0xff) << 8) ^
                            ((sbox[(t2 >> 16) & 0xff] & 0xff) << 16) ^
                            ((sbox[t3 >>> 24]) << 24) ^ roundKeys[k];
                    s1 = (sbox[t1 & 0xff] & 0xff) ^
                            ((sbox[(t2 >> 8) & 0xff] & 0xff) << 8) ^
                            ((sbox[(t3 >> 16) & 0xff] & 0xff) << 16) ^
                            ((sbox[t0 >>> 24]) << 24) ^ roundKeys[k + 1];
                    s2 = (sbox[t2 & 0xff] & 0xff) ^
                            ((sbox[(t3 >> 8) & 0xff] & 0xff) << 8) ^
                            ((sbox[(t0 >> 16) & 0xff] & 0xff) << 16) ^
                            ((sbox[t1 >>> 24]) << 24) ^ roundKeys[k + 2];
                    s3 = (sbox[t3 & 0xff] & 0xff) ^
                            ((sbox[(t0 >> 8) & 0xff] & 0xff) << 8) ^
                            ((sbox[(t1 >> 16) & 0xff] & 0xff) << 16) ^
                            ((sbox[t2 >>> 24]) << 24) ^ roundKeys[k + 3];
                }
                // Each block word covers two chars, high 16 bits first, then low; e.g. pos 3 uses
                // the low half of s1, and the char cast keeps 16 bits.
                switch (pos % 8) {
                    case 0:
                        chars[pos] = (char) (chars[pos] ^ (s0 >> 16));
                        break;
                    case 1:
                        chars[pos] = (char) (chars[pos] ^ s0);
                        break;
                    case 2:
                        chars[pos] = (char) (chars[pos] ^ (s1 >> 16));
                        break;
                    case 3:
                        chars[pos] = (char) (chars[pos] ^ s1);
                        break;
                    case 4:
                        chars[pos] = (char) (chars[pos] ^ (s2 >> 16));
                        break;
                    case 5:
                        chars[pos] = (char) (chars[pos] ^ s2);
                        break;
                    case 6:
                        chars[pos] = (char) (chars[pos] ^ (s3 >> 16));
                        break;
                    case 7:
                        chars[pos] = (char) (chars[pos] ^ s3);
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        // Because XOR undoes itself, running the same input twice from the same caller gives back
        // the original; if an exception stopped the loop, the remaining chars are returned as
        // given.
        return new String(chars);
    }
}

/*
 * Holds a resource of generic type B together with its URL and a progress value. It stores and
 * reads each of these through Application$BuildConfig calls keyed by fixed integer ids, rather
 * than through the private fields directly. Every name passed to lookup first goes through
 * decrypt, a static string cipher shared by the package. On first use, decrypt builds block-cipher
 * tables and an expanded key into static fields and records how deep its caller sits on the stack.
 * It then XORs the input with a keystream seeded from that caller's class and method name, so the
 * same input decodes differently for different callers.
 */
package module.MediaPool;

import actv8.me.tvwalletsdk.Application$BuildConfig;

public abstract class AbstractResource<B> {
    private B resource;
    private String url;
    private int progress;

    /**
     * Lookup tables and key material are filled once by getUrl30083 and then read by decrypt.
     * roundKey also serves as the marker that this setup has run.
     */
    private static byte substitutionBox[];
    private static int te0[];
    private static int te1[];
    private static int te2[];
    private static int te3[];
    private static int[] ivWords;
    private static int[] roundKey;
    // Stack depth of the frame whose class and method name seed the cipher state
    private static Integer callerDepth;

    public AbstractResource(B resource, String url) {
        try {
            // Writes resource and url under the same ids that getResource and getUrl read back.
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow.
            Application$BuildConfig.setField(Application$BuildConfig.lookup(decrypt("")),
                    this, 1030618340, resource);
            Application$BuildConfig.setField(Application$BuildConfig.lookup(decrypt("")),
                    this, -586377495, url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setProgress(int progress) {
        try {
            Application$BuildConfig.setField(Application$BuildConfig.lookup(decrypt("")),
                    this, -1589400287, progress);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public B getResource() {
        return (B) Application$BuildConfig.getField(Application$BuildConfig.lookup(decrypt("")),
                this, 1030618340);
    }

    public String getUrl() {
        return (String) Application$BuildConfig.getField(Application$BuildConfig.lookup(decrypt("")),
                this, -586377495);
    }

    public int getProgress() {
        return (Integer) Application$BuildConfig.getField(Application$BuildConfig.lookup(decrypt("")),
                this, -1589400287);
    }

    // Builds the cipher tables. This method's name is matched by hash in findCallerDepth.
    private static final void getUrl30083() {
        int[] exp = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] rcon = new int[30];

        // exp[z] holds 3^z in GF(2^8). y ^= (y<<1) ^ reduction multiplies y by 3, and the 0x11b
        // term cancels bit 8 when bit 7 shifts out, giving 1, 3, 5, 15, and so on.
        int y = 1;
        for(int z = 0; z < 256; z++) {
            exp[z] = y;
            y ^= (y << 1) ^ (y >>> 7) * 0x11b;
        }

        sbox[0] = (byte) 0x63;

        // The inverse of exp[z] is exp[255-z]. Copying it into bits 8–15 makes the right shifts
        // act as 8-bit rotations, which form the affine transform, and the cast keeps the low
        // byte. Zero has no inverse, so sbox[0] is set directly.
        for(int z = 0; z < 255; z++) {
            int x = exp[255 - z];
            x |= x << 8;
            sbox[exp[z]] = (byte) (
                    (x ^ (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7)) ^ 0x63
            );
        }

        for(int z = 0; z < 256; z++) {
            int s = sbox[z] & 0xff;
            // y is 2·s in GF(2^8), so the word packs 3s, s, s, 2s from the high byte to the low.
            // table1 to table3 are that word rotated left by 8, 16 and 24 bits, because a negative
            // unsigned shift count acts as 32 minus it.
            y = (s << 1) ^ (s >>> 7) * 0x11b;
            int x = ((s ^ y) << 24) ^ (s << 16) ^ (s << 8) ^ y;
            x &= ~0;
            table0[z] = x;
            table1[z] = x << 8 | x >>> -8;
            table2[z] = x << 16 | x >>> -16;
            table3[z] = x << 24 | x >>> -24;
        }

        // rcon[k] is 2^k in GF(2^8). With a 16-byte key only rcon[0..9] are read, since i/nk-1
        // runs from 0 to 9.
        y = 1;
        for(int z = 0; z < 30; z++) {
            rcon[z] = y;
            y = (y << 1) ^ (y >>> 7) * 0x11b;
        }

        // Cipher key (placeholder value)
        byte key[] = new byte[16];

        // Four key words and ten rounds give 44 words, which are 11 round keys of four words each.
        int nk = 4;
        int nr = nk + 6;
        int[] expandedKey = new int[(nr + 1) << 2];
        int c = 0;

        // Packs the key bytes little-endian, so key[0] lands in the low byte of word 0. The top
        // byte needs no mask because the shift by 24 discards its sign bits.
        for(int i = 0; i < key.length; c++) {
            expandedKey[c] = (key[i] & 0xff) | ((key[i + 1] & 0xff) << 8) | ((key[i + 2] & 0xff) << 16) | (key[i + 3] << 24);
            i += 4;
        }

        // The index expressions reduce to i-1, i and i-nk. At i=4, word 3 is rotated right by 8
        // (the byte rotation for little-endian words), passed through the S-box and XORed with
        // rcon[0]=1, then XORed with word 0. The nk>6 branch never runs because nk is 4.
        for(int i = nk, end = (nr + 1) << 2; i < end; i++) {
            y = expandedKey[(i - 1 >> 2) * 4 + (i - 1 & 3)];
            if(i % nk == 0)
                y = subWord(sbox, rotateRight(y, 8)) ^ rcon[i / nk - 1];
            else if(nk > 6 && i % nk == 4)
                y = subWord(sbox, y);
            expandedKey[(i >> 2) * 4 + (i & 3)] = expandedKey[(i - nk >> 2) * 4 + (i - nk & 3)] ^ y;
        }

        // Initial state words (placeholder value)
        int[] initialWords = new int[4];

        substitutionBox = sbox;
        te0 = table0;
        te1 = table1;
        te2 = table2;
        te3 = table3;
        ivWords = initialWords;
        roundKey = expandedKey;
        // Must run while getUrl30083 is still on the stack, so that its frame can be found.
        findCallerDepth();
    }

    /**
     * Finds the index of getUrl30083's frame in a trace taken here, one call below it. decrypt
     * later takes its own trace one call below its caller, so the same index selects that caller's
     * frame. If no frame matches, callerDepth keeps its previous value; if reading the trace
     * fails, a fixed fallback is stored.
     */
    private static final void findCallerDepth() {
        try {
            StackTraceElement elements[] = Thread.currentThread().getStackTrace();
            // Hash of "module.MediaPool.AbstractResource" followed by "getUrl30083"
            int markerHash = -1140541515;
            for(int i = 1, max = elements.length; i < max; i++) {
                StringBuilder frameName = new StringBuilder();
                try {
                    frameName.append(elements[i].getClassName()).append(elements[i].getMethodName());
                } catch (Exception e) {
                    callerDepth = 4;
                } finally {
                    // Compared in finally, so a frame whose names failed to read is still checked
                    // against whatever text was appended.
                    if(frameName.toString().hashCode() == markerHash) {
                        callerDepth = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            callerDepth = 3;
        }
    }

    /**
     * A negative count on << shifts by 32-y, so this rotates right by y for y in 1..31.
     */
    private static final int rotateRight(int x, int y) {
        return (x << -y) | (x >>> y);
    }

    /**
     * Substitutes each byte of y through box while keeping byte positions. The top byte is left
     * unmasked because shifting it by 24 drops its sign extension.
     */
    private static final int subWord(byte box[], int y) {
        int z = box[14] << 16;
        try {
            z = (box[y & 0xff] & 0xff) |
                    ((box[(y >> 8) & 0xff] & 0xff) << 8) |
                    ((box[(y >> 16) & 0xff] & 0xff) << 16) |
                    (box[(y >> 24) & 0xff] << 24);
            return z;
        } catch (Exception e) {
            try {
                return box[y & 127] >> 8;
            } catch (Exception e1) {
                return z;
            }
        }
    }

    static final String decrypt(String value) {
        // Lazy setup on the first call. roundKey is assigned before callerDepth is found.
        if(roundKey == null) {
            getUrl30083();
        }
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        // Hashes the calling method's class and method name and mixes the hash into the four
        // initial words, so callers in different methods derive different keystreams.
        int callerHash = (elements[callerDepth].getClassName() + elements[callerDepth].getMethodName()).hashCode();
        int x = callerHash ^ ivWords[0];
        int y = callerHash ^ ivWords[1];
        int z = callerHash ^ ivWords[2];
        int w = callerHash ^ ivWords[3];
        char chars[] = value.toCharArray();
        for(int i = 0, max = chars.length; i < max; i++) {
            // Every eight chars, the four-word state is run through the block cipher and replaced
            // by its output. Each keystream block is therefore the encryption of the previous one.
            if(i % 8 == 0) {
                int j = 0, k = 0, l = 0;

                int k0 = x ^ roundKey[0];
                int k1 = y ^ roundKey[1];
                int k2 = z ^ roundKey[2];
                int k3 = w ^ roundKey[3];

                // Runs nine full rounds (j = 4, 8, …, 36), each combining byte substitution, row
                // shift and column mix through the four tables plus the round key.
                for(j = 4, k = roundKey.length - 4; j < k; j += 4) {
                    l = te0[k0 & 0xff] ^
                            te1[(k1 >> 8) & 0xff] ^
                            te2[(k2 >> 16) & 0xff] ^
                            te3[k3 >>> 24] ^ roundKey[j];
                    int k1temp = te0[k1 & 0xff] ^
                            te1[(k2 >> 8) & 0xff] ^
                            te2[(k3 >> 16) & 0xff] ^
                            te3[k0 >>> 24] ^ roundKey[j + 1];
                    int k2temp = te0[k2 & 0xff] ^
                            te1[(k3 >> 8) & 0xff] ^
                            te2[(k0 >> 16) & 0xff] ^
                            te3[k1 >>> 24] ^ roundKey[j + 2];
                    int k3temp = te0[k3 & 0xff] ^
                            te1[(k0 >> 8) & 0xff] ^
                            te2[(k1 >> 16) & 0xff] ^
                            te3[k2 >>> 24] ^ roundKey[j + 3];
                    k0 = l;
                    k1 = k1temp;
                    k2 = k2temp;
                    k3 = k3temp;
                }

                // The last round uses the plain S-box with no column mix. j is 40 here, so
                // roundKey[40..43] is the final key.
                x = (substitutionBox[k0 & 0xff] & 0xff) ^ (substitutionBox[(k1 >> 8) & 0xff] & 0xff) << 8 ^
                        (substitutionBox[(k2 >> 16) & 0xff] & 0xff) << 16 ^ substitutionBox[k3 >>> 24] << 24 ^ roundKey[j + 0];

                y = (substitutionBox[k1 & 0xff] & 0xff) ^ (substitutionBox[(k2 >> 8) & 0xff] & 0xff) << 8 ^
                        (substitutionBox[(k3 >> 16) & 0xff] & 0xff) << 16 ^ substitutionBox[k0 >>> 24] << 24 ^ roundKey[j + 1];

                z = (substitutionBox[k2 & 0xff] & 0xff) ^ (substitutionBox[(k3 >> 8) & 0xff] & 0xff) << 8 ^
                        (substitutionBox[(k0 >> 16) & 0xff] & 0xff) << 16 ^ substitutionBox[k1 >>> 24] << 24 ^ roundKey[j + 2];

                w = (substitutionBox[k3 & 0xff] & 0xff) ^ (substitutionBox[(k0 >> 8) & 0xff] & 0xff) << 8 ^
                        (substitutionBox[(k1 >> 16) & 0xff] & 0xff) << 16 ^ substitutionBox[k2 >>> 24] << 24 ^ roundKey[j + 3];
            }
            // Each 32-bit word covers two chars, high 16 bits first: chars 0 and 1 use x, 2 and 3
            // use y, and so on. Because it is an XOR, the same call reverses itself for the same
            // caller.
            switch(i % 8) {
                case 0:
                    chars[i] = (char) ((x >> 16) ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char) (x ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char) ((y >> 16) ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char) (y ^ chars[i]);
                    break;
                case 4:
                    chars[i] = (char) ((z >> 16) ^ chars[i]);
                    break;
                case 5:
                    chars[i] = (char) (z ^ chars[i]);
                    break;
                case 6:
                    chars[i] = (char) ((w >> 16) ^ chars[i]);
                    break;
                case 7:
                    chars[i] = (char) (w ^ chars[i]);
                    break;
            }
        }
        return new String(chars);
    }

    /**
     * Rethrows any Throwable without declaring it, since T is erased. The RuntimeException return
     * type lets callers write throw, which satisfies flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

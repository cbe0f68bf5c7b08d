/*
 * Lets a trigger hold one listener and pass it trigger events and status values; it also defines
 * an event type and a plain data holder. The listener and event code never touch fields or call
 * methods by name. They pass numeric ids to Application$BuildConfig helpers, and each name
 * argument comes from decodeString. decodeString builds its cipher tables on its first call and
 * keeps them in the static keyTables array, which every later call shares. Subclasses call
 * dispatchTriggerEvent or dispatchStatus after setOnTriggerEventListener has stored a listener; if
 * the stored value is null, both do nothing.
 */
package module.Trigger.abstractClasses;

import actv8.me.tvwalletsdk.Application$BuildConfig;

import module.Trigger.TriggerInterface;

public abstract class AbstractTrigger implements TriggerInterface {
    /**
     * The methods below never name this field; they read and write the listener through getField
     * and setField with id -1985897722.
     */
    private OnCodeTriggerEventListener triggerEventListener;

    // Fields and methods are reached through Application$BuildConfig by numeric id,
    // with the member names decoded at runtime by decodeString().
    @Override
    public void setOnTriggerEventListener(OnCodeTriggerEventListener triggerEventListener) {
        try {
            Application$BuildConfig.setField(Application$BuildConfig.resolve(decodeString("")),
                    this, -1985897722, triggerEventListener);
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged, checked ones included, because the
            // cast to T is unchecked at runtime; the outer throw only satisfies the compiler and
            // never runs.
            throw rethrow(thrown);
        }
    }

    /**
     * Looks up the stored listener under id -1985897722 and, if it is non-null, calls member
     * 1479672320 on it with the event as the only argument.
     */
    protected void dispatchTriggerEvent(CodeTriggerEvent event) {
        if (Application$BuildConfig.getField(Application$BuildConfig.resolve(decodeString("")),
                this, -1985897722) != null) {
            try {
                Application$BuildConfig.invoke(Application$BuildConfig.getField(Application$BuildConfig.resolve(decodeString("")),
                        this, -1985897722), 1479672320, new Object[]{event});
            } catch (Exception e) {
                // An Exception from the listener stops here and the caller never sees it; a tag
                // and a message taken from the exception go to a static call instead. Errors are
                // not caught and still propagate.
                String tag = decodeString("");
                Object message = Application$BuildConfig.invoke((Object[]) Application$BuildConfig.invoke(e, 632822682, null),
                        -1777296553, null);
                Application$BuildConfig.invokeStatic(decodeString(""), -1765689179, new Object[]{tag, message});
            }
        }
    }

    /**
     * Uses the same lookup as dispatchTriggerEvent but with member 553789976 and no try block, so
     * anything the listener throws reaches the caller.
     */
    protected void dispatchStatus(TriggerStatus status) {
        if (Application$BuildConfig.getField(Application$BuildConfig.resolve(decodeString("")),
                this, -1985897722) != null)
            Application$BuildConfig.invoke(Application$BuildConfig.getField(Application$BuildConfig.resolve(decodeString("")),
                    this, -1985897722), 553789976, new Object[]{status});
    }

    /**
     * Because this is an inner class, each event also holds a hidden reference to its enclosing
     * AbstractTrigger, apart from the source it is given.
     */
    public class CodeTriggerEvent {
        private AbstractTrigger source;
        private TriggerData data;
        private long triggerTime;
        private boolean add;

        /**
         * Reads id -1685034148, the id the constructor stores add under; unboxing to boolean
         * throws NullPointerException if the lookup returns null.
         */
        public boolean isAdd() {
            return (Boolean) Application$BuildConfig.getField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                    this, -1685034148);
        }

        public void setAdd(boolean add) {
            try {
                Application$BuildConfig.setField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                        this, -1685034148, add);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Checks source first, then data, before any field is written, so a rejected call stores
         * nothing; add and the timestamp are never checked.
         */
        public CodeTriggerEvent(AbstractTrigger source, TriggerData data, boolean add) throws NullPointerException {
            try {
                if (source == null) {
                    // The exception message joins a prefix, the result of call 935655456 on
                    // AbstractTrigger.class and a suffix through three chained 242522627 calls;
                    // call -1777296553 turns that into the message, which is passed to the new
                    // exception.
                    Object exceptionType = Application$BuildConfig.resolve(AbstractTrigger.decodeString(""));
                    Object builder = Application$BuildConfig.newInstance(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                            716263566, null);
                    String prefix = AbstractTrigger.decodeString("");
                    Object withPrefix = Application$BuildConfig.invoke(builder, 242522627, new Object[]{prefix});
                    Object typeName = Application$BuildConfig.invoke(AbstractTrigger.class, 935655456, null);
                    Object withType = Application$BuildConfig.invoke(withPrefix, 242522627, new Object[]{typeName});
                    String suffix = AbstractTrigger.decodeString("");
                    Object message = Application$BuildConfig.invoke(Application$BuildConfig.invoke(withType, 242522627, new Object[]{suffix}),
                            -1777296553, null);
                    throw (Throwable) Application$BuildConfig.newInstance(exceptionType, 69700187, new Object[]{message});
                }
                // Same message building as the source check, except that the middle part comes
                // from String.class.
                if (data == null) {
                    Object exceptionType = Application$BuildConfig.resolve(AbstractTrigger.decodeString(""));
                    Object builder = Application$BuildConfig.newInstance(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                            716263566, null);
                    String prefix = AbstractTrigger.decodeString("");
                    Object withPrefix = Application$BuildConfig.invoke(builder, 242522627, new Object[]{prefix});
                    Object typeName = Application$BuildConfig.invoke(String.class, 935655456, null);
                    Object withType = Application$BuildConfig.invoke(withPrefix, 242522627, new Object[]{typeName});
                    String suffix = AbstractTrigger.decodeString("");
                    Object message = Application$BuildConfig.invoke(Application$BuildConfig.invoke(withType, 242522627, new Object[]{suffix}),
                            -1777296553, null);
                    throw (Throwable) Application$BuildConfig.newInstance(exceptionType, 69700187, new Object[]{message});
                }
                // Ids -1685034148, -2042048174, 1343019297 and 24329764 are the ones isAdd,
                // getSource, getValue and getTime read back.
                Application$BuildConfig.setField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                        this, -1685034148, add);
                Application$BuildConfig.setField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                        this, -2042048174, source);
                Application$BuildConfig.setField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                        this, 1343019297, data);
                // The static call's result is cast to Long, unboxed and boxed again; a null result
                // throws NullPointerException, which rethrow passes on.
                Long time = ((Long) Application$BuildConfig.invokeStatic(AbstractTrigger.decodeString(""),
                        -1111680612, null)).longValue();
                Application$BuildConfig.setField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                        this, 24329764, time);
            } catch (Throwable thrown) {
                // This catch also receives the exceptions thrown by the two null checks above and
                // rethrows them unchanged.
                throw rethrow(thrown);
            }
        }

        public AbstractTrigger getSource() {
            return (AbstractTrigger) Application$BuildConfig.getField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                    this, -2042048174);
        }

        public TriggerData getValue() {
            return (TriggerData) Application$BuildConfig.getField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                    this, 1343019297);
        }

        /**
         * The unboxing to long fails with NullPointerException if the lookup returns null.
         */
        public long getTime() {
            return (Long) Application$BuildConfig.getField(Application$BuildConfig.resolve(AbstractTrigger.decodeString("")),
                    this, 24329764);
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Plain mutable holder with no checks; until they are set, the strings are null,
     * expectedLength is 0 and isValid is false.
     */
    public static class TriggerData {
        public boolean isValid;
        public String trigger;
        public String id;
        public String func;
        public int expectedLength;
        public String ErrorMap;//string
    }

    /**
     * Layout: [0] S-box, [1] to [4] round tables, [5] 44 round-key words, [6] four seed words, [7]
     * a stack-frame index. It stays null until the first decodeString call.
     */
    private static Object[] keyTables;

    /**
     * Rotates the 32 bits right; for example, rotateRight(0x12345678, 8) gives 0x00123456 |
     * 0x78000000 = 0x78123456.
     */
    private static final int rotateRight(int value, int shift) {
        return value >>> shift | value << (32 - shift);
    }

    private static final int subWord(byte[] SBOX, int word) {
        try {
            // Sends each of the four bytes through SBOX, low byte first; the top lookup is not
            // masked because shifting it left by 24 pushes its sign bits out.
            return (SBOX[word & 0x000000FF] & 0x000000FF) |
                    ((SBOX[(word >> 8) & 0X000000FF] & 0X000000FF) << 8) |
                    ((SBOX[(word >> 16) & 0X000000FF] & 0X000000FF) << 16) |
                    (SBOX[(word >> 24) & 0X000000FF] << 24);
        } catch (Exception e) {
            return (SBOX[word & 0x0000007F] >> 8);
        }
    }

    // Builds the S-box, round tables and round keys used by decodeString().
    private static final void dispatchTriggerEvent8723() {
        final int T[][] = new int[4][256];
        int rcon[] = new int[30];

        // Exponent table of GF(2^8) with generator 3, from which the S-box is derived.
        int[] L = new int[256];
        // x starts at 1 and is multiplied by 3 each step: 1, 3, 5, 15, and so on.
        int x = 0x00000001, i;

        for (i = 0X00000000; i < 0X00000100; i++) {
            L[i] = x;
            // x >>> 7 is 1 only when bit 7 is set; then the shifted value has bit 8 and XOR with
            // 0x11b reduces it back below 256.
            x ^= (x << 1) ^ ((x >>> 7) * 0x011b); // multiply by 3 in GF(2^8)
        }

        // construct the forward S-box.
        byte[] SBOX = new byte[0x00000100];
        // Zero has no logarithm in the table, so its entry is set here directly instead of in the
        // loop.
        SBOX[0X0000] = 0X63;
        for (i = 0X0000; i < 0X00FF; i++) {
            // L[255 - i] is the inverse of L[i] because the powers of 3 repeat every 255 steps.
            int inverse = L[0x000000FF - i];
            x = inverse | (inverse << 8);
            // Copying the byte into bits 8 to 15 lets the right shifts act as byte rotations; the
            // XOR with 0x63 then completes the affine step, and the cast keeps the low 8 bits.
            x ^= (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7);
            x ^= 0x63;
            SBOX[L[i]] = (byte) x;
        }

        for (i = 0; i < 0x00000100; i++) {
            x = SBOX[i] & 0x000000FF;
            // xhi is 2·s, reduced by 0x11b when it overflows.
            int xhi = (x << 1) ^ ((x >>> 7) * 0x011b);
            // Packs 3·s, s, s and 2·s from the high byte to the low byte; T[1] to T[3] are the
            // same word rotated left by 8, 16 and 24 bits.
            T[0][i] = ((x ^ xhi) << 24) ^ (x << 16) ^ (x << 8) ^ xhi;
            T[1][i] = (T[0][i] << 8) | (T[0][i] >>> 24);
            T[2][i] = (T[1][i] << 8) | (T[1][i] >>> 24);
            T[3][i] = (T[2][i] << 8) | (T[2][i] >>> 24);
        }

        x = 0X000000001;
        i = 0X00000000;
        int length = rcon.length;
        while (i < length) {
            // rcon holds successive doublings: 1, 2, 4, up to 0x80, then 0x1b and 0x36 after
            // reduction. The expansion reads only indexes 0 to 9, because i runs up to 40 and (40
            // / 4) - 1 = 9.
            rcon[i++] = x;
            x <<= 0000000001;
            if ((x & 0X00000100) != 0) {
                x ^= 0X0000011B;
            }

        }

        byte[] keyBytes = new byte[16]; // key bytes (placeholder)

        int Nk = 4;
        int Nrounds = Nk + 6;
        // With Nk = 4 there are 10 rounds, so (10 + 1) << 2 = 44 key words.
        int roundKeysLength = (Nrounds + 0X00000001) << 0X00000002;
        int[] roundKeys = new int[roundKeysLength];
        i = 0X00000000;
        int j = 0000000000;
        int iLimit = Nk;
        while (i < iLimit) {
            // Packs four key bytes little-endian into one word; the top byte needs no mask because
            // shifting it left by 24 drops its sign bits.
            roundKeys[i] = (keyBytes[j] & 0X000000FF) |
                    ((keyBytes[j + 1] & 0X000000FF) << 8) |
                    ((keyBytes[j + 2] & 0X000000FF) << 16) |
                    (keyBytes[j + 3] << 24);

            i++;
            j += 0X00000004;
        }

        int limit = roundKeysLength;

        for (i = Nk; i < limit; i++) {

            int temp = roundKeys[i - 1];
            // Every fourth word first has its bytes rotated and substituted, then XORed with the
            // round constant; every word is then XORed with the word four places back.
            if ((i % Nk) == 0) {
                temp = subWord(SBOX, rotateRight(temp, 8)) ^ rcon[(i / Nk) - 1];
            } else if (Nk > 6 && (i % Nk) == 4) {

                temp = subWord(SBOX, temp);

            }
            roundKeys[i] = roundKeys[i - Nk] ^ temp;

        }

        int[] keyOneForTriggers = new int[4]; // key words (placeholder)

        // keyTables is assigned before recordCallerIndex runs, because that method writes into
        // slot 7.
        keyTables = new Object[]{SBOX, T[0], T[1], T[2], T[3], roundKeys, keyOneForTriggers, null};
        AbstractTrigger.recordCallerIndex();
    }

    // Stores in keyTables[7] the index of the first stack frame whose class and
    // method name hash to the marker value.
    private static final void recordCallerIndex() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int hash = 626983376;
            // Starts at frame 1, skipping the getStackTrace frame. If no frame matches and nothing
            // throws, slot 7 stays null.
            for (int i = 1; i < stackTrace.length; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
                } catch (Exception e) {
                    // Slot 7 gets 4 here, but the loop keeps going and a later match overwrites
                    // it.
                    keyTables[7] = 4;
                }
                if (builder.toString().hashCode() == hash) {
                    keyTables[7] = i;
                    return;
                }
            }
        } catch (Exception e) {
            keyTables[7] = 3;
        }
    }

    // XORs the chars with an AES keystream seeded from the calling frame's class and method name.
    static final String decodeString(String value) {
        if (keyTables == null) {
            AbstractTrigger.dispatchTriggerEvent8723();
        }
        // The seed is the hash of the class and method name of the frame found at the stored index
        // in this call's stack, so the same input decodes differently when a different method sits
        // at that depth.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int keyOneTemp = (stackTrace[(int) keyTables[7]].getClassName() + stackTrace[(int) keyTables[7]].getMethodName()).hashCode();
        int[] keyOne = ((int[]) keyTables[6]);
        // The seed words are the first cipher input; each block's output becomes the next input,
        // so the keystream depends on every earlier block.
        int s0 = keyOneTemp ^ keyOne[0];
        int s1 = keyOneTemp ^ keyOne[1];
        int s2 = keyOneTemp ^ keyOne[2];
        int s3 = keyOneTemp ^ keyOne[3];
        int[] CKE = (int[]) keyTables[5];
        int[] T0 = (int[]) keyTables[1];
        int[] T1 = (int[]) keyTables[2];
        int[] T2 = (int[]) keyTables[3];
        int[] T3 = (int[]) keyTables[4];
        byte[] SBOX = (byte[]) keyTables[0];
        char[] chars = value.toCharArray();
        try {
            for (int i = 0, j = chars.length; i < j; i++) {
                // One 128-bit block gives eight 16-bit chars; for example, chars 0 to 7 use the
                // first block and char 8 triggers the second.
                if (i % 8 == 0) {
                    // encrypt the previous block to get the next eight chars of keystream
                    int t0 = s0 ^ CKE[0];
                    int t1 = s1 ^ CKE[1];
                    int t2 = s2 ^ CKE[2];
                    int t3 = s3 ^ CKE[3];
                    int round;
                    // round takes the values 4, 12, 20 and 28, doing two rounds per pass for eight
                    // rounds in all, and leaves the loop at 36.
                    for (round = 4; round < 36; round += 8) {
                        int u0 = T0[t0 & 0xff] ^ T1[(t1 >> 8) & 0xff] ^ T2[(t2 >> 16) & 0xff] ^ T3[t3 >>> 24] ^ CKE[round];
                        int u1 = T0[t1 & 0xff] ^ T1[(t2 >> 8) & 0xff] ^ T2[(t3 >> 16) & 0xff] ^ T3[t0 >>> 24] ^ CKE[round + 1];
                        int u2 = T0[t2 & 0xff] ^ T1[(t3 >> 8) & 0xff] ^ T2[(t0 >> 16) & 0xff] ^ T3[t1 >>> 24] ^ CKE[round + 2];
                        int u3 = T0[t3 & 0xff] ^ T1[(t0 >> 8) & 0xff] ^ T2[(t1 >> 16) & 0xff] ^ T3[t2 >>> 24] ^ CKE[round + 3];
                        t0 = T0[u0 & 0xff] ^ T1[(u1 >> 8) & 0xff] ^ T2[(u2 >> 16) & 0xff] ^ T3[u3 >>> 24] ^ CKE[round + 4];
                        t1 = T0[u1 & 0xff] ^ T1[(u2 >> 8) & 0xff] ^ T2[(u3 >> 16) & 0xff] ^ T3[u0 >>> 24] ^ CKE[round + 5];
                        t2 = T0[u2 & 0xff] ^ T1[(u3 >> 8) & 0xff] ^ T2[(u0 >> 16) & 0xff] ^ T3[u1 >>> 24] ^ CKE[round + 6];
                        t3 = T0[u3 & 0xff] ^ T1[(u0 >> 8) & 0xff] ^ T2[(u1 >> 16) & 0xff] ^ T3[u2 >>> 24] ^ CKE[round + 7];
                    }
                    // Ninth round, using CKE[36] to CKE[39].
                    int u0 = T0[t0 & 0xff] ^ T1[(t1 >> 8) & 0xff] ^ T2[(t2 >> 16) & 0xff] ^ T3[t3 >>> 24] ^ CKE[round];
                    int u1 = T0[t1 & 0xff] ^ T1[(t2 >> 8) & 0xff] ^ T2[(t3 >> 16) & 0xff] ^ T3[t0 >>> 24] ^ CKE[round + 1];
                    int u2 = T0[t2 & 0xff] ^ T1[(t3 >> 8) & 0xff] ^ T2[(t0 >> 16) & 0xff] ^ T3[t1 >>> 24] ^ CKE[round + 2];
                    int u3 = T0[t3 & 0xff] ^ T1[(t0 >> 8) & 0xff] ^ T2[(t1 >> 16) & 0xff] ^ T3[t2 >>> 24] ^ CKE[round + 3];
                    int last = round + 4;
                    // The last round uses only the S-box, with no table mixing, and the final key
                    // words CKE[40] to CKE[43].
                    s0 = (SBOX[u0 & 0xff] & 0xff) ^ (SBOX[(u1 >> 8) & 0xff] & 0xff) << 8 ^
                            (SBOX[(u2 >> 16) & 0xff] & 0xff) << 16 ^
                            SBOX[u3 >>> 24] << 24 ^
                            CKE[last];
                    s1 = (SBOX[u1 & 0xff] & 0xff) ^ (SBOX[(u2 >> 8) & 0xff] & 0xff) << 8 ^
                            (SBOX[(u3 >> 16) & 0xff] & 0xff) << 16 ^
                            SBOX[u0 >>> 24] << 24 ^
                            CKE[last + 1];
                    s2 = (SBOX[u2 & 0xff] & 0xff) ^ (SBOX[(u3 >> 8) & 0xff] & 0xff) << 8 ^
                            (SBOX[(u0 >> 16) & 0xff] & 0xff) << 16 ^
                            SBOX[u1 >>> 24] << 24 ^
                            CKE[last + 2];
                    s3 = (SBOX[u3 & 0xff] & 0xff) ^ (SBOX[(u0 >> 8) & 0xff] & 0xff) << 8 ^
                            (SBOX[(u1 >> 16) & 0xff] & 0xff) << 16 ^
                            SBOX[u2 >>> 24] << 24 ^
                            CKE[last + 3];
                }
                // Each word yields two chars: its high 16 bits for the even position and its low
                // 16 bits for the odd one. >> binds tighter than ^, and the char cast keeps only
                // the low 16 bits.
                switch (i % 0x00000008) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ s0 >> 16);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ s0);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ s1 >> 16);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ s1);
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ s2 >> 16);
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ s2);
                        break;
                    case 6:
                        chars[i] = (char) (chars[i] ^ s3 >> 16);
                        break;
                    case 7:
                        chars[i] = (char) (chars[i] ^ s3);
                        break;
                }

            }
        } catch (Exception e) {
            // return what has been decoded so far
        }
        // A new String is built from the array that was changed in place.
        return new String(chars);

    }

    /**
     * Static form of the same unchecked rethrow, used by setOnTriggerEventListener.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

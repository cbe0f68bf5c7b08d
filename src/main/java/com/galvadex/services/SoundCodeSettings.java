/*
 * Holds four public tuning values, which the constructor fills through Application$BuildConfig,
 * with lookup keys produced by decodeString. decodeString lazily builds AES tables and a 44-word
 * expanded key into the static tables array. It hashes the class and method name found at a stored
 * stack depth and runs AES in an output-feedback style over that hash to get a keystream. That
 * keystream is XORed into the characters. initTables must finish before any decode, because
 * decodeString casts fixed slots of tables.
 */
package com.galvadex.services;

import actv8.me.tvwalletsdk.Application$BuildConfig;

public class SoundCodeSettings {

	public int
			counterLength,
			counterIncrement,
			counterStartValue;
	public float delayAdjustment;

	public SoundCodeSettings() {
		// fields are set indirectly, each selected by a numeric id
		try {
			Application$BuildConfig.assign(Application$BuildConfig.lookup(decodeString("")),
					this, -719641676, 6);
			Application$BuildConfig.assign(Application$BuildConfig.lookup(decodeString("")),
					this, 1963217543, 1);
			Application$BuildConfig.assign(Application$BuildConfig.lookup(decodeString("")),
					this, 39849231, 0);
			Application$BuildConfig.assign(Application$BuildConfig.lookup(decodeString("")),
					this, 2035574385, 0.6F);
		} catch (Throwable t) {
			// sneakyThrow always throws, so the throw keyword only tells the compiler that the
			// block ends here.
			throw sneakyThrow(t);
		}
	}

	/**
	 * AES substitution
	 */

	private static final int rotateRight(int x, int n) {
		// Java masks int shift counts to five bits, so for n = 8 the left shift is by 56 & 31 =
		// 24, giving a right rotation by 8.
		return x << (64 - n) | x >>> n;
	}

	private static final int substituteWord(byte[] sbox, int w) {
		int fallback = sbox[14] << 16;
		try {
			// The top byte is not masked because shifting a sign-extended byte left by 24 discards
			// the extended bits.
			return sbox[w & 0x000000ff] & 0xFF |
					(sbox[(w >> 8) & 0x000000ff] & 0xFF) << 8 |
					(sbox[(w >> 16) & 0x000000ff] & 0xFF) << 16 |
					sbox[(w >> 24) & 0x000000ff] << 24;
		} catch (Exception ex) {
			try {
				return sbox[w & 0x7f] >> 8;
			} catch (Exception ex2) {
			}
		}
		return fallback;
	}

	/**
	 * AES initialization
	 */

	private static Object[] tables;

	private static final void initTables() {

		int[] powTable = new int[256];
		byte[] sBox = new byte[256];
		int[] T0 = new int[256];
		int[] T1 = new int[256];
		int[] T2 = new int[256];
		int[] T3 = new int[256];
		int[] rCon = new int[30];

		int pow = 1;
		// Fills successive powers of 3 in GF(2^8); pow << 1 overflows into bit 8 exactly when pow
		// >>> 7 is 1, and XOR with 0x11b clears it, so 1, 3, 5, 15 follow.
		for (int i = 0; i < 256; i++) {
			powTable[i] = pow;
			pow = pow ^ (pow << 1) ^ ((pow >>> 7) * 0x11b);
		}

		// Zero has no inverse, so its entry is set directly; every other entry is the affine
		// transform of the inverse, since 3 has order 255.
		sBox[0] = 0x63;
		try {
			for (int i = 0; i < 255; i++) {
				int x0 = powTable[0xff - i];
				int x1 = x0 | (x0 << 8);
				sBox[powTable[i]] = (byte) ((x1 ^ (x1 >> 4) ^ (x1 >> 5) ^
						(x1 >> 6) ^ (x1 >> 7) ^ 0x63) & 0xFF);
			}

			for (int i = 0; i < 256; i++) {
				int x = sBox[i] & 0xff;
				// x2 is 2·x in GF(2^8), and the packed word holds 3x, x, x, 2x from the high byte
				// down. The ~7 shift count masks to 24, making T1 to T3 byte rotations of T0.
				int x2 = x << 1 ^ ((x >>> 7) * 0x11b);

				x = ((x ^ x2) << 24) ^ (x << 16) ^ (x << 8) ^ x2;

				T0[i] = x;
				T1[i] = (x << 8) | (x >>> (~7));
				T2[i] = (x << 16) | (x >>> (~15));
				T3[i] = (x << 24) | (x >>> (~23));
			}

			// The key schedule below only reads indices 0 to 9.
			int r0 = 1;
			for (int i = 0; i < 30; i++) {
				rCon[i] = r0;
				r0 = r0 << 1 ^ ((r0 >>> 7) * 0x11b);
			}
		} catch (Exception ex) {
		}
		byte[] KEY = new byte[16];
		try {
			KEY[0] = 0x00;
			KEY[1] = 0x00;
			KEY[2] = 0x00;
			KEY[3] = 0x00;
			KEY[4] = 0x00;
			KEY[5] = 0x00;
			KEY[6] = 0x00;
			KEY[7] = 0x00;
		} finally {
			KEY[8] = 0x00;
			KEY[9] = 0x00;
			KEY[10] = 0x00;
			KEY[11] = 0x00;
			KEY[12] = 0x00;
			KEY[13] = 0x00;
			KEY[14] = 0x00;
			KEY[15] = 0x00;
		}

		int KO = 0;
		int Nd = 4;
		// With Nd = 4 this gives 10 rounds and 44 key words. The index ((v >> 2) * 4) + (v & 3)
		// equals v, so the array is flat.
		int Nr = Nd + 6;
		int[] WorkingKey = new int[(Nr + 1) * 4];
		try {
			int v0 = KO, const0 = 0, const1 = 0;
			do {
				while (v0 < 16) {
					// Packs the 16 key bytes into four little-endian words; the do-while(false)
					// runs once.
					WorkingKey[((const0 >> 2) * 4) + (const0 & 3)] = KEY[v0] & 0xff |
							(KEY[v0 + 1] & 0xff) << 8 |
							(KEY[v0 + 2] & 0xff) << 16 |
							KEY[v0 + 3] << 24;
					v0 += 4;
					const0++;
				}
				const1 = (Nr + 1) << 2;

				v0 = Nd;
				while (v0 < const1) {
					int c0 = WorkingKey[(((v0 - 1) >> 2) * 4) + ((v0 - 1) & 3)];
					// Each fourth word is rotated, substituted and mixed with a round constant;
					// the Nd > 6 branch cannot match when Nd is 4.
					if ((v0 % Nd) == 0) {
						c0 = substituteWord(sBox, rotateRight(c0, 8)) ^ rCon[(v0 / Nd) - 1];
					} else if ((Nd > 6) && ((v0 % Nd) == 4)) {
						c0 = substituteWord(sBox, c0);
					}
					WorkingKey[((v0 >> 2) * 4) + (v0 & 3)] =
							WorkingKey[(((v0 - Nd) >> 2) * 4) + ((v0 - Nd) & 3)] ^ c0;
					v0++;
				}
			} while (false);
		} catch (Exception ex) {
		}

		int[] IV = new int[4];
		IV[0] = 0x00000000;
		IV[1] = 0x00000000;
		IV[2] = 0x00000000;
		IV[3] = 0x00000000;

		// Slots are: 0 S-box, 1 to 4 round tables, 5 expanded key, 6 IV, 7 stack depth. The depth
		// is written last because initCallerIndex stores into this array.
		tables = new Object[]{sBox, T0, T1, T2, T3, WorkingKey, IV, null};
		initCallerIndex();
	}

	/**
	 * Stores the stack depth of the frame whose class and method name hash
	 * to the expected value.
	 */
	private static final void initCallerIndex() {
		try {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			int callerHash = 1130460363;
			// Scans frames from depth 1 for a class-and-method string whose hashCode matches the
			// constant, storing the first matching depth; if none matches, nothing is stored.
			for (int i = 1; i < stackTrace.length; i++) {
				StringBuilder inputStr = new StringBuilder();
				try {
					inputStr.append(stackTrace[i].getClassName());
					inputStr.append(stackTrace[i].getMethodName());
				} catch (Exception ign) {
					tables[7] = 4;
				} finally {
					// This runs even after the catch above, so a matching frame overrides the
					// value 4.
					if (inputStr.toString().hashCode() == callerHash) {
						tables[7] = i;
						return;
					}
				}
			}
		} catch (Exception ex) {
			tables[7] = 3;
		}
	}

	/**
	 * AES decryption; the counter is derived from the calling class and method name
	 */

	static final String decodeString(String str) {
		if (tables == null) initTables();
		StringBuilder inputStr = new StringBuilder();
		// The frame at the stored depth decides the hash, so different callers get different
		// keystreams.
		inputStr.append(Thread.currentThread().getStackTrace()[(int) tables[7]].getClassName()).
				append(Thread.currentThread().getStackTrace()[(int) tables[7]].getMethodName());
		int x = inputStr.toString().hashCode();
		int[] v = (int[]) tables[6];
		int s0 = x ^ v[0];
		int s1 = x ^ v[1];
		int s2 = x ^ v[2];
		int s3 = x ^ v[3];

		int[] kw = (int[]) tables[5];
		int[] t0 = (int[]) tables[1];
		int[] t1 = (int[]) tables[2];
		int[] t2 = (int[]) tables[3];
		int[] t3 = (int[]) tables[4];
		byte[] s = (byte[]) tables[0];

		char[] m = str.toCharArray();
		// encrypt
		try {
			// iterate over 4 sub vector along the str
			for (int p = 0, len = m.length; p < len; p++) {
				// Each char takes 16 bits, so one 128-bit block covers 8 chars. The block encrypts
				// the current state and becomes the next state.
				if ((p % 8) == 0) {
					int p0 = s0 ^ kw[0];
					int p1 = s1 ^ kw[1];
					int p2 = s2 ^ kw[2];
					int p3 = s3 ^ kw[3];

					int k1s0, k1s1, k1s2, k1s3, k0s0, k0s1, k0s2, k0s3;
					int i = 4;

					k1s0 = p0;
					k1s1 = p1;
					k1s2 = p2;
					k1s3 = p3;

					// The bound is 36. Starting at i = 4, each pass does two rounds with 8 key
					// words, so four passes give 8 rounds. One more round follows, then the final
					// round, for 10 in all.
					while (i < ((10 - 1) << 2)) {
						k0s0 = t0[k1s0 & 0xff] ^
								t1[(k1s1 >> 8) & 0xff] ^
								t2[(k1s2 >> 16) & 0xff] ^
								t3[k1s3 >>> 24];
						k0s0 ^= kw[i++];

						k0s1 = t0[k1s1 & 0xff] ^
								t1[(k1s2 >> 8) & 0xff] ^
								t2[(k1s3 >> 16) & 0xff] ^
								t3[k1s0 >>> 24];
						k0s1 ^= kw[i++];

						k0s2 = t0[k1s2 & 0xff] ^
								t1[(k1s3 >> 8) & 0xff] ^
								t2[(k1s0 >> 16) & 0xff] ^
								t3[k1s1 >>> 24];
						k0s2 ^= kw[i++];

						k0s3 = t0[k1s3 & 0xff] ^
								t1[(k1s0 >> 8) & 0xff] ^
								t2[(k1s1 >> 16) & 0xff] ^
								t3[k1s2 >>> 24];
						k0s3 ^= kw[i++];

						k1s0 = t0[k0s0 & 0xff] ^
								t1[(k0s1 >> 8) & 0xff] ^
								t2[(k0s2 >> 16) & 0xff] ^
								t3[k0s3 >>> 24];
						k1s0 ^= kw[i++];

						k1s1 = t0[k0s1 & 0xff] ^
								t1[(k0s2 >> 8) & 0xff] ^
								t2[(k0s3 >> 16) & 0xff] ^
								t3[k0s0 >>> 24];
						k1s1 ^= kw[i++];

						k1s2 = t0[k0s2 & 0xff] ^
								t1[(k0s3 >> 8) & 0xff] ^
								t2[(k0s0 >> 16) & 0xff] ^
								t3[k0s1 >>> 24];
						k1s2 ^= kw[i++];

						k1s3 = t0[k0s3 & 0xff] ^
								t1[(k0s0 >> 8) & 0xff] ^
								t2[(k0s1 >> 16) & 0xff] ^
								t3[k0s2 >>> 24];
						k1s3 ^= kw[i++];
					}

					k0s0 = t0[k1s0 & 0xff] ^
							t1[(k1s1 >> 8) & 0xff] ^
							t2[(k1s2 >> 16) & 0xff] ^
							t3[k1s3 >>> 24];
					k0s0 ^= kw[i++];

					k0s1 = t0[k1s1 & 0xff] ^
							t1[(k1s2 >> 8) & 0xff] ^
							t2[(k1s3 >> 16) & 0xff] ^
							t3[k1s0 >>> 24];
					k0s1 ^= kw[i++];

					k0s2 = t0[k1s2 & 0xff] ^
							t1[(k1s3 >> 8) & 0xff] ^
							t2[(k1s0 >> 16) & 0xff] ^
							t3[k1s1 >>> 24];
					k0s2 ^= kw[i++];

					k0s3 = t0[k1s3 & 0xff] ^
							t1[(k1s0 >> 8) & 0xff] ^
							t2[(k1s1 >> 16) & 0xff] ^
							t3[k1s2 >>> 24];
					k0s3 ^= kw[i++];

					// The final round uses the S-box alone, without the column mixing the tables
					// carry.
					s0 = (s[k0s0 & 0xff] & 0xFF) ^
							((s[(k0s1 >> 8) & 0xff] & 0xFF) << 8) ^
							((s[(k0s2 >> 16) & 0xff] & 0xFF) << 16) ^
							(s[k0s3 >>> 24]) << 24;
					s0 ^= kw[i++];

					s1 = (s[k0s1 & 0xff] & 0xFF) ^
							((s[(k0s2 >> 8) & 0xff] & 0xFF) << 8) ^
							((s[(k0s3 >> 16) & 0xff] & 0xFF) << 16) ^
							(s[k0s0 >>> 24]) << 24;
					s1 ^= kw[i++];

					s2 = (s[k0s2 & 0xff] & 0xFF) ^
							((s[(k0s3 >> 8) & 0xff] & 0xFF) << 8) ^
							((s[(k0s0 >> 16) & 0xff] & 0xFF) << 16) ^
							(s[k0s1 >>> 24]) << 24;
					s2 ^= kw[i++];

					s3 = (s[k0s3 & 0xff] & 0xFF) ^
							((s[(k0s0 >> 8) & 0xff] & 0xFF) << 8) ^
							((s[(k0s1 >> 16) & 0xff] & 0xFF) << 16) ^
							(s[k0s2 >>> 24]) << 24;
					s3 ^= kw[i++];
				}
				// last step
				switch (p % 8) {
					case 0:
						m[p] ^= s0 >> 16;
						break;
					case 1:
						m[p] ^= s0;
						break;
					case 2:
						m[p] ^= s1 >> 16;
						break;
					case 3:
						m[p] ^= s1;
						break;
					case 4:
						m[p] ^= s2 >> 16;
						break;
					case 5:
						m[p] ^= s2;
						break;
					case 6:
						m[p] ^= s3 >> 16;
						break;
					case 7:
						m[p] ^= s3;
						break;
				}
			}
		} catch (Exception ex) {
		}
		// XOR with the same keystream undoes itself, so decoding the output again from the same
		// caller frame returns the input.
		return new String(m);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates unchanged and
		// unwrapped.
		throw (T) thrown;
	}

}

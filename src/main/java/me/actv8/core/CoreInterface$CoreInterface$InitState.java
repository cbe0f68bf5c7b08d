package me.actv8.core;

public class CoreInterface$CoreInterface$InitState {


	//Stores all of the tables into a single array
	private static Object[] state;



	private static final int rotateRight(int value, int cycles) {
		return (value >>> cycles | value << -cycles);
	}

	//Replaces a word using the substitution box
	private static final int substituteWord(byte[] sRbox, int value) {
		int fallback = sRbox[14] << 16;
		try {
			return sRbox[value & 0xFF] & 0xFF | (sRbox[value >> 8 & 0xFF] & 0xFF) << 8 |
					(sRbox[value >> 16 & 0xFF] & 0xFF) << 16 | sRbox[value >> 24 & 0xFF] << 24;
		}
		catch (Exception e) {
			try {
				return sRbox[value & 0x7F] >> 8;
			}
			catch (Exception e2) {
				return fallback;
			}
		}

	}

	//Creates all of the arrays necessary to represent the key schedule
	private static final void isOnPause28960() {
		int[] tempRbox = new int[256];
		byte[] sRbox = new byte[256];
		int[] t0 = new int[256];
		int[] t1 = new int[256];
		int[] t2 = new int[256];
		int[] t3 = new int[256];
		int[] rcon = new int[30];

		int rbox = 1;

		for (int i = 0; i < 256; ++i) {
			tempRbox[i] = rbox;
			// Doubles in GF(2^8). XOR with 283 applies the AES reduction whenever bit 7 was set,
			// which keeps rbox below 256.
			int ex2 = rbox << 1 ^ (rbox >>> 7) * 283;
			rbox = ex2 ^ rbox;
		}

		// Zero is never a power of 3, so the loop below never sets this entry.
		sRbox[0] = 99;

		try {
			for (int i = 0; i < 255; ++i) {
				// tempRbox holds the powers of 3 in GF(2^8), which repeat every 255 steps, so
				// tempRbox[255 - i] is the inverse of tempRbox[i]. The affine step with 99 then
				// gives the AES S-box.
				int converted = tempRbox[255 - i];
				converted |= converted << 8;		
				sRbox[tempRbox[i]] = (byte) 
						(converted ^ (converted >> 4 ^ converted >> 5 ^ converted >> 6 ^ converted >> 7) ^ 99);
			}

			for (int i = 0; i < 256; ++i) {
				int ex1 = sRbox[i] & 0xff;


				int ex2 = ex1 << 1 ^ (ex1 >>> 7) * 283;

				int ex3 = ex1 ^ ex2;
				int ex4 = ex1 << 16;
				int ex5 = ex1 << 8;
				int ex6 = ex3 << 24 ^ ex4 ^ ex5 ^ ex2;
				int ex7 = ~0;
				ex6 &= ex7;

				t0[i] = ex6;
				// t1 to t3 are t0 rotated left by 8, 16 and 24 bits; a shift by -8 acts as a shift
				// by 24.
				t1[i] = ex6 << 8 | (ex6 >>> -8);
				t2[i] = ex6 << 16 | (ex6 >>> -16);
				t3[i] = ex6 << 24 | (ex6 >>> -24);
			}

			int ex1 = 1;
			for (int i = 0; i < 30; ++i) {
				rcon[i] = ex1;
				ex1 = ex1 << 1 ^ (ex1 >>> 7) * 283;
			}
		}

		catch (Exception e) {
			//do nothing
		}

		byte[] tempKey = new byte[16];

		try {
			tempKey[0] = 0;
			tempKey[1] = 0;
			tempKey[2] = 0;
			tempKey[3] = 0;
			tempKey[4] = 0;
			tempKey[5] = 0;
			tempKey[6] = 0;
			tempKey[7] = 0;

		}

		catch (Exception e) {
			//do nothing
		}

		finally {
			tempKey[8] = 0;
			tempKey[9] = 0;
			tempKey[10] = 0;
			tempKey[11] = 0;
			tempKey[12] = 0;
			tempKey[13] = 0;
			tempKey[14] = 0;
			tempKey[15] = 0;
		}


		int nk = 4;
		int nr = nk + 6;

		int[] keySchedule = new int[(nr + 1) * 4];

		try {
			//Loads the key bytes as little-endian words
			for (int i = 0, del = 0; del < 16; del += 4, ++i) {
				// The index expression equals i. The words are little-endian, and the top byte
				// needs no mask because its sign bits shift out.
				keySchedule[(i >> 2) * 4 + (i & 3)] = tempKey[del] & 0xff | (tempKey[del + 1] & 0xff) << 8 |
						(tempKey[del + 2] & 0xff) << 16 | tempKey[del + 3] << 24;
			}

			int ex1 = nr + 1 << 2;

			for (int i = nk; i < ex1; ++i) {
				int tmp = keySchedule[((i-1) >> 2) * 4 + ((i-1) & 3)];
				if (i % nk == 0) {
					// For little-endian words, rotating right by 8 is the RotWord step. Only
					// rcon[0] to rcon[9] are reached.
					tmp = substituteWord(sRbox, rotateRight(tmp, 8)) ^ rcon[i / nk - 1];
				}
				else if (nk > 6 && i % nk == 4) {
					tmp = substituteWord(sRbox, tmp);
				}

				keySchedule[(i >> 2) * 4 + (i & 3)] = keySchedule[((i - nk) >> 2) * 4 + ((i - nk) & 3)] ^ tmp;
			}
		}

		catch (Exception e) {
			//do nothing
		}

		int[] keySeed = new int[4];
		keySeed[0] = 1317217962;
		keySeed[1] = -1226337003;
		keySeed[2] = 1407497726;
		keySeed[3] = -1115341772;

		Object[] tables = new Object[8];

		tables[0] = sRbox;
		tables[1] = t0;
		tables[2] = t1;
		tables[3] = t2;
		tables[4] = t3;
		tables[5] = keySchedule;
		tables[6] = keySeed;

		// This must be assigned before valueOf(), which writes slot 7.
		state = tables;

		valueOf();
	}

	//Finds the stack index whose class and method name match the expected hash
	private static final void valueOf() {

		try {
			StackTraceElement[] callingClasses = Thread.currentThread().getStackTrace();

			int hashVal = -765598066;

			int len = callingClasses.length;

			// Starting at 1 skips the first element. If no frame matches, slot 7 stays null and
			// the unboxing in valueOf(String) throws.
			for (int i = 1; i < len; ++i) {
				StringBuilder builder = new StringBuilder();

				try {
					builder.append(callingClasses[i].getClassName());
					builder.append(callingClasses[i].getMethodName());
				}

				catch (Exception e) {
					// The loop continues after this, so a later match still overwrites it.
					state[7] = 4;
				}

				finally {
					if (builder.toString().hashCode() == hashVal) {
						state[7] = i;
						return;
					}
				}
			}
		}

		catch (Exception e) {
			state[7] = 3;
		}

	}

	//Decrypts a string; the key stream is seeded from the hash of a stack frame's class and method name
	static final String valueOf(String str) {

		if (state == null) {
			isOnPause28960();
		}

		StackTraceElement[] callingClasses = Thread.currentThread().getStackTrace();
		int ex1 = (int) state[7];

		StringBuilder builder = new StringBuilder();
		// state[7] is found during initialization, when this method sits deeper on the stack. The
		// same index is reused on every later call, so which frame gets hashed depends on the
		// current call depth.
		String ex6 = builder.append(callingClasses[ex1].getClassName() + 
				callingClasses[(int) state[7]].getMethodName()).toString();

		int hash = ex6.hashCode();
		
		
		int[] keySeed = 	(int[]) state[6];
		int s0 =  	hash ^  keySeed[0];
		int s1 =  	hash ^  keySeed[1];
		int s2 =  	hash ^  keySeed[2];
		int s3 =   	hash ^  keySeed[3];
		
		
		
		
		int[] tempKey = 	(int[]) state[5];
		int[] t0 = 	(int[]) state[1];
		int[] t1 = 	(int[]) state[2];
		int[] t2 = 	(int[]) state[3];
		int[] t3 = 	(int[]) state[4];
		byte[] sRbox = (byte[]) state[0];

		// A null str throws here. An empty one is returned unchanged.
		char[] chars = str.toCharArray();

		int len = chars.length;
	
		int del = 0;
		try {
			while (del < len) {

				//Every 8 chars the block is encrypted again and its output becomes the next key stream
				if (del % 8 == 0) {
					int r0 = s0 ^ tempKey[0];
					int r1 = s1 ^ tempKey[1];
					int r2 = s2 ^ tempKey[2];
					int r3 = s3 ^ tempKey[3];

					int round;
					// Four passes of two rounds each use key words 4 to 35. round then ends at 36
					// for the ninth round, and the final round uses words 40 to 43, all 44 words.
					for (round = 4; round < 36; round += 8) {
						int a0 = t0[r0 & 0xff] ^ t1[r1 >> 8 & 0xff] ^ t2[r2 >> 16 & 0xff] ^ t3[r3 >>> 24]
								^ tempKey[round];
						int a1 = t0[r1 & 0xff] ^ t1[r2 >> 8 & 0xff] ^ t2[r3 >> 16 & 0xff] ^ t3[r0 >>> 24]
								^ tempKey[round + 1];
						int a2 = t0[r2 & 0xff] ^ t1[r3 >> 8 & 0xff] ^ t2[r0 >> 16 & 0xff] ^ t3[r1 >>> 24]
								^ tempKey[round + 2];
						int a3 = t0[r3 & 0xff] ^ t1[r0 >> 8 & 0xff] ^ t2[r1 >> 16 & 0xff] ^ t3[r2 >>> 24]
								^ tempKey[round + 3];

						r0 = t0[a0 & 0xff] ^ t1[a1 >> 8 & 0xff] ^ t2[a2 >> 16 & 0xff] ^ t3[a3 >>> 24]
								^ tempKey[round + 4];
						r1 = t0[a1 & 0xff] ^ t1[a2 >> 8 & 0xff] ^ t2[a3 >> 16 & 0xff] ^ t3[a0 >>> 24]
								^ tempKey[round + 5];
						r2 = t0[a2 & 0xff] ^ t1[a3 >> 8 & 0xff] ^ t2[a0 >> 16 & 0xff] ^ t3[a1 >>> 24]
								^ tempKey[round + 6];
						r3 = t0[a3 & 0xff] ^ t1[a0 >> 8 & 0xff] ^ t2[a1 >> 16 & 0xff] ^ t3[a2 >>> 24]
								^ tempKey[round + 7];
					}

					int a0 = t0[r0 & 0xff] ^ t1[r1 >> 8 & 0xff] ^ t2[r2 >> 16 & 0xff] ^ t3[r3 >>> 24]
							^ tempKey[round];
					int a1 = t0[r1 & 0xff] ^ t1[r2 >> 8 & 0xff] ^ t2[r3 >> 16 & 0xff] ^ t3[r0 >>> 24]
							^ tempKey[round + 1];
					int a2 = t0[r2 & 0xff] ^ t1[r3 >> 8 & 0xff] ^ t2[r0 >> 16 & 0xff] ^ t3[r1 >>> 24]
							^ tempKey[round + 2];
					int a3 = t0[r3 & 0xff] ^ t1[r0 >> 8 & 0xff] ^ t2[r1 >> 16 & 0xff] ^ t3[r2 >>> 24]
							^ tempKey[round + 3];

					int last = round + 4;

					//Final round uses only the substitution box
					s0 = sRbox[a0 & 0xff] & 0xff ^ (sRbox[a1 >> 8 & 0xff] & 0xff) << 8
							^ (sRbox[a2 >> 16 & 0xff] & 0xff) << 16 ^ sRbox[a3 >>> 24] << 24 ^ tempKey[last];
					s1 = sRbox[a1 & 0xff] & 0xff ^ (sRbox[a2 >> 8 & 0xff] & 0xff) << 8
							^ (sRbox[a3 >> 16 & 0xff] & 0xff) << 16 ^ sRbox[a0 >>> 24] << 24 ^ tempKey[last + 1];
					s2 = sRbox[a2 & 0xff] & 0xff ^ (sRbox[a3 >> 8 & 0xff] & 0xff) << 8
							^ (sRbox[a0 >> 16 & 0xff] & 0xff) << 16 ^ sRbox[a1 >>> 24] << 24 ^ tempKey[last + 2];
					s3 = sRbox[a3 & 0xff] & 0xff ^ (sRbox[a0 >> 8 & 0xff] & 0xff) << 8
							^ (sRbox[a1 >> 16 & 0xff] & 0xff) << 16 ^ sRbox[a2 >>> 24] << 24 ^ tempKey[last + 3];
				}

				// Each 32-bit word gives two chars, high half first, so one 128-bit block covers 8
				// chars. Because this is an XOR, the same call both encodes and decodes for a
				// given frame hash.
				switch (del % 8) {
					case 0:
						chars[del] = (char) (s0 >> 16 ^ chars[del]);
						break;
					case 1:
						chars[del] = (char) (s0 ^ chars[del]);
						break;
					case 2:
						chars[del] = (char) (s1 >> 16 ^ chars[del]);
						break;
					case 3:
						chars[del] = (char) (s1 ^ chars[del]);
						break;
					case 4:
						chars[del] = (char) (s2 >> 16 ^ chars[del]);
						break;
					case 5:
						chars[del] = (char) (s2 ^ chars[del]);
						break;
					case 6:
						chars[del] = (char) (s3 >> 16 ^ chars[del]);
						break;
					case 7:
						chars[del] = (char) (s3 ^ chars[del]);
						break;
					default:
						break;
				}

				++del;
			}
		}

		catch (Exception e) {
			//do nothing
		}
		
		return new String(chars);
	}

}

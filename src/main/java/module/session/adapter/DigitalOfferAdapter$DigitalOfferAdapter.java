/*
 * Decodes strings by XORing their characters with a keystream from an AES-128 block cipher run in
 * output-feedback mode. On first use, ecf3120 builds the S-box, four round tables and the 44-word
 * expanded key, stores them with the initial block in the shared tables array, and calls
 * findCallerIndex to record a stack depth in slot 7. decrypt mixes the hash of the class and
 * method name at that depth into the initial block, so different callers get different keystreams.
 * Because XOR is its own inverse, one routine both encodes and decodes.
 */
package module.session.adapter;

public class DigitalOfferAdapter$DigitalOfferAdapter {
	
	/**
	 * Filled once by ecf3120: slot 0 holds the S-box, 1–4 the round tables, 5 the expanded key, 6
	 * the initial block and 7 the boxed stack index; it stays null until the first decrypt call.
	 */
	private static Object[] tables; 

	/**
	 * Rotates a 32-bit word right by the given number of bits.
	 */
	private static final int rotateRight( int word, int  distance )
    {
        // Java masks shift counts to five bits, so distance 0 returns the word unchanged; the key
        // schedule passes 8, which turns 0x11223344 into 0x44112233.
        return ( word << ( 32 - distance ) ) | ( word >>> distance );
    }

	/**
	 * Applies the S-box to each byte of a word.
	 */
	private static final int subWord( byte[] sBox, int input )
    {
        // The top byte needs no mask, because shifting a sign-extended byte left by 24 drops the
        // extra bits.
        try {

        	return(
                        (sBox[ input >> 16 & 0xff ] & 0xff) << 16 |
                        (sBox[ input >> 8 & 0xff ] & 0xff) << 8 | 
                        (sBox[ input & 0xff ] & 0xff) |
                        (sBox[ input >> 24 & 0xff ] << 24)
                        );

		} catch (Exception e) {
        	// Won't happen.
        	return sBox[ input & 0x7f ] >> 8;
        }

    }

	/**
	 * Builds the S-box, the round tables and the expanded key.
	 * Keep this name: the class and method names of stack frames are matched by hash.
	 */
	private static final void ecf3120()
    {
        // Sizes
        final int n = 256;

        // Tables to create.
        int[] allPow = new int[n];
        byte[] S = new byte[n];
        // Each Tn entry packs the MixColumns column for one substituted byte, rotated by 8n bits;
        // decrypt's choice of source words supplies the row shifts.
        int[] T0 = new int[n];
        int[] T1 = new int[n];
        int[] T2 = new int[n];
        int[] T3 = new int[n];
        int[] rcon = new int[30];

        // Powers of 3 in GF(2^8) with x^8+x^4+x^3+x+1.
        int poly = 1, poly2 = 283;
        // Multiplying by 3 is poly ^ 2·poly, and when bit 7 is set (poly >>> 7) * 283 removes the
        // modulus: 0x80 gives 0x80 ^ 0x100 ^ 0x11B = 0x9B.
        for( int i = 0; i < n; i++ )
        {
            allPow[ i ] = poly;
            poly = poly ^ ( poly << 1 ) ^ ( ( poly >>> 7 ) * poly2 );			
        }

        // S-box: multiplicative inverse followed by the affine transformation.
        S[0] = 0x63;
        for( int i = 0; i < 255; i++ ) {
            // Since 3 has order 255, allPow[255 - i] is the inverse of allPow[i]; the affine step
            // XORs rotations taken from a doubled copy, so for i = 0 the value 1 maps to 0x7C.
            int v = allPow[ 255 - i ];
            int b = v | ( v << 8 );
            S[ allPow[ i ] ] = (byte) ( b ^ ( b >> 4 ^ b >> 5 ^ b >> 6 ^ b >> 7 ) ^ 0x63 );
        }

        // Round tables.
        for (int i=0; i < n; i++) { 
            // b is 2·s in the field; the packed word holds 3·s at the top, then s, s, and 2·s at
            // the bottom.
            int v = S[i] & 0xff;
            int b = ( v << 1 ) ^ ( ( v >>> 7 ) * 283 );
            v = ((v ^ b) << 24) ^ (v << 16) ^ (v << 8) ^ b;
            T0[ i ] = v;
            T1[ i ] = v << 8 | v >>> 24;
            T2[ i ] = v << 16 | v >>> 16;
            T3[ i ] = v << 24 | v >>> 8;
        }        
        
        // Precompute rcon.
        int r = 1;
        // Entry i is 2^i in the field; a 4-word key reads only indices 0 to 9, since i / _keyLen -
        // 1 reaches 9 at i = 40.
        for( int i = 0; i < 30; i++ )
        {
            rcon[ i ] = r;
            r = r << 1 ^ ( (r>>>7) * 283 );
        }
        
        // Master key (placeholder values).
        byte[] mk = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        // Key init.
        int _keyLen = ( mk.length / 4 );
        // A 16-byte key gives _keyLen 4, _rounds 10 and 44 key words, the 44 indices decrypt
        // reads.
        int _rounds = _keyLen + 6;
        int _Ke[] = new int[ ( _rounds + 1 ) << 2 ];
        // Key bytes are packed little-endian; (i >> 2) * 4 + (i & 3) equals i, so words are stored
        // in order.
        for( int i = 0, t = 0; i < _keyLen; i++, t += 4 ) {
            _Ke[ (i >> 2) * 4 + (i & 3) ] = ((int)mk[ t ] & 0xff) | (((int)mk[ t + 1 ] & 0xff) << 8) | (((int)mk[ t + 2 ] & 0xff) << 16) | (mk[ t + 3 ] << 24);
        }
        for( int i = _keyLen; i < ((_rounds + 1) << 2); i++ ) {
            int temp = _Ke[ ((i-1) >> 2) * 4 + ((i-1) & 3) ];
            // Every fourth word is rotated, substituted and XORed with a round constant; the
            // second branch needs _keyLen above 6 and never runs for a 4-word key.
            if( (i % _keyLen) == 0 ) {
                temp = subWord( S, rotateRight( temp, 8 ) ) ^ rcon[ i / _keyLen - 1 ];
            } else if (_keyLen > 6 && i % _keyLen == 4) {
                temp = subWord( S, temp );
            }
            // Each word is the one _keyLen places back XORed with temp, so word 4 is word 0 ^
            // temp.
            _Ke[ (i >> 2) * 4 + (i & 3) ] = _Ke[ ((i - _keyLen) >> 2) * 4 + ((i - _keyLen) & 3) ] ^ temp;
        }
        // Initial block, mixed with the caller's hash (placeholder values).
        int[] seed = new int[]{ 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
        tables = new Object[]{S, T0, T1, T2, T3, _Ke, seed, null};
        findCallerIndex();
    }

    /**
     * Stores the index of the stack frame whose class and method name hash to a fixed value.
     * Falls back to 4 when a frame can't be read, and to 3 when the stack can't be walked.
     */
    private static final void findCallerIndex() {
    	// The finally block runs even after a failed name read, testing the empty string, so the
    	// loop keeps scanning after storing 4; the first match stores its index and returns.
    	try {
	    	StackTraceElement[] stack = Thread.currentThread().getStackTrace();
	    	for (int index = 1; index < stack.length; index++) {
		    	String calledfrom = "";
		    	try {
			    	calledfrom += stack[index].getClassName() + stack[index].getMethodName();
		    	} catch (Exception ex) {
		    		tables[7] = 4;
		    	} finally {
			    	if (calledfrom.hashCode() == -1797062069) {
			    		tables[7] = index;
			    		return;
			    	}
		    	}
	    	}
    	} catch (Exception ex) {
    		tables[7] = 3;
    	}
    }    

    /**
     * XORs the text with an AES-128 output-feedback keystream whose initial block
     * depends on the class and method name of a stack frame.
     */
	static final String decrypt(String encrypted) {
			// Only the first call builds the tables; later calls reuse them.
			if (tables == null) ecf3120();			
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			// The stored index is applied to this method's own stack, and the hash of that frame's
			// class and method name is XORed into all four words of the initial block.
			int hash = (stack[((Integer)tables[7]).intValue()].getClassName()+stack[((Integer)tables[7]).intValue()].getMethodName()).hashCode(); 
		    int s0 = ((int[])tables[6])[0] ^ hash, 
		    	s1 = ((int[])tables[6])[1] ^ hash,
				s2 = ((int[])tables[6])[2] ^ hash,
				s3 = ((int[])tables[6])[3] ^ hash;
			int[] _Ke = ((int[])tables[5]);
		    int[] T0 = ((int[])tables[1]); 						 
			int[] T1 = ((int[])tables[2]);						 
			int[] T2 = ((int[])tables[3]);						 
			int[] T3 = ((int[])tables[4]);		
		    byte[] S = ((byte[])tables[0]);
		    char[] text = encrypted.toCharArray();		    
		    int t0, t1, t2, t3, a, b, c, d;
		    // A new block is made at every eighth character, since eight 16-bit characters use all
		    // 128 bits.
		    for (int i = 0, len = text.length; i < len; i ++) {
			    if (i % 8 == 0) { 	                
			        // Key words 0–3 are added first, then nine full rounds of table lookups each
			        // use four more key words.
			        t0 = s0 ^ _Ke[0];
			        t1 = s1 ^ _Ke[1];
			        t2 = s2 ^ _Ke[2];
			        t3 = s3 ^ _Ke[3];
		
			        a = (T0[ t0  & 0xff ] ^ T1[ t1 >> 8 & 0xff ] ^ T2[ t2 >> 16 & 0xff ] ^ T3[ t3 >>> 24 ] ^ _Ke[ 4 ]);
			        b = (T0[ t1  & 0xff ] ^ T1[ t2 >> 8 & 0xff ] ^ T2[ t3 >> 16 & 0xff ] ^ T3[ t0 >>> 24 ] ^ _Ke[ 5 ]);
			        c = (T0[ t2  & 0xff ] ^ T1[ t3 >> 8 & 0xff ] ^ T2[ t0 >> 16 & 0xff ] ^ T3[ t1 >>> 24 ] ^ _Ke[ 6 ]);
			        d = (T0[ t3  & 0xff ] ^ T1[ t0 >> 8 & 0xff ] ^ T2[ t1 >> 16 & 0xff ] ^ T3[ t2 >>> 24 ] ^ _Ke[ 7 ]);
		
			        t0 = (T0[ a & 0xff ] ^ T1[ b >> 8 & 0xff ] ^ T2[ c >> 16 & 0xff ] ^ T3[ d >>> 24 ] ^ _Ke[ 8 ]);
			        t1 = (T0[ b & 0xff ] ^ T1[ c >> 8 & 0xff ] ^ T2[ d >> 16 & 0xff ] ^ T3[ a >>> 24 ] ^ _Ke[ 9 ]);
			        t2 = (T0[ c & 0xff ] ^ T1[ d >> 8 & 0xff ] ^ T2[ a >> 16 & 0xff ] ^ T3[ b >>> 24 ] ^ _Ke[ 10 ]);
			        t3 = (T0[ d & 0xff ] ^ T1[ a >> 8 & 0xff ] ^ T2[ b >> 16 & 0xff ] ^ T3[ c >>> 24 ] ^ _Ke[ 11 ]);
		
			        a = (T0[ t0 & 0xff ] ^ T1[ t1 >> 8 & 0xff ] ^ T2[ t2 >> 16 & 0xff ] ^ T3[ t3 >>> 24 ] ^ _Ke[ 12 ]);
			        b = (T0[ t1 & 0xff ] ^ T1[ t2 >> 8 & 0xff ] ^ T2[ t3 >> 16 & 0xff ] ^ T3[ t0 >>> 24 ] ^ _Ke[ 13 ]);
			        c = (T0[ t2 & 0xff ] ^ T1[ t3 >> 8 & 0xff ] ^ T2[ t0 >> 16 & 0xff ] ^ T3[ t1 >>> 24 ] ^ _Ke[ 14 ]);
			        d = (T0[ t3 & 0xff ] ^ T1[ t0 >> 8 & 0xff ] ^ T2[ t1 >> 16 & 0xff ] ^ T3[ t2 >>> 24 ] ^ _Ke[ 15 ]);
		
			        t0 = (T0[ a & 0xff ] ^ T1[ b >> 8 & 0xff ] ^ T2[ c >> 16 & 0xff ] ^ T3[ d >>> 24 ] ^ _Ke[ 16 ]);
			        t1 = (T0[ b & 0xff ] ^ T1[ c >> 8 & 0xff ] ^ T2[ d >> 16 & 0xff ] ^ T3[ a >>> 24 ] ^ _Ke[ 17 ]);
			        t2 = (T0[ c & 0xff ] ^ T1[ d >> 8 & 0xff ] ^ T2[ a >> 16 & 0xff ] ^ T3[ b >>> 24 ] ^ _Ke[ 18 ]);
			        t3 = (T0[ d & 0xff ] ^ T1[ a >> 8 & 0xff ] ^ T2[ b >> 16 & 0xff ] ^ T3[ c >>> 24 ] ^ _Ke[ 19 ]);
		
			        a = (T0[ t0 & 0xff ] ^ T1[ t1 >> 8 & 0xff ] ^ T2[ t2 >> 16 & 0xff ] ^ T3[ t3 >>> 24 ] ^ _Ke[ 20 ]);
			        b = (T0[ t1 & 0xff ] ^ T1[ t2 >> 8 & 0xff ] ^ T2[ t3 >> 16 & 0xff ] ^ T3[ t0 >>> 24 ] ^ _Ke[ 21 ]);
			        c = (T0[ t2 & 0xff ] ^ T1[ t3 >> 8 & 0xff ] ^ T2[ t0 >> 16 & 0xff ] ^ T3[ t1 >>> 24 ] ^ _Ke[ 22 ]);
			        d = (T0[ t3 & 0xff ] ^ T1[ t0 >> 8 & 0xff ] ^ T2[ t1 >> 16 & 0xff ] ^ T3[ t2 >>> 24 ] ^ _Ke[ 23 ]);
		
			        t0 = (T0[ a & 0xff ] ^ T1[ b >> 8 & 0xff ] ^ T2[ c >> 16 & 0xff ] ^ T3[ d >>> 24 ] ^ _Ke[ 24 ]);
			        t1 = (T0[ b & 0xff ] ^ T1[ c >> 8 & 0xff ] ^ T2[ d >> 16 & 0xff ] ^ T3[ a >>> 24 ] ^ _Ke[ 25 ]);
			        t2 = (T0[ c & 0xff ] ^ T1[ d >> 8 & 0xff ] ^ T2[ a >> 16 & 0xff ] ^ T3[ b >>> 24 ] ^ _Ke[ 26 ]);
			        t3 = (T0[ d & 0xff ] ^ T1[ a >> 8 & 0xff ] ^ T2[ b >> 16 & 0xff ] ^ T3[ c >>> 24 ] ^ _Ke[ 27 ]);
		
			        a = (T0[ t0 & 0xff ] ^ T1[ t1 >> 8 & 0xff ] ^ T2[ t2 >> 16 & 0xff ] ^ T3[ t3 >>> 24 ] ^ _Ke[ 28 ]);
			        b = (T0[ t1 & 0xff ] ^ T1[ t2 >> 8 & 0xff ] ^ T2[ t3 >> 16 & 0xff ] ^ T3[ t0 >>> 24 ] ^ _Ke[ 29 ]);
			        c = (T0[ t2 & 0xff ] ^ T1[ t3 >> 8 & 0xff ] ^ T2[ t0 >> 16 & 0xff ] ^ T3[ t1 >>> 24 ] ^ _Ke[ 30 ]);
			        d = (T0[ t3 & 0xff ] ^ T1[ t0 >> 8 & 0xff ] ^ T2[ t1 >> 16 & 0xff ] ^ T3[ t2 >>> 24 ] ^ _Ke[ 31 ]);
		
			        t0 = (T0[ a & 0xff ] ^ T1[ b >> 8 & 0xff ] ^ T2[ c >> 16 & 0xff ] ^ T3[ d >>> 24 ] ^ _Ke[ 32 ]);
			        t1 = (T0[ b & 0xff ] ^ T1[ c >> 8 & 0xff ] ^ T2[ d >> 16 & 0xff ] ^ T3[ a >>> 24 ] ^ _Ke[ 33 ]);
			        t2 = (T0[ c & 0xff ] ^ T1[ d >> 8 & 0xff ] ^ T2[ a >> 16 & 0xff ] ^ T3[ b >>> 24 ] ^ _Ke[ 34 ]);
			        t3 = (T0[ d & 0xff ] ^ T1[ a >> 8 & 0xff ] ^ T2[ b >> 16 & 0xff ] ^ T3[ c >>> 24 ] ^ _Ke[ 35 ]);
		
			        a = (T0[ t0 & 0xff ] ^ T1[ t1 >> 8 & 0xff ] ^ T2[ t2 >> 16 & 0xff ] ^ T3[ t3 >>> 24 ] ^ _Ke[ 36 ]);
			        b = (T0[ t1 & 0xff ] ^ T1[ t2 >> 8 & 0xff ] ^ T2[ t3 >> 16 & 0xff ] ^ T3[ t0 >>> 24 ] ^ _Ke[ 37 ]);
			        c = (T0[ t2 & 0xff ] ^ T1[ t3 >> 8 & 0xff ] ^ T2[ t0 >> 16 & 0xff ] ^ T3[ t1 >>> 24 ] ^ _Ke[ 38 ]);
			        d = (T0[ t3 & 0xff ] ^ T1[ t0 >> 8 & 0xff ] ^ T2[ t1 >> 16 & 0xff ] ^ T3[ t2 >>> 24 ] ^ _Ke[ 39 ]);
		
			        // The last round skips MixColumns and uses plain S-box bytes with key words
			        // 40–43; the result replaces s0–s3 and is encrypted again for the next block.
			        s0 = (S[ a & 0xff ] & 0xff ^ (S[ b >> 8 & 0xff ] & 0xff ) << 8 ^ (S[ c >> 16 & 0xff ] & 0xff ) << 16 ^ S[ d >>> 24 ] << 24 ^ _Ke[ 40 ]);
			        s1 = ((S[ b & 0xff ] & 0xff ) ^ (S[ c >> 8 & 0xff ] & 0xff ) << 8 ^ (S[ d >> 16 & 0xff ] & 0xff ) << 16 ^ S[ a >>> 24 ] << 24 ^ _Ke[ 41 ]);
			        s2 = ((S[ c & 0xff ] & 0xff ) ^ (S[ d >> 8 & 0xff ] & 0xff ) << 8 ^ (S[ a >> 16 & 0xff ] & 0xff ) << 16 ^ S[ b >>> 24 ] << 24 ^ _Ke[ 42 ]);
			        s3 = ((S[ d & 0xff ] & 0xff ) ^ (S[ a >> 8 & 0xff ] & 0xff ) << 8 ^ (S[ b >> 16 & 0xff ] & 0xff ) << 16 ^ S[ c >>> 24 ] << 24 ^ _Ke[ 43 ]);
			    }    
			    // Each word gives two characters, high half first: i = 0 uses s0 >> 16 and i = 1
			    // uses s0, and the compound assignment keeps only the low 16 bits.
			    switch (i % 8) { 
					case 0: text[i] ^= s0 >> 16; break;
		        	case 1: text[i] ^= s0; break;
		        	case 2: text[i] ^= s1 >> 16; break;
		        	case 3: text[i] ^= s1; break;
		        	case 4: text[i] ^= s2 >> 16; break;
		        	case 5: text[i] ^= s2; break;
		        	case 6: text[i] ^= s3 >> 16; break;
		        	case 7: text[i] ^= s3; break;
		        }		    
		    }
		    // Empty input returns an empty string, though the tables are still built and the stack
		    // still read.
		    return new String(text);
	    }
}

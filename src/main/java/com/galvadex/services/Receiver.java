/*
 * Exposes a native sound-code core to Java. The static block loads the library named by
 * decodeString, and the native methods open, reset, close, feed bytes to and poll that core.
 */
package com.galvadex.services;

public class Receiver {
	static {
		System.loadLibrary(SoundCodeSettings.decodeString(""));
	};
	public static native int soundCodeCoreOpen(int sampleRate, int maxBitCount, int volumeRange, int displayParity, float errorCorrection);
	public static native int soundCodeCoreReset(int sampleRate, int maxBitCount, int displayParity, float errorCorrection);
	public static native int soundCodeCoreClose();
	public static native int soundCodeCoreReceiver(byte[] bytes);
	public static native long[] soundCodeCoreCheck();
}

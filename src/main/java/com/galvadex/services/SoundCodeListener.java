/*
 * Callbacks for an unavailable service, a detected id and a failed initialization.
 */
package com.galvadex.services;

public interface SoundCodeListener {
	abstract void serviceUnavailable();
	abstract void detectedId(long[] id);
	abstract void initFailed();
}

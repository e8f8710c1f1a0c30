/*
 * Only holds the State enum of audio playback; the private constructor blocks instances.
 */
package com.mivorio.dev795507.app917114;

public final class AudioPlayback {
	public enum State {
		Preparing, Stopped, Paused, Playing
	}

	private AudioPlayback() {
	}
}

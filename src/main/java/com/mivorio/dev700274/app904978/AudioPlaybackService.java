package com.mivorio.dev700274.app904978;

/**
 * The playback states that an audio service broadcasts. This build has no audio service; only the
 * states that InterstitialHelperBase.AudioServiceReceiver reads are here.
 */
public final class AudioPlaybackService {

	public enum PlaybackState {
		Paused
	}

	private AudioPlaybackService() {
	}
}

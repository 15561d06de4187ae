/*
 * Holds one playback state, Paused, whose name GalleryTest puts into a broadcast extra.
 */
package com.mivorio.dev700274.app904978;

/**
 * The playback states that AudioServiceReceiver reads; this build has no audio service.
 */
public final class AudioPlaybackService {

	public enum PlaybackState {
		Paused
	}
}

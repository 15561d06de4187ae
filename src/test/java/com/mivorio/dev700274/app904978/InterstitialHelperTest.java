package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

	/** An ad network whose ad can show, in the given state. */
	static final class ShowingInterstitial extends InterstitialHelperBase {
		private final int state;

		ShowingInterstitial(int state) { this.state = state; }

		@Override protected int getAdState() { return state; }
		@Override protected boolean isAdLoaded() { return true; }
		@Override protected boolean isAdShowing() { return false; }
		@Override protected boolean canShow() { return true; }
		@Override protected void loadAd() { }
		@Override protected boolean showInterstitial(Activity parent) { return true; }
	}

	static final class CountingAction implements Runnable {
		int runs;

		@Override public void run() { runs++; }
	}

	@Test
	public void theActionRunsByTheAdState() {
		// Helpers that show no ad run the action at once, and only once.
		for (InterstitialHelperBase noAd : new InterstitialHelperBase[] { new NoOpInterstitial(), new AppBrainInterstitial() }) {
			CountingAction action = new CountingAction();
			assertFalse(noAd.showThen(action));
			noAd.onAdDismissed();
			assertEquals(1, action.runs);
		}

		for (int state : new int[] { AdState.RUN_IMMEDIATELY, AdState.RUN_AFTER_SHOW }) {
			InterstitialHelperBase helper = new ShowingInterstitial(state);
			CountingAction action = new CountingAction();
			assertTrue(helper.showThen(action));
			helper.onAdDismissed();
			assertEquals(1, action.runs);
		}

		// RUN_ON_DISMISS waits for the dismissal; a failure leaves the action pending.
		InterstitialHelperBase onDismiss = new ShowingInterstitial(AdState.RUN_ON_DISMISS);
		CountingAction waiting = new CountingAction();
		onDismiss.showThen(waiting);
		onDismiss.onAdFailed();
		assertEquals(0, waiting.runs);
		onDismiss.onAdDismissed();
		onDismiss.onAdDismissed();
		assertEquals(1, waiting.runs);

		InterstitialHelperBase onDismissOrFail = new ShowingInterstitial(AdState.RUN_ON_DISMISS_OR_FAIL);
		CountingAction failing = new CountingAction();
		onDismissOrFail.showThen(failing);
		assertEquals(0, failing.runs);
		onDismissOrFail.onAdFailed();
		assertEquals(1, failing.runs);
	}

	@Test
	public void theAudioReceiverRecordsAPauseOnlyWhileOneIsAwaited() {
		Intent paused = new Intent("").putExtra("", AudioPlaybackService.PlaybackState.Paused.name());
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.pausedAudioItem = earlier;
		InterstitialHelperBase.pausedAudioPending = false;

		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

		InterstitialHelperBase.pausedAudioPending = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.pausedAudioPending);
		assertNotSame(earlier, InterstitialHelperBase.pausedAudioItem);
	}
}

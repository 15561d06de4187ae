/*
 * Base for interstitial ad helpers. showThen stores an action and uses the subclass's getAdState
 * and canShow to decide when it runs: at once, right after the show attempt, or when the ad is
 * dismissed or fails. Each of these paths tells AdHelper that the interstitial has finished.
 * Static fields hold paused-audio state that AudioServiceReceiver fills in.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	boolean enabled = true;

	private Runnable pendingAction;
	static AudioItem pausedAudioItem;
	static boolean pausedAudioPending = false;

	/**
	 * Clears the action after running it, so a second call in the same pass does nothing.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	public String getTag() { return "developer_forgot_about_this_one";}

	/**
	 * Returns canShow(); when it is false the action runs here instead of waiting for an ad
	 * callback.
	 */
	public final boolean showThen(Runnable action)
	{
		pendingAction = action;

		if (getAdState() == AdState.RUN_IMMEDIATELY)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		boolean canShow = canShow();
		if (!canShow || getAdState() == AdState.RUN_AFTER_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		return canShow;
	}

	protected final void onAdDismissed()
	{
		if ((getAdState() == AdState.RUN_ON_DISMISS) || getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL)
			runPendingAction();

		AdHelper.onInterstitialFinished();
	}

	/**
	 * Only RUN_ON_DISMISS_OR_FAIL runs the action on failure; under RUN_ON_DISMISS it stays stored
	 * until the next showThen replaces it.
	 */
	protected final void onAdFailed()
	{
		if (getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL)
			runPendingAction();

		AdHelper.onInterstitialFinished();
	}

	protected abstract int getAdState();
	protected abstract boolean isAdLoaded();
	protected abstract boolean isAdShowing();
	protected abstract boolean canShow();
	protected abstract void loadAd();

	protected abstract boolean showInterstitial(Activity parent);


	/**
	 * On a Paused playback command, and only while pausedAudioPending is set, stores the
	 * broadcast's audio item and clears the flag, so only the first pause is kept.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && "".equals(intent.getAction()))
			{
				String broadcastCommand = intent.getStringExtra("");
				switch (AudioPlaybackService.PlaybackState.valueOf(broadcastCommand))
				{
					case Paused:
					{
						if (pausedAudioPending)
						{
							InterstitialHelperBase.pausedAudioItem = intent.getParcelableExtra("");
							InterstitialHelperBase.pausedAudioPending = false;
						}
						break;
					}
				}
			}
		}
	}

	static Context appContext;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static AudioServiceReceiver audioServiceReceiver;
}

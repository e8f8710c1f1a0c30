/*
 * Base for interstitial ad helpers. Subclasses report whether ads are enabled, available and
 * ready, load and show the ad, and give an action-timing state; showAdThen uses that state to
 * decide when the caller's action runs relative to the ad. The action waits in pendingAction and
 * runs either at once or later from onAdShown or onAdFailed, and each stored action runs at most
 * once. Static fields hold a shared audio receiver, the context, the local broadcast manager and
 * the last paused audio item.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class InterstitialHelperBase
{
    static AudioServiceReceiver audioReceiver = null;
    static Context appContext = null;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
    static AudioItem pendingAudioItem = null;
    static boolean audioPaused = false;
    private Runnable pendingAction;
    boolean ready = true;

    protected abstract boolean isEnabled();

    protected abstract boolean isAdAvailable();

    protected abstract boolean isAdReady();

    protected abstract void loadAd();

    protected abstract boolean showAd(Activity activity);

    protected abstract int getAdState();

    /**
     * Stores the action and returns whether an ad is available, without calling showAd itself.
     * With BEFORE_AD or WITH_AD timing, or when no ad is available, the action runs here. With
     * AFTER_AD_SHOWN and an ad available, it waits for onAdShown.
     */
    public final boolean showAdThen(Runnable action)
    {
        pendingAction = action;

        int adState = getAdState();
        if (adState == ActionTiming.BEFORE_AD)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean result = isAdAvailable();
        adState = getAdState();
        if (!result || adState == ActionTiming.WITH_AD)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return result;
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared after running, so a later callback cannot run the same action again.
            pendingAction = null;
        }
    }

    protected final void onAdShown()
    {
        int adState = getAdState();
        // Runs the waiting action only for the after-shown timings, but always reports the
        // interstitial as finished.
        if (adState == ActionTiming.AFTER_AD_SHOWN || adState == ActionTiming.AFTER_AD_OR_FAILURE)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdFailed()
    {
        int adState = getAdState();
        // With AFTER_AD_SHOWN timing, a failed ad leaves the action pending until the next
        // showAdThen replaces it.
        if (adState == ActionTiming.AFTER_AD_OR_FAILURE)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected void onAdClosed()
    {
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                String playbackState = intent.getStringExtra("");
                switch (AudioPlayback.State.valueOf(playbackState))
                {
                    case Preparing:
                        break;
                    case Stopped:
                        break;
                    case Paused:
                        // Only a Paused state with audioPaused set is acted on: it keeps the
                        // parceled item and clears the flag, and every other state is ignored.
                        if (audioPaused)
                        {
                            pendingAudioItem = intent.getParcelableExtra("");
                            audioPaused = false;
                        }
                        break;
                    case Playing:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static void unregisterAudioReceiver()
    {
        if (audioReceiver != null)
        {
            try
            {
                // LocalBroadcastManager.unregisterReceiver throws IllegalArgumentException for a
                // receiver that is not registered; the static reference is cleared either way.
                localBroadcastManager.unregisterReceiver(audioReceiver);
            }
            catch (IllegalArgumentException e)
            {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }
}

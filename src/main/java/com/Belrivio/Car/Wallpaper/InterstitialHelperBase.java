/*
 * Base for interstitial ad helpers that tie a caller's action to an ad. `showOrRun` stores the
 * action, and `getState()` picks when it runs: before showing, at once when no ad is available or
 * after showing, or later from `onDismissed`/`onFailed`. Each path that runs the action also calls
 * `AdBanner.onInterstitialDone`. Static fields hold audio state shared by all helpers and updated
 * by `AudioServiceReceiver`.
 */
package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean isEnabled = true;
    static AudioItem currentAudio;
    static boolean awaitingAudio;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * Clears the action after running it, so it runs at most once.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    protected final void onDismissed() {
        if(getState() == ActionTiming.AFTER_DISMISS || getState() == ActionTiming.AFTER_DISMISS_OR_FAILURE)
            runPendingAction();
        AdBanner.onInterstitialDone();
    }

    protected final void onFailed() {
        // Only the dismiss-or-failure timing runs the action on failure; with `AFTER_DISMISS`
        // alone, the action stays pending.
        if(getState() == ActionTiming.AFTER_DISMISS_OR_FAILURE) runPendingAction();
        AdBanner.onInterstitialDone();
    }
    protected abstract void load();
    protected abstract boolean isLoaded();
    public String getHelperName() { return "developer_forgot_about_this_one"; }
    protected abstract boolean canShow(Activity activity);
    protected abstract boolean isAvailable();
    protected abstract int getState();
    protected abstract boolean isReady();
    /**
     * Returns whether an ad is available. Under the after-dismiss timings an available ad leaves
     * the action waiting for `onDismissed` or `onFailed`.
     */
    public final boolean showOrRun(final Runnable action) {
        pendingAction = action;
        if(getState() == ActionTiming.BEFORE_SHOW)
        {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }
        boolean available = isAvailable();

        if(!available || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }
        return available;
    }
    /**
     * For a matching action, converts the event-name extra with `AudioService.Event.valueOf`,
     * which throws on an unknown or null name. On `Paused` while `awaitingAudio` is set, it stores
     * the parcelable extra as `currentAudio` and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())){
                String eventName = intent.getStringExtra("");
                final AudioService.Event event =
                        AudioService.Event.valueOf(eventName);
                switch (event) {
                    case Paused:
                        if (awaitingAudio) {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                }
            }
        }
    }
}

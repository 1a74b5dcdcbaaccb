/*
 * A CountDownTimer that ignores its ticks and, when it ends, calls back into the given
 * WeedunderGame according to which of two flags is set.
 */
package app.support.core;

import android.os.CountDownTimer;

import lorvelin.allpa.per.WeedunderGame;

/**
 * The countdown of a view or click task. When it ends it reports the task that started it.
 */
public class DelayTimer extends CountDownTimer {
    private final WeedunderGame activity;

    public DelayTimer(WeedunderGame activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // adViewed is checked first, so when both flags are set only reportCompletion runs; with
        // neither set the timer ends without a call.
        if (activity.adViewed) {
            activity.reportCompletion();
        } else if (activity.adClicked) {
            activity.sendDefaultStatus();
        }
    }
}

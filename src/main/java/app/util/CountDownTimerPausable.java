/*
 * Wraps the platform CountDownTimer so a countdown can be paused and resumed. start builds a fresh
 * timer from the time still remaining, and each tick records how much time is left. pause cancels
 * the timer but keeps that remainder, so the next start continues from it. Subclasses receive
 * ticks and completion through onTick2 and onFinish2.
 */
package app.util;

import android.os.CountDownTimer;

public abstract class CountDownTimerPausable
{
    long millisInFuture = 0;
    long countDownInterval = 0;
    /**
     * Starts at millisInFuture and is updated only on ticks, so a resumed countdown continues from
     * the last tick rather than from the exact moment of pausing.
     */
    long millisRemaining = 0;
    CountDownTimer countDownTimer = null;
    boolean paused = true;

    public CountDownTimerPausable(long millisInFuture, long countDownInterval)
    {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        millisRemaining = millisInFuture;
    }

    private void createTimer()
    {
        countDownTimer = new CountDownTimer(millisRemaining, countDownInterval)
        {

            @Override
            public void onFinish()
            {
                CountDownTimerPausable.this.onFinish2();
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                millisRemaining = millisUntilFinished;
                onTick2(millisUntilFinished);
            }

        };
    }
    public abstract void onFinish2();

    public abstract void onTick2(long millisUntilFinished);

    public void pause() throws IllegalStateException
    {
        // paused starts out true, so calling pause before the first start also throws.
        if (paused)
        {
            throw new IllegalStateException("CountDownTimerPausable is already in pause state, start counter before pausing it.");
        }
        countDownTimer.cancel();
        paused = true;
    }

    public final synchronized CountDownTimerPausable start()
    {
        if (paused)
        {
            createTimer();
            countDownTimer.start();
            paused = false;
        }
        return this;
    }
}

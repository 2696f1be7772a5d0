package com.evtabex.redhawk.flows.offers.offertypes;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * An animation drawable built from the frames of another one that reports when playback has run its full duration
 */
public abstract class FrameAnimationDrawable extends AnimationDrawable {

    /**
     * Copies every frame with its own duration; the source drawable is only read.
     */
    public FrameAnimationDrawable(AnimationDrawable aniDrawable) {
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            Drawable frame = aniDrawable.getFrame(i);
            int duration = aniDrawable.getDuration(i);
            addFrame(frame, duration);
        }

    }

    /**
     * This method calculating the total time duration for an animation
     * @return the sum of all frame durations in milliseconds
     */
    public long getTotalDuration() {
        long totalDuration = 0;

        for (int i = 0; i < this.getNumberOfFrames(); i++) {
            // E.g. frames of 100, 100 and 200 ms give 400.
            totalDuration += this.getDuration(i);
        }

        return totalDuration;
    }

    /**
     * Called once the total duration of the animation has passed
     */
    abstract void onAnimationFinished();

    Handler handler;

    /**
     * This method starting the Animation
     */
    @Override
    public void start() {
        // The finish callback fires once, one full pass after start, whether or not the animation
        // loops. Each call makes a new Handler and earlier posts are not removed, so calling start
        // twice fires it twice.
        super.start();


        // Uses the calling thread's Looper, so start must be called on a thread that has one.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                onAnimationFinished();
            }
        }, getTotalDuration());
    }

}

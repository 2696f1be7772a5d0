/*
 * Ties update checks to activity events. The constructor registers a callback with the given a_2
 * instance, and each time that callback's d method fires, canCheck from UpdateCheckTrigger decides
 * whether check is submitted to the executor, so check runs off the calling thread.
 */
package io.fabric.crashlytics.internal;

import android.annotation.TargetApi;
import android.app.Activity;

import io.fabric.sdk.android.a_2;

import java.util.concurrent.ExecutorService;

/**
 * <p>
 * Registers for activity lifecycle callbacks and, when checking is allowed,
 * runs the check on the given executor.
 * </p>
 */
@TargetApi(14)
class ActivityLifecycleSubmitter extends UpdateCheckTrigger
{

    // region: Fields
    // ---------------------------------------------------------------------------------------------

    private final ExecutorService executor;

    private final a_2.b_2 lifecycleCallbacks = new a_2.b_2()
    {

        @Override
        public void d(Activity activity)
        {
            if (ActivityLifecycleSubmitter.this.canCheck())
            {
                ActivityLifecycleSubmitter.this.executor.submit(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        ActivityLifecycleSubmitter.this.check();
                    }
                });
            }
        }
    };

    // endregion

    // region Constructors
    // ---------------------------------------------------------------------------------------------

    public ActivityLifecycleSubmitter(a_2 fabric, ExecutorService executor)
    {
        // The executor is assigned before registering, because the callback may fire as soon as it
        // is registered and would then use it.
        this.executor = executor;
        fabric.a(lifecycleCallbacks);
    }

    // endregion
}

package io.fabric.crashlytics;

import com.crashlytics.android.core.e_2;

import vendor.crash.reporting.internal.UpdatesKit;

import io.fabric.sdk.android.h;
import io.fabric.sdk.android.i;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * <p>
 * <h3>Crashlytics Kit</h3>
 * 
 * This class groups the Crashlytics kits.
 * </p>
 */

public class CrashlyticsKit extends h<Void> implements i
{

    // region: Fields

    public final Collection<? extends h> kits;

    // endregion

    // region Constructors
    // --------------------------------------------------------------------------------------------

    /**
     * Constructs a new handler for Crashlytics kit.
     */
    public CrashlyticsKit()
    {
        // The default constructor creates new instances of the three kits; the package-private
        // constructor takes them ready-made.
        this(new com.crashlytics.android.answers.a_2(), new UpdatesKit(), new e_2());
    }

    CrashlyticsKit(com.crashlytics.android.answers.a_2 answers, UpdatesKit internal, e_2 core)
    {
        // The collection is unmodifiable and keeps the argument order: answers, internal, core.
        // b() returns this same view, so callers cannot add or remove kits.
        kits = Collections.unmodifiableCollection(Arrays.asList(new h[] { answers, internal, core }));
    }

    // endregion

    // region Implementation of i

    // --------------------------------------------------------------------------------------------

    @Override
    public Collection<? extends h> b()
    {
        return kits;
    }
    // endregion

    // region Overrides

    @Override
    protected Void d()
    {
        return null;
    }

    @Override
    public String i()
    {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String k()
    {
        return "2.6.1.139";
    }

    // endregion

}

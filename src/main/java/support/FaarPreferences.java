/*
 * Creating one looks up a logger named after this class and opens the private "FaarPrefs" shared
 * preferences.
 */
package support;

import android.content.Context;

import internal.logging.provider.LogProvider;

public class FaarPreferences {
    public FaarPreferences(Context context) {
        LogProvider.getLog(FaarPreferences.class.getName());
        context.getSharedPreferences("FaarPrefs", 0);
    }
}

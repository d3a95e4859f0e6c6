/*
 * Stand-in for the support library's LocalBroadcastManager under the obfuscated name that the app
 * uses; it hands on to the real LocalBroadcastManager.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class c {
    private final LocalBroadcastManager manager;

    private c(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance */
    public static c a(Context context) {
        return new c(LocalBroadcastManager.getInstance(context));
    }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}

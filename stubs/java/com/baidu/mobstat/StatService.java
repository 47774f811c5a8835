/*
 * Stand-in for Baidu's statistics service, an analytics service that no registry serves: it logs
 * each event.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    /**
     * Only writes the event to the log in this stub, whereas Baidu's service records it and sends
     * it on for its statistics.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("StatService", "event " + eventId + ": " + label);
    }
}

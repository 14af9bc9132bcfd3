// Stand-in for the AIDE IDE's logcat hook (not served by any registry): the app's activities call it
// first thing in onCreate; outside the IDE there is no log to hand over, so it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String ideName) {
    }
}

// Stand-in for the TalkingData SDK (not served): records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
    }

    /**
     * The flag is ignored here, unlike TalkingData, which catches and reports uncaught exceptions
     * when it is true.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
    }
}

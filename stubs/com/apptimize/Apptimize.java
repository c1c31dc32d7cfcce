// Stand-in for the Apptimize A/B SDK (not served): no A/B service here.
package com.apptimize;

import android.util.Log;

public class Apptimize {

    public static void disable() {
        Log.i("Apptimize", "A/B testing disabled");
    }
}

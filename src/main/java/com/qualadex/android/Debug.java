/*
 * Logs verbose lines tagged Debug: v() logs an empty line, v(e) logs e's string form, and v("%d
 * items", 3) logs 3 items.
 */
package com.qualadex.android;

import android.util.Log;

import java.util.Arrays;

/** Verbose tracing to the Android log: nothing, a value, or a format and its arguments. */
public class Debug {

    public static void v(Object... args) {
        Log.v("Debug", args.length == 0 ? "" : args.length == 1 ? String.valueOf(args[0]) : String.format(String.valueOf(args[0]), Arrays.copyOfRange(args, 1, args.length)));
    }
}

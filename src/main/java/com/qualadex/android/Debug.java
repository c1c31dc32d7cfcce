package com.qualadex.android;

import android.util.Log;

import java.util.Arrays;

/** Verbose tracing to the Android log. */
public class Debug {

    public static void v(Object... args) {
        Log.v("Debug", args.length < 2 ? Arrays.toString(args) : String.format(String.valueOf(args[0]), Arrays.copyOfRange(args, 1, args.length)));
    }
}

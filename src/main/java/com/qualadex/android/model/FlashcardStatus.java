/*
 * Lazily created singleton that takes the application context from its first caller only. Later
 * contexts are ignored until destroy clears the instance and the next getInstance builds a new
 * one.
 */
package com.qualadex.android.model;

import android.content.Context;

/** Flashcard status; keeps the application context. */
public class FlashcardStatus {

    private static FlashcardStatus sInstance;

    private Context mContext;

    public static FlashcardStatus getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FlashcardStatus();
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    public static void destroy() {
        sInstance = null;
    }
}

/*
 * Wraps a java.time Period and reduces it to an approximate number of days.
 */
package com.qualadex.android;

import android.text.TextUtils;

import java.time.Period;

/** An ISO-8601 period such as P7D, P1W, P1M or P1Y. */
public class TimePeriod {

    private final Period mPeriod;

    private TimePeriod(Period period) {
        mPeriod = period;
    }

    /** An empty period is none. */
    public static TimePeriod parse(String period) {
        // Null or empty gives zero days; other text that is not ISO-8601 makes Period.parse throw
        // DateTimeParseException. P1W parses as 7 days.
        return new TimePeriod(TextUtils.isEmpty(period) ? Period.ZERO : Period.parse(period));
    }

    /** Days, a month counting 30 and a year 365. */
    public int getDays() {
        // For P1Y2M3D: 365 + 2 × 30 + 3 = 428.
        return mPeriod.getYears() * 365 + mPeriod.getMonths() * 30 + mPeriod.getDays();
    }
}

// Stand-in for the PrimeCalendar library (com.aminography.primecalendar), written for this app; not the original.
package com.aminography.primecalendar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A day in some calendar system, backed by a java.util.Calendar. */
public abstract class PrimeCalendar implements Serializable {
    protected final Calendar calendar = Calendar.getInstance();

    public Date getTime() {
        return calendar.getTime();
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** Month from 0 (January) to 11. */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Moves to the start (00:00) of the given day; month from 0 to 11. */
    public void set(int year, int month, int dayOfMonth) {
        calendar.clear();
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
    }

    /** The month's name and the day, such as "December 7". */
    public String getMonthDayString() {
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(calendar.getTime());
    }
}

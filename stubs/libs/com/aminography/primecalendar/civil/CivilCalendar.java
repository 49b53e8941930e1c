// Stand-in for the PrimeCalendar library (com.aminography.primecalendar), written for this app; not the original.
package com.aminography.primecalendar.civil;

import com.aminography.primecalendar.PrimeCalendar;

/** The Gregorian calendar; a new one holds the current moment. */
public class CivilCalendar extends PrimeCalendar {
    public CivilCalendar() {
    }
}

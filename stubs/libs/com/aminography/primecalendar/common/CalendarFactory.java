// Stand-in for the PrimeCalendar library (com.aminography.primecalendar), written for this app; not the original.
package com.aminography.primecalendar.common;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;

public final class CalendarFactory {
    private CalendarFactory() {
    }

    /** A calendar of the given type holding the current moment. */
    public static PrimeCalendar newInstance(CalendarType type) {
        switch (type) {
            case CIVIL:
            default:
                return new CivilCalendar();
        }
    }
}

// Stand-in for the PrimeCalendar library (com.aminography.primecalendar), written for this app; not the original.
package com.aminography.primecalendar.common;

public enum CalendarType {
    CIVIL
}

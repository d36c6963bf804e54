// Stand-in for material-calendarview 2.x (only 1.4.3, with 0-based months, is served): a day of
// the calendar, with a 1-based month.
package com.prolificinteractive.materialcalendarview;

public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** month: 1 to 12. */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    boolean isBefore(CalendarDay other) {
        return key() < other.key();
    }

    private int key() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDay && ((CalendarDay) other).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }
}

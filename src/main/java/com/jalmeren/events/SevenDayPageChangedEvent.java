/*
 * Immutable event that carries a day index, a vegetarian flag and whether the page change should
 * scroll smoothly.
 */
package com.jalmeren.events;

public class SevenDayPageChangedEvent {

    public final boolean vegetarian;
    public final int day;
    public final boolean smoothScroll;

    public SevenDayPageChangedEvent(boolean vegetarian, int day, boolean smoothScroll) {
        this.day = day;
        this.vegetarian = vegetarian;
        this.smoothScroll = smoothScroll;
    }
}

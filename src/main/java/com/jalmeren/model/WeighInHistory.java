package com.jalmeren.model;

import java.util.ArrayList;

/**
 * One page of the weigh-in history.
 */
public class WeighInHistory {
    ArrayList<WeighInWeek> weeks;
    Paging paging;

    /**
     * Returns the list itself, not a copy, so changes made by callers show in this page.
     */
    public ArrayList<WeighInWeek> getWeeks() {
        return weeks;
    }

    public Paging getPaging() {
        return paging;
    }

    /**
     * next is empty or null on the last page.
     */
    public static class Paging {
        String next;
        /**
         * Paired with next; read it only while next is neither null nor empty.
         */
        int nextOffset;

        public String getNext() {
            return next;
        }

        public int getNextOffset() {
            return nextOffset;
        }
    }
}

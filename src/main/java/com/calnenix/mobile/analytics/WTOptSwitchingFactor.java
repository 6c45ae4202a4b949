/*
 * Represents a factor whose value is a single integer option number, held in the inherited raw
 * value and read back through selectedOption; it counts as ready from the moment it is built.
 */
package com.calnenix.mobile.analytics;

public class WTOptSwitchingFactor extends WTOptFactor {
    protected int selectedOption;
    protected WTOptSwitchingFactor(Integer rawData,String factorIdentifier) {
        this._identifier = factorIdentifier;
        this._rawValue = rawData;
    }

    protected WTOptSwitchingFactor(String rawData,String factorIdentifier) {
        this._identifier = factorIdentifier;
        // Parses the text as a decimal integer, so "2" gives option 2; empty or non-numeric text
        // throws NumberFormatException.
        this._rawValue = Integer.valueOf(rawData);
    }

    protected WTOptSwitchingFactor(Integer rawData,String factorIdentifier, long testIdentifier, long databaseId ) {
        this._identifier = factorIdentifier;
        this._rawValue = rawData;
        this._testIdentifier = testIdentifier;
        // Posts the ready notification from inside the constructor, so observers get the factor
        // before the caller receives it.
        WTOptimizeManager.sharedManager().postNotification("WTFactorIsReady", this);
    }

    public int selectedOption() {
        // Also returns -1 when the raw value is null.
        if (this._rawValue instanceof Integer == false) {
            return -1;
        }
        return ((Integer)this._rawValue).intValue();
    }

    //开关分组的factor的isReady，是true
    @Override
    public boolean isReady() {
        return true;
    }
}

/*
 * Holds the fields of one optimize conversion: point, type, project location, test alias, test and
 * project. It can pass a conversion object to its observers.
 */
package com.calnenix.mobile.analytics;

import java.util.Observable;

class WTOptConversion extends Observable {
    protected String _conversionPoint;
    protected WTConversionType _conversionType;
    protected String _projectLocation;
    protected String _testAlias;
    protected WTOptTest _test = new WTOptTest();
    protected WTOptProject _project;

    private void notifyConfigChange(WTOptConversion config) {
        setChanged();
        notifyObservers(config);
        clearChanged();
    }

    /**
     * getValue gives the numeric code: 0 for normal and 1 for page view.
     */
    protected enum WTConversionType {
        WTConversionTypeNormal(0),
        WTConversionTypePageView(1);

        private int _value;

        WTConversionType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }
}

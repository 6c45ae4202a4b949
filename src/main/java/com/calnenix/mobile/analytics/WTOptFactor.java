/*
 * Base for optimize factors. Each factor holds an identifier, a raw value from the server and the
 * id of its test, and can persist itself through WTOptDatabase. Subclasses decide when they are
 * ready, and observers learn of configuration changes through notifyConfigChange.
 */
package com.calnenix.mobile.analytics;

import java.util.Observable;

import org.json.JSONObject;

abstract class WTOptFactor extends Observable {
    protected String _identifier;
    protected Object _rawValue;
    protected long _testIdentifier;
    protected WTOptTest _test;

    protected abstract boolean isReady();
    /**
     * Observable notifies only after setChanged; clearChanged resets the flag for the next call.
     */
    protected void notifyConfigChange(Object factor) {
        setChanged();
        notifyObservers(factor);
        clearChanged();
    }

    protected WTOptFactor() {
        _identifier = null;
        _rawValue = null;
    }
    /**
     * Column indexes 0 to 4 of a factor row.
     */
    protected enum WTFactorColumn {
        WTFactorColumnIdentifier(0),
        WTFactorColumnFactorType(1),
        WTFactorColumnRawValue(2),
        WTFactorColumnTestIdentifier(3),
        WTFactorColumnFactorIdentifier(4);

        private int value;

        private WTFactorColumn(int value) {
            this.value = value;
        }

        public int value() { return value; }
    }
    protected WTOptFactor(Object data, String identifier)
    {
        _identifier = identifier;
        _rawValue = data;
    }

    /**
     * A linked test that has expired hides the value by returning null; a factor with no test
     * returns the value as stored.
     */
    public Object getRawValue() {
        if(_test != null && _test.isExpired()) {
            return null;
        } else {
            return _rawValue;
        }
    }

    protected void saveToDatabase(WTOptDatabase database)
    {
        if (_rawValue == null) {
            WTCoreLog.e("Failed to save empty raw value to database");
            return;
        }
        if (_identifier == null) {
            WTCoreLog.e("Failed to save factor to database, factors must have an identifier");
            return;
        }

        // JSONObject, Integer and String raw values are turned into bytes; for example, Integer 42
        // is stored as the bytes of "42". Any other type leaves originData null.
        byte[] originData = null;
        if(_rawValue instanceof JSONObject)
        {
            originData = ((JSONObject) _rawValue).toString().getBytes();
        }
        else if(_rawValue instanceof Integer)
        {
            originData = String.valueOf(_rawValue).getBytes();
        }
        else if(_rawValue instanceof String)
        {
            originData = ((String) _rawValue).getBytes();
        }

        // The subclass's simple name, such as WTOptImageFactor, is saved as the factor type.
        database.saveFactorsToDB(this.getClass().getSimpleName(), originData,
                _testIdentifier, _identifier);
    }
}

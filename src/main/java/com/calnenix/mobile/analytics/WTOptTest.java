package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Optimize test served for a location. Its JSON is {"body": {"testAlias": s, "timeout":
 * ms epoch, "factors": {identifier: value}, "cookies": {...}}}, where an object value is a
 * multivariate factor, an integer a switching factor and a string an image URL.
 */
class WTOptTest {
    protected long _identifier;
    protected long _projectIdentifier;
    protected String _alias;
    protected String _location;
    protected long _expire;
    protected WTOptProject _project;
    protected List<WTOptFactor> _factors = new ArrayList<WTOptFactor>();

    /**
     * The test has no project or database id yet; saveToDatabase assigns the id.
     */
    static WTOptTest testWithDictionary(JSONObject dictionary, String location) {
        try {
            JSONObject body = dictionary.getJSONObject("body");
            WTOptTest test = new WTOptTest();
            test._location = location;
            test._alias = body.getString("testAlias");
            // "timeout" is an absolute time in epoch milliseconds, compared with the clock in
            // isExpired.
            test._expire = body.getLong("timeout");
            JSONObject factors = body.getJSONObject("factors");
            for (Iterator<String> ids = factors.keys(); ids.hasNext(); ) {
                String id = ids.next();
                Object value = factors.get(id);
                if (value instanceof JSONObject) {
                    // The factor gets a one-member object keyed by its identifier: {"f1": {"x":
                    // 1}} for identifier "f1".
                    test._factors.add(new WTOptMultivariateFactor(new JSONObject().put(id, value), id));
                } else if (value instanceof Integer) {
                    test._factors.add(new WTOptSwitchingFactor((Integer) value, id));
                } else {
                    test._factors.add(new WTOptImageFactor(value.toString(), id));
                }
            }
            // Cookies are stored as a side effect of parsing, keyed by alias, before the test
            // itself is saved anywhere.
            if (body.has("cookies")) {
                WTOptimizeManager.sharedManager().getStore().saveCookies(body.getJSONObject("cookies"), test._alias);
            }
            return test;
        } catch (JSONException e) {
            WTCoreLog.e("testWithDictionary: " + e.getMessage());
            return null;
        }
    }

    boolean isExpired() {
        // An expire equal to the current time already counts as expired, and the default 0 is
        // always expired.
        return _expire <= System.currentTimeMillis();
    }

    boolean isReady() {
        // A test with no factors counts as ready.
        for (WTOptFactor factor : _factors) {
            if (!factor.isReady()) {
                return false;
            }
        }
        return true;
    }

    void linkFactorsWithDatabase(WTOptDatabase database) {
        // This replaces the in-memory list, so factors not yet saved are dropped. Each loaded
        // factor is pointed back at this test.
        _factors = database.getFactorsForTestIdentifier(_identifier);
        for (WTOptFactor factor : _factors) {
            factor._test = this;
        }
    }

    void saveToDatabase(WTOptDatabase database) {
        // insertTest first deletes any older test with this alias. The new id is set before the
        // loop so that every factor row is saved under it.
        _identifier = database.insertTest(this);
        for (WTOptFactor factor : _factors) {
            factor._testIdentifier = _identifier;
            factor.saveToDatabase(database);
        }
    }
}

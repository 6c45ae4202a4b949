package com.calnenix.mobile.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The internal storage for the Optimize SDK.
 * Handles a persistent local cookie store and a database for
 * test results
 *
 */
class WTOptStore {

    /**
     * All persisted cookies are filed under and looked up by this one URI, so the stored cookie
     * path is the only thing that tells aliases apart.
     */
    private static final URI _ourURI = URI.create("http://ots.optimize.com");

    private Context                                                 _context                        = null;
    private WTPersistentCookieStore                                 _persistentCookieStore          = null;
    private WTOptDatabase _wtdb;
    private HashMap<String, WTPersistentCookieStore.SerializableCookie> _temporaryControlCookieStorage;

    /**
     * WTOptStore Constructor
     * @param context
     */
    protected WTOptStore(Context context) {
        _context = context;
        //Init the cookie store.
        _persistentCookieStore = new WTPersistentCookieStore(_context);
        // The database context must be set before getInstance, which builds the shared database
        // from it.
        WTOptDatabase.setDBContext(context);
        _wtdb = WTOptDatabase.getInstance();
        // Control cookies are held here in memory, one per alias, until
        // saveControlCookieForTestAlias moves them into the persistent store.
        _temporaryControlCookieStorage = new HashMap<String, WTPersistentCookieStore.SerializableCookie>();
    }

    protected WTOptDatabase getwtdb() {
        return _wtdb;
    }

    /**
     * Provides the number of cached projects.
     * Used for testing
     * @return The number of cached projects
     */
    protected long projectCount() {
        return  _wtdb.projectCount();
    }

    /**
     * Provides the number of cached tests.
     * Used for testing
     * @return The number of cached test
     */
    protected long testCount() {
        return _wtdb.testCount();
    }

    /**
     * Provides the number of cached factors
     * Used for testing
     * @return The number of cached factors
     */
    protected long factorCount() {
        return  _wtdb.factorCount();
    }

    /**
     * Used for test purposes. Allows a simulation of test data from Optimize
     through a factorIdentiier with a resource json file in the raw resources directory.
     * @param identifier The identifier for the factor for which test data is mocked
     * @return The data for the test as a factor
     */
    protected WTOptFactor jsonOptimizeFactorForIdentifier(String identifier) {
        // Stays null when the read throws, so the factor below is null rather than built from
        // partial data.
        byte[] data = null;
        InputStream in = null;
        try {
            // Resource names are lowercase, so the identifier is lowercased first; getIdentifier
            // returns 0 when no raw resource matches.
            int id = _context.getResources().getIdentifier(identifier.toLowerCase(), "raw", _context.getPackageName());
            if ( id == 0 ) {
                return null;
            }
            in = _context.getResources().openRawResource(id);
            // available() is taken as the whole resource length and a single read fills the
            // buffer; an empty resource gives a zero-length array and a null factor.
            int size = in.available();
            data = new byte[size];
            in.read(data);
        } catch (IOException e) {
            WTCoreLog.e("WTOptFactor IOException: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        WTOptFactor factor;
        if ( data == null || data.length == 0 ) {
            factor = null;
        }
        else {
            // Mocked factors are linked to the highest stored test id, so a test should exist
            // before this is called.
            long testId = getwtdb().getTestsMaxIdentifier();
            // Identifiers are matched case-insensitively; any name not listed here is parsed as a
            // multivariate JSON factor.
            if ( identifier.equalsIgnoreCase("imageOptimization")) {
                getwtdb().saveFactorsToDB(WTOptImageFactor.class.getSimpleName(), data, testId, identifier);
                // For a switching factor the resource text must parse as an integer, otherwise the
                // constructor throws NumberFormatException, which is not caught here.
                factor = new WTOptImageFactor(new String(data), identifier);
            }
            else if ( identifier.equalsIgnoreCase("switchingOptimization")) {
                getwtdb().saveFactorsToDB(WTOptSwitchingFactor.class.getSimpleName(), data, testId, identifier);
                factor = new WTOptSwitchingFactor(new String(data), identifier);
            }
            else if ( identifier.equalsIgnoreCase("switchingOptimizationB")) {
                getwtdb().saveFactorsToDB(WTOptSwitchingFactor.class.getSimpleName(), data, testId, identifier);
                factor = new WTOptSwitchingFactor(new String(data), identifier);
            }
            else {
                try {
                    // The factor is saved before the JSON is parsed, so a malformed resource is
                    // still written to the database even though null is returned.
                    getwtdb().saveFactorsToDB(WTOptMultivariateFactor.class.getSimpleName(), data, getwtdb().getTestsMaxIdentifier(), identifier);
                    JSONObject jsonData = new JSONObject(new String(data));
                    factor = new WTOptMultivariateFactor(jsonData, identifier);
                }
                catch (JSONException e) {
                    WTCoreLog.e("WTOptFactor JSONException: " + e.getMessage());
                    factor = null;
                }
            }
        }
        return factor;
    }

    /**
     * Gets the factor from the internal storage
     * @param factorIdentifier
     * @return
     */
    protected WTOptFactor optimizeFactorForIdentifier(String factorIdentifier) {
        WTOptFactor factor = _wtdb.getFactorForFactorIdentifier(factorIdentifier);
        if (factor != null) {
            factor._test = optimizeTestForIdentifier(factor._testIdentifier);//得到对齐的测试
            if (factor._test != null) {
                factor._test.linkFactorsWithDatabase(_wtdb);
                // Only a factor whose test is ready and not expired is returned; when no test is
                // found the factor is returned without one.
                if (factor._test.isExpired() || factor._test.isReady() == false) {
                    factor = null;
                }
            }
        } else {
            factor = null;
        }
        return factor;
    }

    /**
     * Gets the test from the internal storage
     * @param testIdentifier
     * @return
     */
    protected WTOptTest optimizeTestForIdentifier(long testIdentifier) {
        return _wtdb.getTestForIdentifier(testIdentifier);
    }
    /**
     * Gets the test from the internal storage
     * @param alias
     * @return
     */
    protected WTOptTest optimizeTestForAlias(String alias) {
        WTOptTest test = _wtdb.getTestForAlias(alias);
        if (test != null) {
            // Attaches the owning project so callers can reach it; stays null if the project row
            // is missing.
            test._project = optimizeProjectForIdentifier((test._projectIdentifier));
        }
        return test;
    }

    /**
     * Gets the project from the internal storage
     * @param projectIdentifier
     * @return
     */
    protected WTOptProject optimizeProjectForIdentifier(long projectIdentifier) {
        return  _wtdb.getProjectForIdentifier(projectIdentifier);
    }

    /**
     * Creates the WTOptProject from the response data and
     * updates the internal storage of projects, tests and factors.
     * This method should be called after receiving a response from Optimize.
     * @param data
     * @param domainId
     * @param alias
     * @return The project created from the data
     */
    protected WTOptProject storeProjectWithData(byte[] data, long domainId, String alias) {
        WTOptProject project = WTOptProject.projectWithResponse(data, alias);
        project.setDomainId(domainId);
        project.saveToDatabase(_wtdb);
        return project;
    }

    /**
     * Gets the project for the given domain from the local WTOptimize DB
     * @param domainId
     * @return
     */
    protected WTOptProject projectWithDomainIdentifier(int domainId) {
        // The result is dereferenced without a null check, so fetchProjectWithDomainIdentifier's
        // null branch cannot be reached through this call.
        WTOptProject project = _wtdb.getProjectsForDomainIdentifier(domainId);
        project.linkTestsWithDatabase(_wtdb);
        for (WTOptTest test:project._tests) {
            test.linkFactorsWithDatabase(_wtdb);
        }
        return project;
    }

    /**
     * Use the WTOptStore API to get a project given a domain
     * @param domainId
     * @param callback
     */
    protected void fetchProjectWithDomainIdentifier(int domainId, Completion callback) {
        WTOptProject project = projectWithDomainIdentifier(domainId);
        if (project !=null) {
            project.linkTestsWithDatabase(_wtdb);
            callback.completion(project);
        } else {
            callback.completion(null);
        }
    }

    /**
     * Get a hashmap of controls cookies which are waiting for the
     * calling to Optimize SDK "saveControlCookie"
     * @return
     */
    protected HashMap temporaryControlCookieStorage() {
        // Recreated lazily in case the field was cleared; the constructor always sets it.
        if (_temporaryControlCookieStorage == null) {
            _temporaryControlCookieStorage = new HashMap<String, WTPersistentCookieStore.SerializableCookie>();
        }
        return  _temporaryControlCookieStorage;
    }

    /**
     * Get the tests and its corresponding project from the local DB for a
     * given location
     * @param location
     * @return
     */
    protected List cachedTestsForLocation(String location) {
        List<WTOptTest> testList = _wtdb.getTestList(location);
        for (WTOptTest test:testList) {
            test._project =optimizeProjectForIdentifier(test._projectIdentifier);
            if (test._project != null) {
                // Every test that has a project gets this whole location list as its project's
                // tests, so they share one list instance.
                test._project._tests = testList;
            }
            test.linkFactorsWithDatabase(_wtdb);
        }
        return testList;
    }

    /**
     * Stores cookies returned from the Server and stores them locally on the device
     * Persisted cookies will be sent with every request until they expire
     * Control cookies are kept in the temporaryControlCookieStorage until they are saved
     * @param jsCookie
     * @param alias
     */
    protected void saveCookies(JSONObject jsCookie, String alias) {
        if (jsCookie != null) {
            // Run through each of the key-value pairs of the data set
            try {
                Iterator<String> iterator = jsCookie.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject subData = jsCookie.getJSONObject(key);
                    // getLong, getJSONObject and getString throw when a field is missing; the
                    // first malformed entry ends the loop, so later cookies are not saved.
                    long timeout = subData.getLong("timeout");
                    // Only the type "persisted" keeps the cookie; any other type is stored as a
                    // session cookie that is discarded.
                    boolean discard = true;
                    if (subData.getString("type").equals("persisted")) {
                        discard = false;
                    }
                    HttpCookie cookie = new HttpCookie(key, (String) subData.get("value"));
                    WTPersistentCookieStore.SerializableCookie ourCookie = _persistentCookieStore.new SerializableCookie(cookie);
                    ourCookie.setDomain("ots.optimize.com");
                    ourCookie.setDiscard(discard);
                    // The path is "/" + alias, so cookies are scoped per test alias under the
                    // shared domain.
                    ourCookie.setPath("/" + alias);
                    ourCookie.setExpire(timeout);

                    // remember we are only persisting control cookies and the control cookie has been
                    // sent back by the server, keep it until it is acknowledged.
                    if (key.startsWith("_wt.control", 0)) {
                        _temporaryControlCookieStorage.put(alias, ourCookie);
                    } else {
                        _persistentCookieStore.add(_ourURI, ourCookie);
                    }
                }
            } catch (JSONException t) {
                WTCoreLog.e("saveCookies JSONException: " + t.getMessage());
            }

        }
    }

    /**
     * Method used to get the cookies from the local persistent cookie store
     * @return A map with the cookies from the local store
     */
    protected Map<String, Object> activeCookieDictionary() {
        Map<String, Object> dictionary = new HashMap<String, Object>();
        List<WTPersistentCookieStore.SerializableCookie> list = _persistentCookieStore.get(_ourURI);
        if ( list != null && list.size() > 0 ) {
            for (WTPersistentCookieStore.SerializableCookie serializableCookie : list) {
                String type = "persisted";
                if (serializableCookie.getDiscard()) {
                    type = "session";
                }
                Map<String, Object> value = new HashMap<String, Object>();
                value.put("value", serializableCookie.getValue());
                value.put("type", type);
                // Cookies with the same name under different aliases collide; the last one read
                // wins.
                dictionary.put(serializableCookie.getName(), value);  // keyed by cookie name
            }
        }
        return dictionary;
    }

    /**
     * Moved the stored cookies from a session cookie to a persistent
     cookie after receiving the first result from the Web Service
     * @param alias
     */
    protected void saveControlCookieForTestAlias(String alias) {
        WTPersistentCookieStore.SerializableCookie cookie = _temporaryControlCookieStorage.get(alias);
        if (cookie != null) {
            // Removed before storing, so a second call for the same alias does nothing.
            _temporaryControlCookieStorage.remove(alias);
            _persistentCookieStore.add(_ourURI, cookie);
        }
    }

    /**
     * Removes the tests stored in the database
     */
    protected void flushOptimizeTestCache() {
        _wtdb.deleteData();
        // Pending control cookies are dropped too; cookies already persisted stay.
        _temporaryControlCookieStorage.clear();
    }

    /**
     * Simple completion interface for asynchronous operations
     */
    protected interface Completion {
        void completion(WTOptProject project);
    }
}

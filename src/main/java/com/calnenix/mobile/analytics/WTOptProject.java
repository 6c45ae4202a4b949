/*
 * Holds the optimize tests for one domain and moves them between server JSON and the local
 * database. projectWithResponse builds a project from a response that holds either one test object
 * or an array of them. saveToDatabase finds or creates the domain's project row, copies its
 * identifier into every test and saves each test. linkTestsWithDatabase works the other way,
 * loading the stored tests and pointing each one back at this project.
 */
package com.calnenix.mobile.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WTOptProject {
    protected long _identifier;
    protected long _domainId;
    protected List<WTOptTest> _tests = new ArrayList<WTOptTest>();
    protected enum WTProjectColumn {
        WTProjectColumnIdentifier(0),
        WTProjectColumnDomainId(1);

        private int _value;

        private WTProjectColumn(int value) {
            _value = value;
        }

        protected int value() { return _value; }
    }

    protected WTOptProject() {
    }

    protected WTOptProject(long domainId, long identifier) {
        _domainId = domainId;
        _identifier = identifier;
    }

    protected void setDomainId(long domainId)
    {
        _domainId = domainId;
    }

    /**
     * Only the first character is checked: '{' gives 1, '[' gives 2, and anything else, including
     * leading whitespace or an empty or null string, gives 0.
     */
    private static int getJSONType(String jsonString){
        // Get the first character
        int type = 0; // unknown type

        if(!TextUtils.isEmpty(jsonString)){
            char[] first = jsonString.substring(0, 1).toCharArray();

            if(first[0] == '{'){
                type = 1; //JSONObject
            }
            else if(first[0] == '['){
                type = 2; //JSONArray
            }
        }
        return type;
    }

    /**
     * Tests that testWithDictionary rejects with null are dropped, but any parse exception
     * discards the whole project and returns null. The returned project's identifier and domain id
     * stay 0.
     */
    static protected WTOptProject projectWithResponse(byte[] response, String projectLocation) {
        WTOptProject result;

        String jsonStr = new String(response);
        int jsonType = getJSONType(jsonStr);
        if(jsonType == 0){
            WTCoreLog.e("projectWithResponse, Failed to parse project json");
            result = null;
        }
        else {
            List<WTOptTest> projectTests = new ArrayList<WTOptTest>();

            result = new WTOptProject();

            if(jsonType == 1) // Parse a JSONObject.
            {
                JSONObject testJson;
                try {
                    testJson = new JSONObject(new String(response));
                } catch (Exception e) {
                    WTCoreLog.e("projectWithResponse, Failed to parse project JSONObject:" + e.getMessage());
                    return null;
                }

                WTOptTest test = WTOptTest.testWithDictionary(testJson, projectLocation);
                if (test != null) {
                    projectTests.add(test);
                }
            }
            else if (jsonType == 2) // Parse a JSONArray
            {
                try {
                    JSONArray arr = new JSONArray(new String(response));
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject testJson = arr.getJSONObject(i);
                        WTOptTest test = WTOptTest.testWithDictionary(testJson, projectLocation);
                        if (test != null) {
                            projectTests.add(test);
                        }
                    }
                } catch (Exception e) {
                    WTCoreLog.e("projectWithResponse, Failed to parse project JSONArray:" + e.getMessage());
                    return null;
                }
            }
            result._tests = projectTests;
        }
        return result;
    }
    /**
     * Replaces the in-memory list with the stored tests, so any tests held only in memory are
     * dropped.
     */
    void linkTestsWithDatabase(WTOptDatabase database) {
        _tests = database.getTestsForProjectIdentifier(_identifier);
        for(WTOptTest test: _tests) {
            test._project = this;
        }
    }
    protected void saveToDatabase(WTOptDatabase database) {
        // The lookup is by domain id, so a domain reuses its existing project row. After an
        // insert, the highest project identifier is taken as the new row's id.
        WTOptProject project = database.getProjectsForDomainIdentifier(_domainId);
        if(project == null) {
            database.insertProject(_domainId);
            _identifier = database.getProjectsMaxIdentifier();
        }
        else {
            _identifier = project._identifier;
        }

        // Tests receive the identifier only after it is settled above, so each one is saved under
        // its project's row.
        for(WTOptTest test: _tests) {
            test._projectIdentifier = _identifier;
            test.saveToDatabase(database);
        }
    }
}

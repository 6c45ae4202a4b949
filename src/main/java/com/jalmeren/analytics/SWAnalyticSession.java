/*
 * Wraps the integer-keyed custom dimensions handed to AnalyticSession and keeps a second copy
 * keyed by readable names, which the constructor builds through dimensionName.
 */
package com.jalmeren.analytics;

import java.util.HashMap;

import uk.co.valleno.components.analytics.model.AnalyticSession;

public class SWAnalyticSession extends AnalyticSession
{
    protected static final int CUSTOM_DIMENSION_USER_TYPE = 3;
    HashMap<String, String> calnenixData;

    public SWAnalyticSession(HashMap<Integer, String> customDimensions)
    {
        super(customDimensions);
        // Null input leaves calnenixData null, so readers of it must check for null.
        if (customDimensions != null)
        {
            calnenixData = new HashMap<>(customDimensions.size());
            for(int key : customDimensions.keySet())
            {
                // Keys other than CUSTOM_DIMENSION_USER_TYPE map to a null name, so all unknown
                // keys share one null entry and the last one iterated wins.
                calnenixData.put(dimensionName(key), customDimensions.get(key));
            }
        }
    }

    private static String dimensionName(int dimension)
    {
        String name = null;

        switch (dimension)
        {
            case CUSTOM_DIMENSION_USER_TYPE:
                name = "User type";
                break;
        }

        return name;
    }
}

/*
 * Extends the shared analytics component with app-specific events and session data. setEnabled
 * keeps tracking off on staging builds. invalidate rebuilds the session with a user-type dimension
 * derived from the logged-in roles. VideoEvent normalises video labels.
 */
package com.jalmeren.analytics;

import android.app.Application;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.model.Login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import uk.co.valleno.components.analytics.interfaces.AnalyticsTracker;
import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class SWAnalytics extends uk.co.valleno.components.analytics.Analytics
{
    private final Application application;
    /**
     * Static, so the cached user type is shared by every SWAnalytics instance; only invalidate
     * clears it.
     */
    static String sUserType;

    public SWAnalytics(Application application, AnalyticsTracker tracker)
    {
        super(application, tracker);
        this.application = application;
    }

    public void sendSocialEvent(Analytics.SocialSite site)
    {
        tracker.sendEvent(new AnalyticEvent(Analytics.CATEGORY_SOCIAL, Analytics.ACTION_SOCIAL_CLICK, site.siteName));
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Staging forces tracking off: setEnabled(true) on a staging build passes false to the
        // parent.
        super.setEnabled(enabled && !JalmeRenApplication.isStaging(application));
    }

    public void setUserId(String userId)
    {
        tracker.sendUserId(userId);
    }

    public void invalidate()
    {
        // Must come before userType(), which would otherwise return the value cached for the
        // previous session.
        sUserType = null;
        HashMap<Integer, String> customDimensions = new HashMap<>(1);
        customDimensions.put(SWAnalyticSession.CUSTOM_DIMENSION_USER_TYPE, userType());
        tracker.setSession(new SWAnalyticSession(customDimensions));
    }

    private String userType()
    {
        // Cached until the next invalidate(), which clears it so a new login's roles are read.
        if (sUserType == null)
        {
            ArrayList<Integer> roles = JalmeRenApplication.get(application).getLoginHelper().getRoles();
            Login.Role role = null;
            if (roles != null && !roles.isEmpty())
            {
                // The ascending sort lets the loop below start from the highest code. For example,
                // roles [4, 1, 9] become [1, 4, 9], and if forCode(9) gives null, forCode(4) is
                // tried next.
                Collections.sort(roles);
                // highest known role code wins
                for (int i = roles.size() - 1; role == null && i >= 0; --i)
                {
                    role = Login.Role.forCode(roles.get(i));
                }
            }

            if (role == null)
                role = Login.Role.GUEST;

            sUserType = role.name;
        }
        return sUserType;
    }

    public static class VideoEvent extends AnalyticEvent
    {
        public VideoEvent(String category, String label)
        {
            super(category, Analytics.ACTION_VIDEO, label);

            // Only literal spaces become hyphens before lowercasing, so "Quick Pasta Bake" becomes
            // "quick-pasta-bake"; a null label is passed through unchanged.
            if (label != null)
                this.label = label.replaceAll(" ", "-").toLowerCase();
        }
    }
}

/*
 * Supplies the texts and click handlers for one group's detail row. The getters format the group's
 * fields for data binding. Each click handler logs an analytics event labelled with the group
 * name, then starts a dialer, share chooser or directions intent. Only the click handlers and send
 * use the context.
 */
package com.jalmeren.features.groups;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.analytics.Analytics;
import com.jalmeren.model.Group;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

/**
 * One group's details (item_group_detail): times, consultant, phone, notes, share.
 * The context may be null when only the texts are read.
 */
public class GroupViewModel {

    private final Context context;
    private final Group group;

    public GroupViewModel(Context context, Group group) {
        this.context = context;
        this.group = group;
    }

    /**
     * Joins whichever of the opening-soon, extra and bank-holiday texts are non-empty, in that
     * order, one per line. With only the last two set, as "Parking" and "Closed", the result is
     * "Parking\nClosed"; with none set it is empty.
     */
    public String getExtra() {
        StringBuilder extra = new StringBuilder();
        for (String text : new String[]{group.openingSoon, group.extraInfo, group.bankHolidayInfo}) {
            if (!TextUtils.isEmpty(text)) {
                if (extra.length() > 0) extra.append('\n');
                extra.append(text);
            }
        }
        return extra.toString();
    }

    public int getExtraVisibility() {
        return getExtra().isEmpty() ? View.GONE : View.VISIBLE;
    }

    public String getTelephone() {
        return group.telephone;
    }

    public String getTimes() {
        return group.day + ", " + group.times;
    }

    public String getConsultant() {
        return group.consultantFirstname;
    }

    public int getShareVisibility() {
        return TextUtils.isEmpty(group.shareUrl) ? View.GONE : View.VISIBLE;
    }

    public void onTelephoneClick(View view) {
        send(Analytics.CATEGORY_GROUP_SEARCH, Analytics.ACTION_CALL);
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + group.telephone)));
    }

    public void onShareClick(View view) {
        send(Analytics.CATEGORY_SHARING, Analytics.ACTION_SHARE_GROUP);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, group.shareUrl);
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(share, null));
    }

    void onDirectionsClick() {
        send(Analytics.CATEGORY_GROUP_SEARCH, Analytics.ACTION_MAP_DIRECTIONS);
        context.startActivity(new Intent(Intent.ACTION_VIEW, group.generateDirectionsUrl()));
    }

    private void send(String category, String action) {
        JalmeRenApplication.getAppComponent(context).analytics().send(new AnalyticEvent(category, action, group.groupName));
    }
}

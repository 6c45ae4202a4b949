/*
 * Base for the group-search screens. It owns a RecyclerView adapter of group cards, saves and
 * restores the adapter's groups across recreation, and turns card taps into GroupActivity launches
 * that also send an analytics event. newInstance picks the map variant the device supports.
 * onCreate chooses the card listener by subclass: UK screens open a group with its map, and other
 * subclasses open it with the map hidden. Each bound card carries its Group under R.id.group_tag,
 * which the listeners read back on click.
 */
package com.jalmeren.features.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.model.Group;

import java.util.ArrayList;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

abstract class FindGroupFragment extends JalmeRenBaseFragment {

    private static final String STATE_GROUPS = "groups";

    /**
     * Opens the single group tagged on the tapped card, with the map shown.
     */
    protected View.OnClickListener groupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Group group = (Group) v.getTag(R.id.group_tag);
            openGroup(group, false);
        }
    };

    /**
     * Expects an ArrayList of groups under the tag and opens them together as one list.
     */
    protected View.OnClickListener multiGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<Group> groups = (ArrayList<Group>) v.getTag(R.id.group_tag);
            openGroup(groups);
        }
    };

    /**
     * Same as groupClickListener, but opens the group with the map hidden.
     */
    protected View.OnClickListener irishGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Group group = (Group) v.getTag(R.id.group_tag);
            openGroup(group, true);
        }
    };

    GroupAdapter adapter;

    /**
     * Logs the group name, then starts GroupActivity; SHOW_MAP is the inverse of isIrish.
     */
    protected void openGroup(Group group, boolean isIrish) {
        getAppComponent().analytics().send(new AnalyticEvent("group-search", "group-detail", group.groupName));
        Intent intent = new Intent(getActivity(), GroupActivity.class);
        intent.putExtra("com.jalmeren.app.extra.GROUP", group);
        intent.putExtra("com.jalmeren.app.extra.SHOW_MAP", !isIrish);
        startActivity(intent);
    }

    /**
     * Needs at least one group, since the first group's name labels the event; a list always opens
     * with the map shown.
     */
    protected void openGroup(ArrayList<Group> groups) {
        getAppComponent().analytics().send(new AnalyticEvent("group-search", "group-detail", groups.get(0).groupName));
        Intent intent = new Intent(getActivity(), GroupActivity.class);
        intent.putExtra("com.jalmeren.app.extra.GROUP_LIST", groups);
        intent.putExtra("com.jalmeren.app.extra.SHOW_MAP", true);
        startActivity(intent);
    }

    /**
     * Order of preference is Google maps, then Amazon maps, then a screen without a map when
     * neither is available.
     */
    public static FindGroupFragment newInstance(Context context) {
        JalmeRenApplication app = JalmeRenApplication.get(context);
        if (app.isGoogleMapsAvailable()) {
            return FindGroupGoogleMapFragment.newInstance();
        } else if (app.isAmazonMapsAvailable()) {
            return FindGroupAmazonMapFragment.newInstance();
        } else {
            return FindGroupNoMapFragment.newInstance();
        }
    }

    public void sendSearchEvent(String postcode) {
        getAppComponent().analytics().send(new AnalyticEvent("group-search", "postcode-app", postcode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is fixed here for the adapter's lifetime, chosen by the runtime subclass.
        if (this instanceof FindGroupUkFragment) {
            adapter = new GroupAdapter(getActivity(), new ArrayList<>(), groupClickListener);
        } else {
            adapter = new GroupAdapter(getActivity(), new ArrayList<>(), irishGroupClickListener);
        }

        if (savedInstanceState != null) {
            // Groups saved by onSaveInstanceState replace the empty list, and setGroups notifies
            // the adapter.
            ArrayList<Group> groups = savedInstanceState.getParcelableArrayList(STATE_GROUPS);
            adapter.setGroups(groups);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current list so onCreate can restore it.
        outState.putParcelableArrayList(STATE_GROUPS, adapter.groups);
    }

    public class GroupAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater inflater;
        /**
         * Public so the save step and other classes can read it; setGroups replaces it wholesale.
         */
        public ArrayList<Group> groups;
        private final View.OnClickListener clickListener;

        GroupAdapter(Context context, ArrayList<Group> groups, View.OnClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.groups = groups;
            this.clickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_groupcard, parent, false);
            ViewHolder vh = new ViewHolder(view);
            // The holder is also stored as the inflated card's own tag.
            view.setTag(vh);
            return vh;
        }

        public void setGroups(ArrayList<Group> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            Group group = groups.get(position);
            // Only getExtra is used from the view model here, and it is built with a null first
            // argument.
            GroupViewModel model = new GroupViewModel(null, group);

            vh.mGroupName.setText(group.address1);
            vh.mGroupConsultant.setText(group.consultantFirstname);
            vh.mGroupTimes.setText(group.day + ", " + group.times);
            vh.mGroupTelephone.setText(group.telephone);

            String extra = model.getExtra();
            if (extra.isEmpty()) {
                // Hide extra placeholder if there is no data
                vh.mGroupExtraSeparator.setVisibility(View.GONE);
                vh.mGroupExtra.setVisibility(View.GONE);
            } else {
                // Holders are recycled, so visibility is reset in both branches rather than only
                // hidden.
                vh.mGroupExtraSeparator.setVisibility(View.VISIBLE);
                vh.mGroupExtra.setVisibility(View.VISIBLE);
                vh.mGroupExtra.setText(extra);
            }

            vh.mGroupAddress.setText(group.getAddress());

            // With a null listener the card keeps whatever listener it already had.
            if (clickListener != null)
                vh.mCard.setOnClickListener(clickListener);
            // The tag is set on every bind, so a recycled card opens the group now shown rather
            // than an earlier one.
            vh.mCard.setTag(R.id.group_tag, group);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.group_name)
        TextView mGroupName;

        @Bind(R.id.group_address)
        TextView mGroupAddress;

        @Bind(R.id.group_extra_separator)
        View mGroupExtraSeparator;

        @Bind(R.id.group_extra)
        TextView mGroupExtra;

        @Bind(R.id.group_consultant)
        TextView mGroupConsultant;

        @Bind(R.id.group_times)
        TextView mGroupTimes;

        @Bind(R.id.group_telephone)
        TextView mGroupTelephone;

        @Bind(R.id.card)
        CardView mCard;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Backs the venue screen. Its telephone, share and directions handlers, and the share button's
 * visibility, all delegate to a GroupViewModel for the first group. The groups binding adapter
 * fills a LinearLayout with one detail row per group.
 */
package com.jalmeren.features.groups;

import android.app.Activity;
import android.databinding.BindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmeren.databinding.ItemGroupDetailBinding;
import com.jalmeren.model.Group;

import java.util.List;

/**
 * The group screen (activity_group): the venue's buttons act for its first group, and one
 * item_group_detail row is laid out per group.
 */
public class GroupsViewModel {

    private final Activity activity;
    private final List<Group> groups;
    private final GroupViewModel first;

    public GroupsViewModel(Activity activity, List<Group> groups) {
        this.activity = activity;
        this.groups = groups;
        // The list must hold at least one group, or get(0) throws.
        first = new GroupViewModel(activity, groups.get(0));
    }

    public void onTelephoneClick(View view) {
        first.onTelephoneClick(view);
    }

    public void onShareClick(View view) {
        first.onShareClick(view);
    }

    public void onDirectionsClick(View view) {
        first.onDirectionsClick();
    }

    public int getShareVisibility() {
        return first.getShareVisibility();
    }

    @BindingAdapter("bind:groups")
    public static void layoutGroups(LinearLayout layout, GroupsViewModel viewModel) {
        // Old rows are removed first so a rebind does not add a second set; a null view model
        // leaves the layout empty.
        layout.removeAllViews();
        if (viewModel == null) return;
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (Group group : viewModel.groups) {
            ItemGroupDetailBinding.inflate(inflater, layout, true).setViewModel(new GroupViewModel(viewModel.activity, group));
        }
    }
}

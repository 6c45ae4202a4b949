/*
 * Binds the fields of FindGroupFragment.ViewHolder for ButterKnife: bind looks up each required
 * view by id in the card and casts it to the field's type, and unbind nulls the same eight fields
 * so the holder no longer keeps its views.
 */
package com.jalmeren.features.groups;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class FindGroupFragment$ViewHolder$$ViewBinder<T extends FindGroupFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup requires its id to be present in source, and the quoted field name is used in the
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.group_name, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_address, "field 'mGroupAddress'");
    target.mGroupAddress = finder.castView(view, R.id.group_address, "field 'mGroupAddress'");
    view = finder.findRequiredView(source, R.id.group_extra_separator, "field 'mGroupExtraSeparator'");
    // The separator field is a plain View, so it needs no cast.
    target.mGroupExtraSeparator = view;
    view = finder.findRequiredView(source, R.id.group_extra, "field 'mGroupExtra'");
    target.mGroupExtra = finder.castView(view, R.id.group_extra, "field 'mGroupExtra'");
    view = finder.findRequiredView(source, R.id.group_consultant, "field 'mGroupConsultant'");
    target.mGroupConsultant = finder.castView(view, R.id.group_consultant, "field 'mGroupConsultant'");
    view = finder.findRequiredView(source, R.id.group_times, "field 'mGroupTimes'");
    target.mGroupTimes = finder.castView(view, R.id.group_times, "field 'mGroupTimes'");
    view = finder.findRequiredView(source, R.id.group_telephone, "field 'mGroupTelephone'");
    target.mGroupTelephone = finder.castView(view, R.id.group_telephone, "field 'mGroupTelephone'");
    view = finder.findRequiredView(source, R.id.card, "field 'mCard'");
    target.mCard = finder.castView(view, R.id.card, "field 'mCard'");
  }

  /**
   * Clears exactly the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupAddress = null;
    target.mGroupExtraSeparator = null;
    target.mGroupExtra = null;
    target.mGroupConsultant = null;
    target.mGroupTimes = null;
    target.mGroupTelephone = null;
    target.mCard = null;
  }
}

/*
 * Fills a story card holder from its item view. The image, title, blurb and CardView are each
 * found by id, cast to the field's type and assigned in that order; a missing view fails with the
 * quoted field name. unbind nulls all four fields so the holder stops referencing the views. The
 * card field is the view the grid later tags and listens to, so the story card layout must contain
 * that id.
 */
package com.jalmeren.features.successstories;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SuccessStoryGridFragment$ViewHolder$$ViewBinder<T extends SuccessStoryGridFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_image, "field 'image'");
    target.image = finder.castView(view, R.id.story_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.story_title, "field 'title'");
    target.title = finder.castView(view, R.id.story_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.story_blurb, "field 'blurb'");
    target.blurb = finder.castView(view, R.id.story_blurb, "field 'blurb'");
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = finder.castView(view, R.id.card, "field 'card'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.blurb = null;
    target.card = null;
  }
}

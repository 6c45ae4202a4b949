/*
 * Binds each view of the story layout by id to the fragment's matching field; findRequiredView
 * fails if any id is absent from the source. The hero container also gets a click listener calling
 * onHeroClick, so binding makes it clickable, which the fragment turns off until a story has a
 * video. unbind nulls every field, so the fragment keeps no views after its view is destroyed.
 */
package com.jalmeren.features.successstories;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class SuccessStoryFragment$$ViewBinder<T extends SuccessStoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hero, "field 'hero'");
    target.hero = finder.castView(view, R.id.hero, "field 'hero'");
    view = finder.findRequiredView(source, R.id.hero_play, "field 'heroPlay'");
    target.heroPlay = finder.castView(view, R.id.hero_play, "field 'heroPlay'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.short_intro, "field 'shortIntro'");
    target.shortIntro = finder.castView(view, R.id.short_intro, "field 'shortIntro'");
    view = finder.findRequiredView(source, R.id.before, "field 'before'");
    target.before = finder.castView(view, R.id.before, "field 'before'");
    view = finder.findRequiredView(source, R.id.after, "field 'after'");
    target.after = finder.castView(view, R.id.after, "field 'after'");
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = finder.castView(view, R.id.body, "field 'body'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.images, "field 'images'");
    target.images = finder.castView(view, R.id.images, "field 'images'");
    view = finder.findRequiredView(source, R.id.hero_container, "field 'heroContainer' and method 'onHeroClick'");
    target.heroContainer = finder.castView(view, R.id.hero_container, "field 'heroContainer'");
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // handled, so one tap starts one video.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeroClick();
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override public void unbind(T target) {
    target.hero = null;
    target.heroPlay = null;
    target.title = null;
    target.shortIntro = null;
    target.before = null;
    target.after = null;
    target.body = null;
    target.container = null;
    target.images = null;
    target.heroContainer = null;
    target.scrollView = null;
  }
}

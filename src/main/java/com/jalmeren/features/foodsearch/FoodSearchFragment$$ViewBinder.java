/*
 * Connects FoodSearchFragment to its inflated layout. bind finds each view by resource id in
 * source, casts it to the field's declared type and stores it on the target. It also attaches the
 * editor-action and click listeners that forward to the fragment's handlers. unbind drops the same
 * view references, so the fragment holds none after its view is gone. bind must run before any of
 * the fragment's view fields are read.
 */
package com.jalmeren.features.foodsearch;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class FoodSearchFragment$$ViewBinder<T extends FoodSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so a missing foodSearchText
    // view reports which members depended on it.
    view = finder.findRequiredView(source, R.id.foodSearchText, "field 'mSearchText' and method 'onEditorAction'");
    target.mSearchText = finder.castView(view, R.id.foodSearchText, "field 'mSearchText'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the KeyEvent reaches the fragment, and its boolean result tells the TextView
        // whether the action was consumed.
        return target.onEditorAction(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progressBar, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
    target.mSearchContainer = finder.castView(view, R.id.search_container, "field 'mSearchContainer'");
    view = finder.findRequiredView(source, R.id.search_prompt, "field 'mSearchPrompt'");
    target.mSearchPrompt = finder.castView(view, R.id.search_prompt, "field 'mSearchPrompt'");
    view = finder.findRequiredView(source, R.id.search_prompt_body, "field 'mSearchPromptBody'");
    target.mSearchPromptBody = finder.castView(view, R.id.search_prompt_body, "field 'mSearchPromptBody'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty' and method 'onEmptyClick'");
    target.mEmpty = finder.castView(view, R.id.empty, "field 'mEmpty'");
    // The debouncing listener drops rapid repeat taps before doClick forwards the view to
    // onEmptyClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_header, "field 'mEmptyHeader'");
    target.mEmptyHeader = finder.castView(view, R.id.empty_header, "field 'mEmptyHeader'");
  }

  @Override public void unbind(T target) {
    // Clears all eight fields set in bind; the listeners stay attached to the views themselves.
    target.mSearchText = null;
    target.mProgress = null;
    target.mSearchContainer = null;
    target.mSearchPrompt = null;
    target.mSearchPromptBody = null;
    target.mEmpty = null;
    target.mRecyclerView = null;
    target.mEmptyHeader = null;
  }
}

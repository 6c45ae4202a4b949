package com.jalmeren;

import static com.jalmeren.Screens.idleUntil;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;



/** Helpers for the content pages: open a page by link, the page shown, a list item. */
public class ContentScreens {

    /** Starts the main screen on a page link, as a link from outside the app does. */
    public static MainActivity open(String url) {
        // setup runs create, start and resume, but the page fragment for the link can appear only
        // after posted work has run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // Callers read views from the page, so it must exist and have a view.
        idleUntil(() -> page(activity) != null && page(activity).getView() != null);
        return activity;
    }

    public static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks a view whose listener ButterKnife debounces: its static "enabled" flag is re-armed by
     * a task posted to the main looper, which a test that ended before it ran leaves disarmed.
     */
    public static void click(View view) {
        StubServerRule.enableClicks();
        view.performClick();
    }

    /** A finger tap: unlike performClick, only a clickable view answers it. */
    public static void tap(View view) {
        StubServerRule.enableClicks();
        // Down then up at (0, 0) in the view's own coordinates, with zero times, so it counts as a
        // tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // View posts the click from ACTION_UP, so the listener runs only once the looper idles.
        Screens.idle();
    }

    /** The laid-out item view at an adapter position, once the list has it. */
    public static View item(RecyclerView list, int position) {
        // RecyclerView holds view holders only for laid-out positions, so it scrolls first and
        // then waits for the layout pass.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Not null here: idleUntil has just asserted it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Provides a base fragment that pauses screen analytics while a shared-tag dialog is showing and
 * resumes them when that dialog closes. On each resume it looks up the dialog tag and re-sends the
 * current ViewPager page's screen event. showDialogFragment registers the fragment as the dialog's
 * close callback so onDialogClose can turn tracking back on. It also supplies a fixed-width
 * inflation helper and a click path for call-to-action rows, which maps a row's URL either to
 * global group search or to a navigation intent.
 */
package com.jalmeren.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jalmeren.R;
import com.jalmeren.features.groups.GlobalGroupSearchUtils;
import com.jalmeren.features.home.Navigation;

import uk.co.valleno.components.analytics.model.ScreenEvent;

/**
 * Base for fragments that report screen analytics; it receives onDialogClose from any
 * JalmeRenDialogFragment it shows, so tracking can resume when the dialog goes.
 */
public abstract class JalmeRenBaseFragment extends BaseFragment implements JalmeRenDialogFragment.DialogCallbacks{

    /**
     * Shared tag used by the one-argument showDialogFragment; onResume only checks this tag, so
     * dialogs shown under other tags do not pause tracking.
     */
    public static final String TAG_DIALOG = "com.jalmeren.TAG_DIALOG";

    /**
     * Last page index reported through PageChangeListener; onResume uses it to re-send that page's
     * screen event.
     */
    private int currentPage = 0;
    protected PageChangeListener pageChangeListener;

    @Override
    public void onResume() {
        super.onResume();
        // Needs an attached activity, because getActivity() is dereferenced directly.
        Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);

        // Turn off tracking when a dialog is showing
        setTrackingEnabled(dialog == null);

        if (trackingEnabled && pageChangeListener != null) {
            // Re-sends the screen for the remembered page, since returning to the fragment does
            // not fire a new page-selected event.
            pageChangeListener.onPageSelected(currentPage);
        }
    }

    protected boolean handleUrl(String url) {
        return ((JalmeRenActivity) getActivity()).handleUrl(url);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        private Context context;
        private String[] screenNames;

        public PageChangeListener(Context context, String... screenNames) {
            this.context = context;
            this.screenNames = screenNames;
            // Each new listener replaces the fragment's pageChangeListener, so the one built last
            // is the one onResume drives.
            pageChangeListener = this;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The index is stored even when no event is sent below, so onResume repeats the same
            // check later.
            currentPage = position;

            // Positions beyond the supplied names send nothing; for example, with 3 names,
            // position 3 is skipped and positions 0 to 2 are sent.
            if(screenNames.length > position) {
                getAppComponent().analytics().send(new ScreenEvent(screenNames[position]));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void showDialogFragment(DialogFragment dialog){
        // Skips showing when the fragment is detached or the host activity reports itself
        // unavailable.
        if(getActivity() != null && ! ((JalmeRenActivity)getActivity()).isActivityUnavailable()){
            showDialogFragment(dialog, TAG_DIALOG);
        }
    }

    public void showDialogFragment(DialogFragment dialog, String tag) {
        Fragment existingFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);

        // An instance already registered under the tag takes the place of the passed dialog, so
        // the new object is dropped.
        if (existingFragment != null) {
            // Reuse the existing instance with this tag
            dialog = (DialogFragment) existingFragment;
            if (existingFragment.isAdded()) {
                // Existing fragment dialog is still on-screen so do nothing
                return;
            }
        }

        // Re-checks attachment because the two-argument form can be called directly, bypassing the
        // guard in the other overload.
        if(isAdded() && !isRemoving() && !((JalmeRenActivity)getActivity()).isActivityUnavailable()){
            if(dialog instanceof JalmeRenDialogFragment){
                ((JalmeRenDialogFragment)dialog).setCallbacks(this);
            }

            try {
                dialog.show(getActivity().getSupportFragmentManager(), tag);
            } catch (IllegalStateException e) {
                // show() can throw IllegalStateException once state has been saved; it is logged
                // and the dialog is simply not shown.
                Log.i("SWBaseFragment: ", e.getMessage());
            }
        }
    }

    protected View inflateIntoFixedWidth(LayoutInflater inflater, ViewGroup container, int layoutResourceId){

        // The given layout replaces the stub inside fragment_container, and the container's root
        // is what gets returned.
        View view = inflater.inflate(R.layout.fragment_container, container, false);

        ViewStub contentView = (ViewStub) view.findViewById(R.id.stub);
        contentView.setLayoutResource(layoutResourceId);
        contentView.inflate();

        // Fix for Amazon overscroll
        if (Build.MANUFACTURER.equals("Amazon")) {
            // Layouts without a scrollview id give null here and are left unchanged.
            if (view.findViewById(R.id.scrollview) != null) {
                view.findViewById(R.id.scrollview).setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        return view;
    }

    @Override
    public void onDialogClose(String tag) {
        // Runs for a dialog with any tag, re-enabling tracking and sending the screen again.
        setTrackingEnabled(true);
        sendScreen();
    }

    /**
     * Row clicks go first to the fragment's callToActionClickListener and then to the subclass's
     * analytics hook.
     */
    public abstract class CallToActionViewHolder extends RecyclerView.ViewHolder{

        public CallToActionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callToActionClickListener.onClick(v);
                    sendAnalytics();
                }
            });
        }

        protected abstract void sendAnalytics();

        /**
         * Must be non-null before a click, because the click listener calls contains() on it.
         */
        protected String url;
    }

    public View.OnClickListener callToActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder is read from the clicked view's R.id.call_to_action_tag; a view without
            // that tag makes the click do nothing.
            CallToActionViewHolder callToActionViewHolder = (CallToActionViewHolder) v.getTag(R.id.call_to_action_tag);
            if (callToActionViewHolder != null) {
                // URLs containing "joining-a-group" open the global group search; every other URL
                // goes through Navigation to build the intent that is started.
                if (callToActionViewHolder.url.contains("joining-a-group")) {
                    GlobalGroupSearchUtils.launchGlobalSearch(getActivity());
                } else {
                    Intent i = Navigation.getCallToActionIntent(Uri.parse(callToActionViewHolder.url), getActivity());
                    startActivity(i);
                }
            }
        }
    };
}

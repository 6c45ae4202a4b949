/*
 * Provides a dialog fragment that sends a screen event each time it resumes and tells a
 * DialogCallbacks listener its tag when dismissed. The listener comes from setCallbacks or, in
 * onCreate, from a parent fragment that implements the interface. The isDialog flag is saved and
 * restored across recreation. When that flag is false the fragment acts as an embedded page and
 * must have a title to pass to the host activity.
 */
package com.jalmeren.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.injection.ApplicationComponent;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.ScreenEvent;

public class JalmeRenDialogFragment extends DialogFragment{

    protected String screenName = null;
    protected String title = null;
    protected boolean isDialog = true;


    public interface DialogCallbacks {
        public void onDialogClose(String tag);
    }

    /**
     * Not written to the saved state, so after recreation it is set only by the parent-fragment
     * lookup in onCreate or by another setCallbacks call.
     */
    DialogCallbacks callbacks;

    public void setCallbacks(DialogCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A parent fragment that implements DialogCallbacks overrides any listener set earlier
        // through setCallbacks.
        if (getParentFragment() != null && getParentFragment() instanceof DialogCallbacks) {
            callbacks = (DialogCallbacks) getParentFragment();
        }

        if (savedInstanceState != null) {
            // Restores the value written in onSaveInstanceState; false is used only if the key is
            // missing.
            isDialog = savedInstanceState.getBoolean("dialog", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When embedded as a page rather than a dialog, the host activity must implement
        // JalmeRenActivity.MainCallbacks and a title must be set before resume.
        if (!isDialog) {

            if (title != null) {
                ((JalmeRenActivity.MainCallbacks) getActivity()).onPageAttached(title);
            } else {
                throw new RuntimeException("Please set title for this fragment");
            }
        }

        sendScreen();
    }

    protected void sendScreen() {
        // Subclasses that leave screenName null send no screen event.
        if (screenName != null) {
            getAppComponent().analytics().send(new ScreenEvent(screenName));
        }
    }

    protected void sendEvent(AnalyticEvent event){
        getAppComponent().analytics().send(event);
    }

    protected ApplicationComponent getAppComponent(){
        return JalmeRenApplication.getAppComponent(getActivity());
    }

    protected void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Passes the fragment's tag, so a listener can tell which dialog closed.
        if (callbacks != null) {
            callbacks.onDialogClose(getTag());
        }
    }

    /**
     * Same fixed-width inflation as in JalmeRenBaseFragment, including the scrollview overscroll
     * change.
     */
    protected View inflateIntoFixedWidth(LayoutInflater inflater, ViewGroup container, int layoutResourceId) {

        View view = inflater.inflate(R.layout.fragment_container, container, false);

        ViewStub contentView = (ViewStub) view.findViewById(R.id.stub);
        contentView.setLayoutResource(layoutResourceId);
        contentView.inflate();

        // Fix for Amazon overscroll
        if (Build.MANUFACTURER.equals("Amazon")) {
            if (view.findViewById(R.id.scrollview) != null) {
                view.findViewById(R.id.scrollview).setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save, so the restore in onCreate always finds the key.
        outState.putBoolean("dialog", isDialog);
    }
}

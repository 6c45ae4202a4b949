/*
 * Shows release notes in a dialog that draws its own header, turning the releases into HTML and
 * then into styled text. newInstance rejects an empty list and stores the list in the fragment
 * arguments. onCreateView reads the list back, builds the HTML through AppVersions, converts it
 * with the tag handler and binds the result to the data-binding layout. Both buttons report to the
 * target fragment through onActivityResult with the target request code and then dismiss, so the
 * caller must set a target fragment before showing the dialog.
 */
package com.jalmeren.features.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.databinding.FragmentChangelogBinding;
import com.jalmeren.model.AppVersions;

import java.util.ArrayList;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class ChangelogFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the release list and onCreateView reads it back.
     */
    private static final String ARG_CHANGES = "changes";

    private FragmentChangelogBinding binding;

    /**
     * Throws IllegalArgumentException for an empty list; a non-empty list goes into the arguments
     * bundle, which the framework keeps when it recreates the fragment.
     */
    public static ChangelogFragment newInstance(java.util.ArrayList<AppVersions.Release> changes) {
        ChangelogFragment frag = new ChangelogFragment();

        // Shouldn't be displaying an empty changelog...
        if (changes.isEmpty()) {
            throw new IllegalArgumentException("Changelog cannot be empty");
        }

        // Capacity 1 because the bundle holds only the release list.
        Bundle args = new Bundle(1);
        args.putParcelableArrayList(ARG_CHANGES, changes);
        frag.setArguments(args);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Remove the dialog's title as we're displaying it ourselves
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_changelog, container, false);

        // Pull out the changes
        ArrayList<AppVersions.Release> changes = getArguments().getParcelableArrayList(ARG_CHANGES);

        // The releases become HTML here, and the tag handler then turns that HTML into a Spanned
        // that the layout receives through setHtml.
        String htmlString = AppVersions.generateChangelogHtml(changes);
        Spanned bodySpanned = JalmeRenTagHandler.getInstance(getActivity()).convertTags(htmlString);


        binding = FragmentChangelogBinding.bind(view);
        binding.setHtml(bodySpanned);

        // Open the roadmap
        binding.roadmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK carries this view intent for the roadmap URI; the target fragment
                // decides how to open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalmeren:/roadmap"));

                JalmeRenApplication.getAppComponent(getActivity()).analytics()
                        .send(new AnalyticEvent("changelog", "view-roadmap", null));

                // The result goes straight to the target fragment rather than through the
                // activity, so getTargetFragment must not be null here.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        // Handle dismissal
        binding.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissal reports RESULT_CANCELED with no intent, letting the target tell it
                // apart from the roadmap choice.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                dismiss();
            }
        });

        return view;
    }

}

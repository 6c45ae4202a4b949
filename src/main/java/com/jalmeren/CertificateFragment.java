/*
 * Shows one award's certificate image in a dialog and lets the user share a link to it.
 * newInstance packs the award and a "latest" flag into the fragment arguments, and onCreateView
 * reads them back. It then fills the image, either asynchronously as the latest award bitmap or
 * directly from the award's position in the helper's list. It also wires the share button to log
 * an analytics event and open a chooser for the certificate text.
 */
package com.jalmeren;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmeren.analytics.Analytics;
import com.jalmeren.base.JalmeRenDialogFragment;
import com.jalmeren.model.Award;
import com.jalmeren.model.AwardsHelper;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

/**
 * Shows one award's certificate and offers to share it.
 */
public class CertificateFragment extends JalmeRenDialogFragment {

    private static final String ARG_AWARD = "award";
    private static final String ARG_LATEST = "latest";

    /**
     * Values go into the arguments Bundle so the fragment framework keeps them when the fragment
     * is recreated; onCreateView reads them back under the same two keys.
     */
    public static CertificateFragment newInstance(Award award, boolean latest) {
        Bundle args = new Bundle(2);
        args.putParcelable(ARG_AWARD, award);
        args.putBoolean(ARG_LATEST, latest);
        CertificateFragment fragment = new CertificateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificate, container, false);
        final Award award = getArguments().getParcelable(ARG_AWARD);
        final ImageView image = (ImageView) view.findViewById(R.id.certificate_image);
        AwardsHelper helper = AwardsHelper.getInstance(getActivity());
        // With the flag set, the image is filled later by the callback; when onFailure is called
        // the ImageView keeps whatever the layout gave it.
        if (getArguments().getBoolean(ARG_LATEST)) {
            helper.getLatestAwardBitmap(new AwardsHelper.AwardBitmapCallback() {
                @Override
                public void onAward(Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            // The position comes from indexOf, which matches by Award.equals against the list
            // getAwards returns; the true argument is passed through as it stands.
            image.setImageBitmap(helper.getBitMap(helper.getAwards().indexOf(award), true));
        }
        view.findViewById(R.id.certificate_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // award is the final local read from the arguments, so the event label and the
                // shared URL belong to the same award whose certificate is shown.
                sendEvent(new AnalyticEvent(Analytics.CATEGORY_SHARING, Analytics.ACTION_SHARE_AWARD, award.getLabel()));
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.certificate_share_text, award.getCertificateUrl()));
                startActivity(Intent.createChooser(share, getString(R.string.certificate_share)));
            }
        });
        return view;
    }
}

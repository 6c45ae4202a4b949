/*
 * Shows a bundled HTML page from the app's html asset folder, named by fileName, and routes link
 * taps. Links that Navigation maps to a fragment replace the container content and go on the back
 * stack, while other links are handed to whichever app handles a view intent.
 */
package com.jalmeren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.features.home.Navigation;

public class WebViewFragment extends Fragment {

    @Bind(R.id.webview)
    WebView webView;

    /**
     * Needs to be set before onCreateView runs, because it is appended to the html asset path
     * there.
     */
    protected String fileName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.generic_webview, container, false);
        ButterKnife.bind(this, rootView);
        webView.loadUrl("file:///android_asset/html/" + fileName);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                Fragment fragment = Navigation.getFragmentFromUrl(uri);
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Adding to the back stack lets Back return to this page; the next call lets
                    // the activity decide whether to show its newsletter dialog for the new
                    // fragment, and assumes the host is a JalmeRenActivity.
                    fragmentManager.beginTransaction().replace(R.id.container, fragment)
                            .addToBackStack(null).commit();
                    ((JalmeRenActivity) getActivity()).showNewsletterDialogIfAppropriate(fragment);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link, so it is ignored
                    }
                }
                // Returning true in every branch keeps the WebView from loading any tapped link
                // itself.
                return true;
            }

        });
        // Overscroll effects are turned off on devices reporting this manufacturer.
        if (Build.MANUFACTURER.equals("Amazon")) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        return rootView;
    }
}

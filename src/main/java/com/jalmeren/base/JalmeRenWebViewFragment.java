/*
 * Provides a page fragment that shows a bundled HTML asset in a WebView whose links never load
 * inside the view. A link that Navigation maps to a fragment replaces the container and is added
 * to the back stack, and the activity may then show its newsletter dialog. Any other link goes to
 * an external ACTION_VIEW intent. Subclasses set fileName before the view is created, along with
 * the title required by JalmeRenMainFragment.
 */
package com.jalmeren.base;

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

import com.jalmeren.R;
import com.jalmeren.features.home.Navigation;

public abstract class JalmeRenWebViewFragment extends JalmeRenMainFragment {

    @Bind(R.id.webview) WebView webView;

    protected String fileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_webview, container, false);
        ButterKnife.bind(this, rootView);

        // fileName must be set before this runs; if it is null, the concatenation produces a path
        // ending in "null".
        webView.loadUrl("file:///android_asset/html/" + fileName);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A null result means the URL does not correspond to an in-app screen.
                Fragment fragment = Navigation.getFragmentFromUrl(uri);
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Adding the transaction to the back stack lets Back return to this page.
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
                    ((JalmeRenActivity)getActivity()).showNewsletterDialogIfAppropriate(fragment);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // No app can handle some links; the resulting ActivityNotFoundException is
                        // swallowed.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link, so it is ignored
                    }
                }
                // Returning true for every URL keeps the WebView from navigating away from the
                // loaded asset.
                return true;
            }
        });

        // Fix for Amazon overscroll
        if (Build.MANUFACTURER.equals("Amazon")) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return rootView;
    }
}

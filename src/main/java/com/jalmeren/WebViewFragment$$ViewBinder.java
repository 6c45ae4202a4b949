/*
 * Binds the fragment's webView field to the required view with id webview in the inflated layout,
 * and clears that field again on unbind.
 */
package com.jalmeren;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

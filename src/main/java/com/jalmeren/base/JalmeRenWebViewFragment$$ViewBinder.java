/*
 * Connects the required webview view to target.webView, failing with the field name if it is
 * missing; unbind clears that reference.
 */
package com.jalmeren.base;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class JalmeRenWebViewFragment$$ViewBinder<T extends JalmeRenWebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

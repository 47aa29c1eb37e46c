/*
 * Assigns the share view and web view of an ArticleActivity from the source by id, and clears both
 * on unbind. The title view is not bound here; ArticleActivity looks it up itself with
 * findViewById.
 */
package com.lornerex.dosnap.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;

public class ArticleActivity_ViewBinding<T extends ArticleActivity> implements Unbinder {
  protected T target;

  public ArticleActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mShare = finder.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ShareView.class);
    target.mWebView = finder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShare = null;
    target.mWebView = null;

    this.target = null;
  }
}

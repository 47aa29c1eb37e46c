/*
 * Binds an ArticleActivity by wrapping it in an ArticleActivity_ViewBinding, whose constructor
 * looks up the views and which is returned as the Unbinder that later clears them.
 */
package com.lornerex.dosnap.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleActivity_ViewBinder implements ViewBinder<ArticleActivity> {
  @Override public Unbinder bind(Finder finder, ArticleActivity target, Object source) {
    return new ArticleActivity_ViewBinding<>(target, finder, source);
  }
}

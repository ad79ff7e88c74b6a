/*
 * Holds typed references to the progress bar, top bar and web view of the star_act_web layout. It
 * offers two static ways to get them: inflate a fresh view tree, or bind a tree that already
 * exists. Both routes go through the default binding component. The concrete subclass fills the
 * three final fields once, in its constructor.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import android.widget.ProgressBar;
import com.elvator.chat.sdk.common.view.MyWebView;
import com.elvator.chat.sdk.common.view.TopBar;

/**
 * Binding base for R.layout.star_act_web: the web page.
 */
public abstract class StarActWebBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final MyWebView webView;

  protected StarActWebBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, ProgressBar progressBar, TopBar topBar, MyWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.webView = webView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static StarActWebBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarActWebBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_act_web, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarActWebBinding bind(@NonNull final View view) {
    return (StarActWebBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_act_web);
  }
}

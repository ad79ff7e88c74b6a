/*
 * Exposes the detail popup's content container and reply text as final fields. An instance comes
 * from inflating star_pop_msg_look_details or from binding an already inflated view, both through
 * the default binding component. The concrete subclass sets the fields once, and the class carries
 * no variables, so callers fill the text view directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding base for R.layout.star_pop_msg_look_details: a message shown full screen.
 */
public abstract class StarPopMsgLookDetailsBinding extends ViewDataBinding {
  /**
   * A LinearLayout, so children added to it are stacked in one direction.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvReplyContent;

  protected StarPopMsgLookDetailsBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, LinearLayout layoutContent, TextView tvReplyContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContent = layoutContent;
    this.tvReplyContent = tvReplyContent;
  }

  /**
   * No parent is used and nothing is attached.
   */
  @NonNull
  public static StarPopMsgLookDetailsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarPopMsgLookDetailsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_pop_msg_look_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarPopMsgLookDetailsBinding bind(@NonNull final View view) {
    return (StarPopMsgLookDetailsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_pop_msg_look_details);
  }
}

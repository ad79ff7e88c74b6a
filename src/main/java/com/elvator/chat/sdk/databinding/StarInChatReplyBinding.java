/*
 * Exposes the reply preview layout's root, close icon and content text as final fields. Static
 * inflate and bind helpers resolve to the star_in_chat_reply layout through the default binding
 * component. Unlike most layouts here, the root itself is a named field, inRoot, so callers can
 * act on the whole preview through it.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding base for R.layout.star_in_chat_reply: the quoted message above the input, with its close button.
 */
public abstract class StarInChatReplyBinding extends ViewDataBinding {
  /**
   * The layout's root view; the concrete constructor fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final View inRoot;

  @NonNull
  public final ImageView imgReplyClose;

  @NonNull
  public final TextView tvContent;

  protected StarInChatReplyBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, View inRoot, ImageView imgReplyClose, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inRoot = inRoot;
    this.imgReplyClose = imgReplyClose;
    this.tvContent = tvContent;
  }

  /**
   * Creates a detached tree with no parent; the caller attaches the returned root.
   */
  @NonNull
  public static StarInChatReplyBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarInChatReplyBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_in_chat_reply, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarInChatReplyBinding bind(@NonNull final View view) {
    return (StarInChatReplyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_in_chat_reply);
  }
}

/*
 * Base binding type for the star_item_chat layout, exposing no view fields and no variables. Each
 * static bind overload ends in the inherited bind helper with R.layout.star_item_chat. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with that same layout, and the
 * non-deprecated forms first fill in DataBindingUtil's default component. The concrete subclass
 * StarItemChatBindingImpl supplies the dirty-flag handling.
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

public abstract class StarItemChatBinding extends ViewDataBinding {
  @NonNull
  public static StarItemChatBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemChatBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The layout id decides which binding the library creates, so the cast expects a view inflated
    // from star_item_chat.
    return (StarItemChatBinding)bind(component, view, R.layout.star_item_chat);
  }

  @NonNull
  public static StarItemChatBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemChatBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemChatBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return (StarItemChatBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_chat, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemChatBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Same as the four-argument form with no parent and attachToRoot false, so the returned root
    // view is left unattached.
    return (StarItemChatBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_chat, null, false, component);
  }

  /**
   * Subclasses pass the count of observed local fields, which is zero for this layout's
   * implementation.
   */
  protected StarItemChatBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

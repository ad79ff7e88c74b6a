/*
 * Base binding for the star_item_faq layout, exposing an AppCompatImageView imgNext and a
 * WTextView tvTitle and declaring no variables. The protected constructor only stores the two
 * views that the subclass pulls from its bindings array. Every static bind and inflate overload
 * funnels into the star_item_faq layout id, and the overloads without a component argument
 * substitute DataBindingUtil's default component.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public abstract class StarItemFaqBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgNext;

  @NonNull
  public final WTextView tvTitle;

  /**
   * The subclass passes bindings[2] as imgNext and bindings[1] as tvTitle, matching the slots its
   * id table assigns.
   */
  protected StarItemFaqBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final AppCompatImageView imgNext, final WTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgNext = imgNext;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static StarItemFaqBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemFaqBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The layout id selects which binding the library builds, so the cast expects a view inflated
    // from star_item_faq.
    return (StarItemFaqBinding)bind(component, view, R.layout.star_item_faq);
  }

  @NonNull
  public static StarItemFaqBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemFaqBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Relays to the four-argument overload below, adding the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemFaqBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return (StarItemFaqBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_faq, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemFaqBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    return (StarItemFaqBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_faq, null, false, component);
  }
}

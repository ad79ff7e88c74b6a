/*
 * Base binding for the star_item_msg_txt layout, exposing its root LinearLayoutCompat as
 * layoutRoot plus two WTextView fields, tvContent and tvOtherType, and no variables. The protected
 * constructor only records the three views that the subclass supplies from its bindings array. All
 * static bind and inflate overloads end in the inherited bind helper or in
 * ViewDataBinding.inflateInternal with R.layout.star_item_msg_txt. The overloads without a
 * component argument substitute DataBindingUtil's default component.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public abstract class StarItemMsgTxtBinding extends ViewDataBinding {
  /**
   * Same object as the binding's root view, read from bindings slot 0.
   */
  @NonNull
  public final LinearLayoutCompat layoutRoot;

  /**
   * tvContent is slot 1 and tvOtherType is slot 2 in the subclass's id table.
   */
  @NonNull
  public final WTextView tvContent;

  @NonNull
  public final WTextView tvOtherType;

  protected StarItemMsgTxtBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final LinearLayoutCompat layoutRoot,
      final WTextView tvContent, final WTextView tvOtherType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.tvContent = tvContent;
    this.tvOtherType = tvOtherType;
  }

  @NonNull
  public static StarItemMsgTxtBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemMsgTxtBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast expects a view inflated from star_item_msg_txt, since the layout id chooses the
    // binding type created.
    return (StarItemMsgTxtBinding)bind(component, view, R.layout.star_item_msg_txt);
  }

  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return (StarItemMsgTxtBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_msg_txt, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemMsgTxtBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // No parent and attachToRoot false, so the caller attaches the returned root itself.
    return (StarItemMsgTxtBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_msg_txt, null, false, component);
  }
}

/*
 * Gives typed access to the search bar's text field, clear and search icons and cancel text. An
 * instance comes either from inflating the star_in_search layout or from binding an existing view,
 * both through the default binding component. The concrete subclass constructor sets the four
 * final fields once.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding base for R.layout.star_in_search: the FAQ search bar.
 */
public abstract class StarInSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final TextView tvCancel;

  protected StarInSearchBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, EditText editText, ImageView imgClose, ImageView imgSearch, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.imgClose = imgClose;
    this.imgSearch = imgSearch;
    this.tvCancel = tvCancel;
  }

  /**
   * Uses no parent and does not attach, so a container's layout params are not applied and the
   * caller adds the root.
   */
  @NonNull
  public static StarInSearchBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarInSearchBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_in_search, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view tree already inflated from star_in_search.
   */
  @NonNull
  public static StarInSearchBinding bind(@NonNull final View view) {
    return (StarInSearchBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_in_search);
  }
}

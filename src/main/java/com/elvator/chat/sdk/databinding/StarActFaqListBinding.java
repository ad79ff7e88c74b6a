/*
 * Declares the FAQ list screen's typed references: the included search layout's binding, the list
 * and the title bar, each set once by the constructor. inflate builds star_act_faq_list through
 * the default binding component, and bind attaches to a view already inflated from it.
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
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.TopBar;
import com.elvator.chat.sdk.databinding.StarInSearchBinding;

/**
 * Binding base for R.layout.star_act_faq_list: the FAQ list.
 */
public abstract class StarActFaqListBinding extends ViewDataBinding {
  /**
   * A binding for the included search layout, so its views are reached through its own fields.
   */
  @NonNull
  public final StarInSearchBinding inSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TopBar topBar;

  /**
   * Arguments arrive in the order the subclass reads them from its bindings array.
   */
  protected StarActFaqListBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, StarInSearchBinding inSearch, RecyclerView recyclerView, TopBar topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inSearch = inSearch;
    this.recyclerView = recyclerView;
    this.topBar = topBar;
  }

  @NonNull
  public static StarActFaqListBinding inflate(@NonNull final LayoutInflater inflater) {
    // Not attached to a parent; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarActFaqListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_act_faq_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarActFaqListBinding bind(@NonNull final View view) {
    return (StarActFaqListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_act_faq_list);
  }
}

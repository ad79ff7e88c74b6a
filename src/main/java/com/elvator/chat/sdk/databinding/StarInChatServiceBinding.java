/*
 * Holds the service bar's root and its two button texts, plus a bindable CustomerButtonList that
 * decides which buttons appear. Callers get an instance through the static inflate or bind
 * helpers, then pass a bean to setBean. The concrete subclass stores the bean, marks the binding
 * dirty and, on the next binding pass, shows or hides each button from the bean's flags.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import android.view.View;
import android.widget.TextView;
import com.elvator.chat.sdk.bean.CustomerButtonList;

/**
 * Binding base for R.layout.star_in_chat_service: the service bar; bean says which of its buttons show.
 */
public abstract class StarInChatServiceBinding extends ViewDataBinding {
  @NonNull
  public final View layoutService;

  @NonNull
  public final TextView tvManualCustomerService;

  @NonNull
  public final TextView tvServiceEvaluation;

  /**
   * Written only by setBean in the subclass; may be null, in which case the buttons keep whatever
   * visibility they already had.
   */
  @Bindable
  protected CustomerButtonList mBean;

  protected StarInChatServiceBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, View layoutService, TextView tvManualCustomerService, TextView tvServiceEvaluation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutService = layoutService;
    this.tvManualCustomerService = tvManualCustomerService;
    this.tvServiceEvaluation = tvServiceEvaluation;
  }

  public abstract void setBean(@Nullable CustomerButtonList bean);

  /**
   * Returns the last bean given to setBean, or null before any call.
   */
  @Nullable
  public CustomerButtonList getBean() {
    return mBean;
  }

  @NonNull
  public static StarInChatServiceBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarInChatServiceBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_in_chat_service, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarInChatServiceBinding bind(@NonNull final View view) {
    return (StarInChatServiceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_in_chat_service);
  }
}

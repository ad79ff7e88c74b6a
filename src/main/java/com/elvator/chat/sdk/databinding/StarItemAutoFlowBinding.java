/*
 * Wraps one auto-flow option view, a single radio button, together with a bindable
 * WebContentDataOutput model. Callers inflate or bind the star_item_auto_flow layout through the
 * static helpers and then call setModel. The concrete subclass copies the model's title and
 * checked state onto the radio button on the next binding pass.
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
import android.widget.RadioButton;
import com.elvator.chat.sdk.bean.WebContentDataOutput;

/**
 * Binding base for R.layout.star_item_auto_flow: one option of an auto-flow message.
 */
public abstract class StarItemAutoFlowBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbAutoFlowTitle;

  /**
   * Set only through setModel; null leaves the radio button showing its previous text and check
   * state.
   */
  @Bindable
  protected WebContentDataOutput mModel;

  protected StarItemAutoFlowBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, RadioButton rbAutoFlowTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbAutoFlowTitle = rbAutoFlowTitle;
  }

  /**
   * The subclass stores the model and schedules a rebind, so the radio button updates on the next
   * pass, not during this call.
   */
  public abstract void setModel(@Nullable WebContentDataOutput model);

  @Nullable
  public WebContentDataOutput getModel() {
    return mModel;
  }

  @NonNull
  public static StarItemAutoFlowBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarItemAutoFlowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_item_auto_flow, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemAutoFlowBinding bind(@NonNull final View view) {
    return (StarItemAutoFlowBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_item_auto_flow);
  }
}

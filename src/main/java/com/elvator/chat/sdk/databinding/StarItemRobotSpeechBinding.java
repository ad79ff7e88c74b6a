/*
 * Base binding for the star_item_robot_speech layout, exposing one TextView named tvName and no
 * data variables. The protected constructor stores the view handed over by a subclass. Callers get
 * an instance through the static bind overloads, for a view already inflated from that layout, or
 * through the inflate overloads, which create the hierarchy. Every overload resolves to
 * R.layout.star_item_robot_speech, and those without a component argument pass DataBindingUtil's
 * default component.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

public abstract class StarItemRobotSpeechBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  /**
   * Subclasses supply the observed local field count and the tvName view they located.
   */
  protected StarItemRobotSpeechBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  @NonNull
  public static StarItemRobotSpeechBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemRobotSpeechBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The layout id selects the binding type, so the cast expects a view from
    // star_item_robot_speech.
    return (StarItemRobotSpeechBinding)bind(component, view, R.layout.star_item_robot_speech);
  }

  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // All inflate overloads end here or in the two-argument form below, which passes a null parent
    // and attachToRoot false.
    return (StarItemRobotSpeechBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_robot_speech, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemRobotSpeechBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    return (StarItemRobotSpeechBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_robot_speech, null, false, component);
  }
}

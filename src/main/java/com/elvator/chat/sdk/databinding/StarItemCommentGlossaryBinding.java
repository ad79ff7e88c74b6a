/*
 * Base binding for the star_item_comment_glossary layout, exposing its AppCompatCheckBox and a
 * bindable CommentGlossaryBean variable named model. getModel simply returns mModel, while
 * setModel is abstract. StarItemCommentGlossaryBindingImpl implements setModel to store the bean,
 * mark it dirty and request a rebind that copies its content and check state onto the checkbox.
 * The static bind and inflate overloads all resolve through the star_item_comment_glossary layout
 * id, and the shorter ones fill in DataBindingUtil's default component.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.bean.CommentGlossaryBean;

public abstract class StarItemCommentGlossaryBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the mapped bindings array; it is the only child view exposed.
   */
  @NonNull
  public final AppCompatCheckBox checkbox;

  @Bindable
  protected CommentGlossaryBean mModel;

  protected StarItemCommentGlossaryBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final AppCompatCheckBox checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
  }

  public abstract void setModel(@Nullable final CommentGlossaryBean model);

  @Nullable
  public CommentGlossaryBean getModel() {
    // Returns whatever was last set, or null before any setModel call.
    return mModel;
  }

  @NonNull
  public static StarItemCommentGlossaryBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemCommentGlossaryBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    return (StarItemCommentGlossaryBinding)bind(component, view, R.layout.star_item_comment_glossary);
  }

  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return (StarItemCommentGlossaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_comment_glossary, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemCommentGlossaryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes no parent and attachToRoot false, so the root comes back detached.
    return (StarItemCommentGlossaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_comment_glossary, null, false, component);
  }
}

/*
 * Provides the rating dialog's submit text, comment field, close icon and rating bar as final
 * fields. An instance comes either from inflating star_pop_comment or from binding an existing
 * view, both through the default binding component. The class holds no listeners or values of its
 * own, so callers read the comment and rating from these views.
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
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

/**
 * Binding base for R.layout.star_pop_comment: the rating dialog.
 */
public abstract class StarPopCommentBinding extends ViewDataBinding {
  /**
   * Declared as a TextView, so the submit control is a clickable text view rather than a Button.
   */
  @NonNull
  public final TextView btnSubmitComment;

  @NonNull
  public final EditText editComment;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final AndRatingBar ratingBar;

  protected StarPopCommentBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, TextView btnSubmitComment, EditText editComment, ImageView imgClose, AndRatingBar ratingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitComment = btnSubmitComment;
    this.editComment = editComment;
    this.imgClose = imgClose;
    this.ratingBar = ratingBar;
  }

  /**
   * Returns a root that is not attached to any parent.
   */
  @NonNull
  public static StarPopCommentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarPopCommentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_pop_comment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarPopCommentBinding bind(@NonNull final View view) {
    return (StarPopCommentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_pop_comment);
  }
}

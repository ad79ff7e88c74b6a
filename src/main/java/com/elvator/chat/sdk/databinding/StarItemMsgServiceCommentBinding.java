/*
 * Base binding for the star_item_msg_service_comment layout, exposing its root LinearLayoutCompat,
 * two AndRatingBar widgets and two TextViews, with no data variables. The protected constructor
 * stores the five views, which the subclass draws from its bindings array. Callers therefore read
 * and write the rating bars and labels directly instead of through binding expressions. The static
 * bind and inflate overloads all resolve to R.layout.star_item_msg_service_comment, and the ones
 * without a component argument use DataBindingUtil's default component.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

public abstract class StarItemMsgServiceCommentBinding extends ViewDataBinding {
  /**
   * The layout root, taken from bindings slot 0 rather than looked up by id.
   */
  @NonNull
  public final LinearLayoutCompat layoutService;

  /**
   * ratingBar comes from slot 2 and ratingBarGame from slot 4, matching the id table in the
   * subclass.
   */
  @NonNull
  public final AndRatingBar ratingBar;

  @NonNull
  public final AndRatingBar ratingBarGame;

  /**
   * tvCustomerService sits in slot 1 and tvScoreGame in slot 3.
   */
  @NonNull
  public final TextView tvCustomerService;

  @NonNull
  public final TextView tvScoreGame;

  protected StarItemMsgServiceCommentBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final LinearLayoutCompat layoutService,
      final AndRatingBar ratingBar, final AndRatingBar ratingBarGame,
      final TextView tvCustomerService, final TextView tvScoreGame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutService = layoutService;
    this.ratingBar = ratingBar;
    this.ratingBarGame = ratingBarGame;
    this.tvCustomerService = tvCustomerService;
    this.tvScoreGame = tvScoreGame;
  }

  @NonNull
  public static StarItemMsgServiceCommentBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemMsgServiceCommentBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast relies on the layout id choosing this binding type, so the view must come from
    // star_item_msg_service_comment.
    return (StarItemMsgServiceCommentBinding)bind(component, view, R.layout.star_item_msg_service_comment);
  }

  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(...) to get a default component
   */
  @Deprecated
  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    return (StarItemMsgServiceCommentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_msg_service_comment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StarItemMsgServiceCommentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates with no parent and attachToRoot false.
    return (StarItemMsgServiceCommentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.star_item_msg_service_comment, null, false, component);
  }
}

/*
 * Declares the typed view references of the chat screen layout; the constructor sets each one
 * once, and none changes afterwards. The static inflate methods inflate star_act_chat through the
 * default binding component. bind attaches to a view that already holds that layout. Both return
 * the result cast to this type. inReply and inService are themselves bindings of included layouts,
 * so their views are reached through them.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.elvator.chat.sdk.common.view.TopBar;
import com.elvator.chat.sdk.databinding.StarInChatReplyBinding;
import com.elvator.chat.sdk.databinding.StarInChatServiceBinding;

/**
 * Binding base for R.layout.star_act_chat: the chat screen.
 */
public abstract class StarActChatBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout faceLayout;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgRefreshLogin;

  /**
   * An included layout's binding, not a view; its own fields give its children.
   */
  @NonNull
  public final StarInChatReplyBinding inReply;

  @NonNull
  public final StarInChatServiceBinding inService;

  @NonNull
  public final EditText editText;

  /**
   * Typed as plain View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View layoutBottom;

  @NonNull
  public final LinearLayout layoutBottomControls;

  @NonNull
  public final View layoutMore;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The argument order must match the order the subclass reads from its bindings array. Swapping
   * two views of the same type, such as imgMore and imgRefreshLogin, would still compile but bind
   * the wrong view.
   */
  protected StarActChatBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, LinearLayout faceLayout, ImageView imgMore, ImageView imgRefreshLogin, StarInChatReplyBinding inReply, StarInChatServiceBinding inService, EditText editText, View layoutBottom, LinearLayout layoutBottomControls, View layoutMore, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TopBar topBar, TextView tvSend, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faceLayout = faceLayout;
    this.imgMore = imgMore;
    this.imgRefreshLogin = imgRefreshLogin;
    this.inReply = inReply;
    this.inService = inService;
    this.editText = editText;
    this.layoutBottom = layoutBottom;
    this.layoutBottomControls = layoutBottomControls;
    this.layoutMore = layoutMore;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBar = topBar;
    this.tvSend = tvSend;
    this.viewPager = viewPager;
  }

  @NonNull
  public static StarActChatBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent and not attached, so no parent's layout params apply; the caller adds the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarActChatBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.star_act_chat, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StarActChatBinding bind(@NonNull final View view) {
    return (StarActChatBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.star_act_chat);
  }
}

/*
 * Concrete binding for the chat screen. It maps the inflated hierarchy into a 16-slot array and
 * casts each slot into the base class's fields. It then forwards invalidation, pending checks and
 * binding execution to the two included bindings. setVariable accepts no variable, so the dirty
 * flag word is its only state.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

public class StarActChatBindingImpl extends StarActChatBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 16 slots: slot 0 is the root, slots 4 and 5 are the includes, and the others hold views with
    // ids. The count must be the highest index plus one.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    // The includes hang under the root (slot 0) and fill slots 4 and 5 with the bindings of
    // star_in_chat_reply and star_in_chat_service, in that order.
    sIncludes.setIncludes(0, new String[] {"star_in_chat_reply", "star_in_chat_service"}, new int[] {4, 5}, new int[] {R.layout.star_in_chat_reply, R.layout.star_in_chat_service});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.face_layout, 1);
    sViewsWithIds.put(R.id.img_more, 2);
    sViewsWithIds.put(R.id.img_refresh_login, 3);
    sViewsWithIds.put(R.id.edit_text, 6);
    sViewsWithIds.put(R.id.layout_bottom, 7);
    sViewsWithIds.put(R.id.layout_bottom_controls, 8);
    sViewsWithIds.put(R.id.layout_more, 9);
    sViewsWithIds.put(R.id.progress_bar, 10);
    sViewsWithIds.put(R.id.recycler_view, 11);
    sViewsWithIds.put(R.id.swipe_refresh_layout, 12);
    sViewsWithIds.put(R.id.top_bar, 13);
    sViewsWithIds.put(R.id.tv_send, 14);
    sViewsWithIds.put(R.id.view_pager, 15);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll narrows it to bit 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public StarActChatBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private StarActChatBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (com.elvator.chat.sdk.databinding.StarInChatReplyBinding) bindings[4]
        , (com.elvator.chat.sdk.databinding.StarInChatServiceBinding) bindings[5]
        , (android.widget.EditText) bindings[6]
        , (android.view.View) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.view.View) bindings[9]
        , (android.widget.ProgressBar) bindings[10]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
        , (com.elvator.chat.sdk.common.view.TopBar) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (androidx.viewpager.widget.ViewPager) bindings[15]
        );
    ((View) bindings[0]).setTag(null);
    // Makes this binding the container of each include, so a rebind an include requests is routed
    // through this binding.
    setContainedBinding(this.inReply);
    setContainedBinding(this.inService);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    inReply.invalidateAll();
    inService.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending if this binding or either include still has work.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (inReply.hasPendingBindings()) {
      return true;
    }
    if (inService.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    // This layout has no variables, so every id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Cleared under the lock, so a change that arrives during the bind sets the flag again for
      // the next pass.
      mDirtyFlags = 0;
    }
    // Runs the includes' pending bindings; this layout sets no values of its own.
    executeBindingsOn(inReply);
    executeBindingsOn(inService);
  }
}

/*
 * Concrete binding for star_item_msg_service_comment that only wires views and never writes data
 * into them. The static table maps the four child ids to slots 1 through 4, and mapBindings fills
 * a five-slot array with the root at 0. The private constructor passes the slots to the base class
 * in its field order, and the dirty-flag methods then just schedule and clear one empty pass.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

public class StarItemMsgServiceCommentBindingImpl extends StarItemMsgServiceCommentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    // Each put maps a view id to its bindings index; changing an index here also requires moving
    // the matching cast in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_customerService, 1);
    sViewsWithIds.put(R.id.ratingBar, 2);
    sViewsWithIds.put(R.id.tv_scoreGame, 3);
    sViewsWithIds.put(R.id.ratingBar_game, 4);
  }

  public StarItemMsgServiceCommentBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private StarItemMsgServiceCommentBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Argument order follows the base constructor, not slot order: 0, 2, 4, 1, 3.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
        , (com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar) bindings[2]
        , (com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    // The root doubles as layoutService, so this one setTag clears the root's layout tag.
    this.layoutService.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

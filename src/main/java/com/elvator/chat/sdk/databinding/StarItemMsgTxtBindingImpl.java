/*
 * Concrete binding for star_item_msg_txt that finds its two text views by id and binds nothing to
 * them. The id table puts tv_content at slot 1 and tv_otherType at slot 2, and mapBindings fills a
 * three-slot array with the root at 0. The constructor forwards the views to the base class,
 * clears the root tag and schedules a single empty rebind through invalidateAll.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

public class StarItemMsgTxtBindingImpl extends StarItemMsgTxtBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_content, 1);
    sViewsWithIds.put(R.id.tv_otherType, 2);
  }

  public StarItemMsgTxtBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // The 3 is the highest index in sViewsWithIds plus one (slots 0 to 2), so a larger id table
    // needs a larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private StarItemMsgTxtBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
        , (com.elvator.chat.sdk.common.view.WTextView) bindings[1]
        , (com.elvator.chat.sdk.common.view.WTextView) bindings[2]
        );
    this.layoutRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Resets the all-ones starting value to a single bit, which executeBindings then clears.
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

/*
 * Maps the FAQ list layout into a 4-slot array and casts the slots into the base fields. It then
 * relays invalidation, pending checks and binding execution to the included search binding.
 * setVariable accepts no variable, so the dirty flag word is its only state.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

public class StarActFaqListBindingImpl extends StarActFaqListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 4 slots: slot 0 is the root, 1 the search include, 2 recycler_view and 3 top_bar.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"star_in_search"}, new int[] {1}, new int[] {R.layout.star_in_search});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.top_bar, 3);
  }

  /**
   * Starts with every bit set; invalidateAll in the constructor reduces it to bit 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public StarActFaqListBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private StarActFaqListBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.elvator.chat.sdk.databinding.StarInSearchBinding) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.elvator.chat.sdk.common.view.TopBar) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    // Makes this binding the include's container, so the include's rebind requests pass through
    // it.
    setContainedBinding(this.inSearch);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    inSearch.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending when either this flag or the search include has work.
    if (inSearch.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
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
      // Cleared under the lock before binding, so a later invalidation is not lost.
      mDirtyFlags = 0;
    }
    // Only the include has bindings to run.
    executeBindingsOn(inSearch);
  }
}

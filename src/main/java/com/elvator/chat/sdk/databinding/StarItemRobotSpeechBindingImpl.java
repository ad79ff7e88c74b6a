package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

/**
 * Concrete binding for the robot speech item: it finds the root and one tagged text view and
 * passes the text view to the StarItemRobotSpeechBinding constructor. There are no variables, so
 * the binding keeps only a dirty flag that invalidateAll sets and executeBindings clears.
 */
public class StarItemRobotSpeechBindingImpl extends StarItemRobotSpeechBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_name, 1);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public StarItemRobotSpeechBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Two slots: slot 0 is the root and slot 1 the tv_name view listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private StarItemRobotSpeechBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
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
      // Pending exactly while the flag is nonzero, that is, from construction until the first
      // executeBindings.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  /**
   * Nothing is bound to views; clearing the flag is the whole pass.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.R;

/**
 * Concrete binding for an auto-flow option: setModel saves the model, sets bit 0x1 and requests a
 * rebind. executeBindings then writes the model's title and checked state to the radio button. Bit
 * 0x2 in mDirtyFlags means invalidate all, and it is the bit the constructor sets.
 */
public class StarItemAutoFlowBindingImpl extends StarItemAutoFlowBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rb_auto_flow_title, 1);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public StarItemAutoFlowBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Size 2: slot 0 for the root, slot 1 for the radio button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private StarItemAutoFlowBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    if (BR.model == variableId) {
      setModel((com.elvator.chat.sdk.bean.WebContentDataOutput) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setModel(@Nullable final com.elvator.chat.sdk.bean.WebContentDataOutput model) {
    this.mModel = model;
    synchronized(this) {
      // The OR keeps any pending 0x2, so a model set right after construction leaves 0x3.
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners on this binding that the model changed, before the rebind is
    // requested.
    notifyPropertyChanged(BR.model);
    super.requestRebind();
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
      mDirtyFlags = 0;
    }
    // Runs when either bit is set, for example 0x2 alone after invalidateAll, but is skipped
    // entirely while the model is null.
    if ((dirtyFlags & 0x3L) != 0 && mModel != null) {
      rbAutoFlowTitle.setText(mModel.getTitle());
      // The checked state is rewritten from the model on every pass, so a tap that is not saved
      // back to the model is undone at the next rebind.
      rbAutoFlowTitle.setChecked(mModel.getChecked());
    }
  }
}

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
 * Concrete binding for the service bar: setBean records the bean and a change bit, then requests a
 * rebind. executeBindings later reads the bean and sets the visibility of the manual-service and
 * evaluation buttons. Two bits share mDirtyFlags: 0x1 means the bean changed and 0x2 means
 * invalidate everything.
 */
public class StarInChatServiceBindingImpl extends StarInChatServiceBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_manualCustomerService, 1);
    sViewsWithIds.put(R.id.tv_serviceEvaluation, 2);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public StarInChatServiceBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private StarInChatServiceBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.layoutService.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the invalidate-all bit 0x2, distinct from the bean bit, so the next pass reapplies
      // visibility even if the bean never changed.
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
    // Any other variable id is ignored and reported with false.
    if (BR.bean == variableId) {
      setBean((com.elvator.chat.sdk.bean.CustomerButtonList) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setBean(@Nullable final com.elvator.chat.sdk.bean.CustomerButtonList bean) {
    this.mBean = bean;
    synchronized(this) {
      // ORed rather than assigned, so a pending 0x2 from invalidateAll survives: 0x2 | 0x1 gives
      // 0x3.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.bean);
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
    // The mask 0x3 covers both bits, so either a new bean or a full invalidation triggers the
    // update; for example flags 0x1 & 0x3 = 0x1, which is nonzero. A null bean skips the block
    // entirely.
    if ((dirtyFlags & 0x3L) != 0 && mBean != null) {
      // GONE removes the button from the layout entirely rather than leaving blank space where it
      // was.
      tvManualCustomerService.setVisibility(mBean.getManual_service() ? View.VISIBLE : View.GONE);
      tvServiceEvaluation.setVisibility(mBean.getService_evaluation() ? View.VISIBLE : View.GONE);
    }
  }
}

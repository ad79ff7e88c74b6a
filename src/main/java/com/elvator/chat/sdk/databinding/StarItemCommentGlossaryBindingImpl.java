/*
 * Concrete binding for star_item_comment_glossary that pushes a CommentGlossaryBean's content and
 * check flag onto the checkbox. Setting the model, through setModel or through setVariable with
 * BR.model, ORs bit 0x1 into mDirtyFlags and requests a rebind, while invalidateAll sets bit 0x2
 * instead. executeBindings takes and clears the flags under the lock, then writes both properties
 * whenever either bit is present.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.bean.CommentGlossaryBean;

public class StarItemCommentGlossaryBindingImpl extends StarItemCommentGlossaryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayoutCompat mboundView0;

  public StarItemCommentGlossaryBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Two slots: index 0 for the root and index 1 for the checkbox, as the private constructor
    // reads them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private StarItemCommentGlossaryBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
        );
    this.checkbox.setTag(null);
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 lies outside the model flag, yet executeBindings tests the mask 0x3, so
        // invalidateAll still makes the next pass rewrite the checkbox: 0x2 & 0x3 = 2.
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
  public boolean setVariable(final int variableId, @Nullable final Object variable)  {
    boolean variableSet = true;
    // Any other variable id leaves the model untouched and reports false.
    if (BR.model == variableId) {
      setModel((com.elvator.chat.sdk.bean.CommentGlossaryBean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setModel(@Nullable final CommentGlossaryBean model) {
    this.mModel = model;
    synchronized(this) {
      // OR keeps a pending 0x2 from invalidateAll, so both reasons survive until executeBindings
      // clears them.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing inside the lock means a setModel that arrives during the view updates
      // sets a fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelContent = null;
    boolean modelCheck = false;
    com.elvator.chat.sdk.bean.CommentGlossaryBean model = mModel;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null model keeps the defaults, so the checkbox is set unchecked and passed null text
        // rather than keeping the previous bean's values.
        if (model != null) {
          // read model.content
          modelContent = model.getContent();
          // read model.check
          modelCheck = model.isCheck();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, modelCheck);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkbox, modelContent);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): model
    flag mapping end*/
}

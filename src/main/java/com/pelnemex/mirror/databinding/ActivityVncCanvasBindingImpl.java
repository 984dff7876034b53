/*
 * Concrete binding for activity_vnc_canvas that fills a 13-slot array through mapBindings and
 * hands those views to the base constructor. With no variables or observed fields, rebinding only
 * sets and clears a dirty flag under the instance lock.
 */
package com.pelnemex.mirror.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public class ActivityVncCanvasBindingImpl extends ActivityVncCanvasBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Ids take slots 5 to 12. Slots 0 to 4 hold views mapBindings finds without an id, so they
    // have no entry here.
    sViewsWithIds.put(R.id.ll_vnc_menu, 5);
    sViewsWithIds.put(R.id.rl_tips, 6);
    sViewsWithIds.put(R.id.tv_count_down_new, 7);
    sViewsWithIds.put(R.id.vnc_canvas2, 8);
    sViewsWithIds.put(R.id.gl_surface_view, 9);
    sViewsWithIds.put(R.id.iv_mouse, 10);
    sViewsWithIds.put(R.id.iv_show_menu, 11);
    sViewsWithIds.put(R.id.tv_cast_info, 12);
  }

  @NonNull
  private final RelativeLayout mboundView4;

  public ActivityVncCanvasBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 13 is five slots without ids plus eight id'd views; it must grow with any new slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityVncCanvasBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.pelnemex.decoder.opengles.MyGlSurfaceView) bindings[9]
      , (android.widget.ImageView) bindings[10]
      , (android.widget.ImageView) bindings[11]
      , (android.view.View) bindings[5]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.RelativeLayout) bindings[3]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.view.View) bindings[6]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.TextView) bindings[12]
      , (android.widget.TextView) bindings[7]
      , (com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2) bindings[8]
      );
    this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
    this.mboundView4.setTag(null);
    // rlContent is slot 0, the root; it and slots 1 to 4 have their tags cleared once mapping is
    // done.
    this.rlContent.setTag(null);
    this.rlDrawMenu.setTag(null);
    this.rlSendWords.setTag(null);
    this.rlVncMenu.setTag(null);
    // Records this binding on the root so it can be found from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The single flag bit; there are no variables to give their own bits.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist, so the value is ignored and true is returned for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expressions to evaluate, so clearing the flag ends the rebind and hasPendingBindings
      // returns false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

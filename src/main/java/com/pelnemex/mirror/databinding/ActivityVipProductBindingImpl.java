/*
 * Concrete binding for activity_vip_product that lets mapBindings fill a 39-entry array, using an
 * id-to-slot table. It then passes those views to the base constructor in its parameter order. The
 * layout has no variables, expressions or observed fields, so rebinding only tracks one dirty
 * flag. invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set. These methods touch the flag only while
 * holding the instance lock.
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

public class ActivityVipProductBindingImpl extends ActivityVipProductBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_head, 1);
    sViewsWithIds.put(R.id.rl_title, 2);
    sViewsWithIds.put(R.id.iv_back, 3);
    sViewsWithIds.put(R.id.tv_title, 4);
    sViewsWithIds.put(R.id.rl_header, 5);
    sViewsWithIds.put(R.id.iv_user_head, 6);
    sViewsWithIds.put(R.id.tv_user_name, 7);
    sViewsWithIds.put(R.id.tv_vip_hint, 8);
    sViewsWithIds.put(R.id.tv_vip_time, 9);
    sViewsWithIds.put(R.id.ll_time, 10);
    sViewsWithIds.put(R.id.tv_vip_tip, 11);
    sViewsWithIds.put(R.id.tv_vip_tip_1, 12);
    sViewsWithIds.put(R.id.tv_duration, 13);
    sViewsWithIds.put(R.id.tv_minute, 14);
    sViewsWithIds.put(R.id.tv_second_time, 15);
    sViewsWithIds.put(R.id.tv_second, 16);
    sViewsWithIds.put(R.id.ll_title, 17);
    sViewsWithIds.put(R.id.rl_vip, 18);
    sViewsWithIds.put(R.id.rl_cloud_cast, 19);
    sViewsWithIds.put(R.id.ll_vip, 20);
    sViewsWithIds.put(R.id.re_products, 21);
    sViewsWithIds.put(R.id.tv_text_refund, 22);
    sViewsWithIds.put(R.id.text_refund, 23);
    sViewsWithIds.put(R.id.tv_vip_right, 24);
    sViewsWithIds.put(R.id.re_rights, 25);
    sViewsWithIds.put(R.id.tv_term, 26);
    sViewsWithIds.put(R.id.ll_auto_renewal, 27);
    sViewsWithIds.put(R.id.tv_auto_renewal_term, 28);
    sViewsWithIds.put(R.id.ll_cloud_cast, 29);
    sViewsWithIds.put(R.id.re_cloud_products, 30);
    sViewsWithIds.put(R.id.tv_cloud_right, 31);
    sViewsWithIds.put(R.id.re_cloud_right, 32);
    sViewsWithIds.put(R.id.tv_cloud_term, 33);
    sViewsWithIds.put(R.id.tv_cloud_right_title, 34);
    sViewsWithIds.put(R.id.tv_cloud_rights4, 35);
    sViewsWithIds.put(R.id.tv_buy, 36);
    sViewsWithIds.put(R.id.cb_vip_term, 37);
    sViewsWithIds.put(R.id.tv_vip_hint_bottom, 38);
  }

  /**
   * The root RelativeLayout from slot 0; it has no entry in sViewsWithIds and no public field, so
   * it is kept only here.
   */
  @NonNull
  private final RelativeLayout boundLayout;

  public ActivityVipProductBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 39 is the array size: the root in slot 0 plus 38 id'd views. A view given a higher slot
    // needs this count raised, or mapBindings indexes past the end.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
  }
  private ActivityVipProductBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot numbers jump around because the arguments follow the base constructor's alphabetical
    // order; 0 local fields because nothing is observed.
    super(bindingComponent, root, 0
      , (android.widget.CheckBox) bindings[37]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.LinearLayout) bindings[27]
      , (android.widget.LinearLayout) bindings[29]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.LinearLayout) bindings[17]
      , (android.widget.LinearLayout) bindings[20]
      , (androidx.recyclerview.widget.RecyclerView) bindings[30]
      , (androidx.recyclerview.widget.RecyclerView) bindings[32]
      , (androidx.recyclerview.widget.RecyclerView) bindings[21]
      , (androidx.recyclerview.widget.RecyclerView) bindings[25]
      , (android.widget.RelativeLayout) bindings[19]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.RelativeLayout) bindings[18]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[28]
      , (android.widget.TextView) bindings[36]
      , (android.widget.TextView) bindings[31]
      , (android.widget.TextView) bindings[34]
      , (android.widget.TextView) bindings[35]
      , (android.widget.TextView) bindings[33]
      , (android.widget.TextView) bindings[13]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[26]
      , (android.widget.ImageView) bindings[22]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[38]
      , (android.widget.TextView) bindings[24]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[12]
      );
    this.boundLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the view's tag once mapping is done; setRootTag then records this binding on the root
    // view so a later lookup on that view finds it.
    this.boundLayout.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag bit in use, since no variables or fields need bits of their own.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the same lock that invalidateAll and executeBindings write under, so a caller
      // on another thread sees the current flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so the value is discarded and true is returned for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind, as there are no expressions to evaluate;
      // hasPendingBindings then returns false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

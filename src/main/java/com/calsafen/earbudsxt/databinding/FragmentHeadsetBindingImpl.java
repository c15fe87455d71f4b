/*
 * Concrete binding for fragment_headset that resolves the layout's views into its parent's typed
 * fields and keeps the NestedScrollView root in a private field. A static SparseIntArray maps each
 * view id to a slot. mapBindings walks the tree once and fills a 17-slot array, with the root at
 * slot 0 and the ids in slots 1 to 16. The constructor casts those slots and passes them to the
 * superclass. There are no variables or observed fields, so rebinding only sets and clears
 * mDirtyFlags under a lock on this.
 */
package com.calsafen.earbudsxt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsafen.earbudsxt.R;

public class FragmentHeadsetBindingImpl extends FragmentHeadsetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id gets its own slot from 1 to 16, and slot 0 is kept for the root, which needs no
        // entry. Renumbering an id here requires the matching bindings[...] index in the
        // constructor to change with it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.iv_headset_left, 2);
        sViewsWithIds.put(R.id.iv_headset_right, 3);
        sViewsWithIds.put(R.id.iv_stroage_box, 4);
        sViewsWithIds.put(R.id.battery_left, 5);
        sViewsWithIds.put(R.id.battery_right, 6);
        sViewsWithIds.put(R.id.ll_battery_box, 7);
        sViewsWithIds.put(R.id.battery_box, 8);
        sViewsWithIds.put(R.id.tv_battery_box, 9);
        sViewsWithIds.put(R.id.equalizer, 10);
        sViewsWithIds.put(R.id.ll_check_upgrade, 11);
        sViewsWithIds.put(R.id.tv_check_upgrade, 12);
        sViewsWithIds.put(R.id.icon_new, 13);
        sViewsWithIds.put(R.id.ic_right, 14);
        sViewsWithIds.put(R.id.ll_general, 15);
        sViewsWithIds.put(R.id.ll_about_headset, 16);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentHeadsetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the root plus the 16 mapped ids; any id not found in the inflated tree leaves its
        // slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentHeadsetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered here to follow the superclass's alphabetical parameter list. For
        // example, batteryBox is the first argument but comes from slot 8 (R.id.battery_box),
        // while divider is slot 1 but the fourth argument.
        super(bindingComponent, root, 0
            , (com.calsafen.earbudsxt.app.weight.BatteryView) bindings[8]
            , (com.calsafen.earbudsxt.app.weight.BatteryLevelView) bindings[5]
            , (com.calsafen.earbudsxt.app.weight.BatteryLevelView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (com.calsafen.earbudsxt.app.weight.EqualizerView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            );
        // The root is cast from slot 0 as a NestedScrollView, so the layout's top element must be
        // one.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first binding pass runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because nothing is bound.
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
        // Reports any variableId as set, because the layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0), so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag makes hasPendingBindings false until invalidateAll is called
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

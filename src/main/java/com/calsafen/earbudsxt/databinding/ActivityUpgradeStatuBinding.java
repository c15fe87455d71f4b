/*
 * Holds the static factories for the activity_upgrade_statu binding, either by inflating the
 * layout or by binding an existing view from it. The overloads without a component take
 * DataBindingUtil's default component and defer to the deprecated overloads. Those overloads call
 * ViewDataBinding with R.layout.activity_upgrade_statu and return the typed binding. The
 * constructor forwards to ViewDataBinding for the subclass.
 */
package com.calsafen.earbudsxt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calsafen.earbudsxt.R;

/**
 * Binding for activity_upgrade_statu; it declares no view fields.
 */
public abstract class ActivityUpgradeStatuBinding extends ViewDataBinding {
  @NonNull
  public static ActivityUpgradeStatuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and passes root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpgradeStatuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpgradeStatuBinding>inflateInternal(inflater, R.layout.activity_upgrade_statu, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpgradeStatuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpgradeStatuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false leaves the view detached and without container layout
    // parameters.
    return ViewDataBinding.<ActivityUpgradeStatuBinding>inflateInternal(inflater, R.layout.activity_upgrade_statu, null, false, component);
  }

  public static ActivityUpgradeStatuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpgradeStatuBinding bind(@NonNull View view, @Nullable Object component) {
    // Only views inflated from activity_upgrade_statu yield a binding of this type from the base
    // bind.
    return (ActivityUpgradeStatuBinding)bind(component, view, R.layout.activity_upgrade_statu);
  }

  /**
   * ActivityUpgradeStatuBindingImpl supplies 0 as the local field count.
   */
  protected ActivityUpgradeStatuBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

/*
 * Supplies static entry points that build the activity_me binding, either by inflating that layout
 * or by wrapping a view already inflated from it. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those pass
 * R.layout.activity_me to ViewDataBinding, so every path resolves the same layout id. A subclass
 * supplies the constructor.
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
 * Binding for activity_me; it declares no view fields.
 */
public abstract class ActivityMeBinding extends ViewDataBinding {
  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false lets the parent provide layout parameters without
    // adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMeBinding>inflateInternal(inflater, R.layout.activity_me, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the inflated view has no parent layout parameters until
    // the caller adds it somewhere.
    return ViewDataBinding.<ActivityMeBinding>inflateInternal(inflater, R.layout.activity_me, null, false, component);
  }

  public static ActivityMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_me; the base bind looks the binding up
    // by that layout id.
    return (ActivityMeBinding)bind(component, view, R.layout.activity_me);
  }

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; ActivityMeBindingImpl
   * passes 0.
   */
  protected ActivityMeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

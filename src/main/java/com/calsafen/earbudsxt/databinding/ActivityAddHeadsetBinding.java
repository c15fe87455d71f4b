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
 * Binding for activity_add_headset; it declares no view fields.
 */
public abstract class ActivityAddHeadsetBinding extends ViewDataBinding {
  @NonNull
  public static ActivityAddHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddHeadsetBinding>inflateInternal(inflater, R.layout.activity_add_headset, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddHeadsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddHeadsetBinding>inflateInternal(inflater, R.layout.activity_add_headset, null, false, component);
  }

  public static ActivityAddHeadsetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddHeadsetBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddHeadsetBinding)bind(component, view, R.layout.activity_add_headset);
  }

  protected ActivityAddHeadsetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

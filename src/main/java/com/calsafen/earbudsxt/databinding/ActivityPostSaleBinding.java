/*
 * Gives static factories for the activity_post_sale binding, either by inflating the layout or by
 * binding a view already inflated from it. Each non-deprecated overload adds DataBindingUtil's
 * default component and forwards to a deprecated overload. That overload hands
 * R.layout.activity_post_sale to ViewDataBinding's inflateInternal or bind. The protected
 * constructor only forwards to the superclass.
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
 * Binding for activity_post_sale; it declares no view fields.
 */
public abstract class ActivityPostSaleBinding extends ViewDataBinding {
  @NonNull
  public static ActivityPostSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root; root can still size it
    // either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPostSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPostSaleBinding>inflateInternal(inflater, R.layout.activity_post_sale, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the overload below inflates detached with null root and attach false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPostSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view gets no layout parameters from a container until it is added
    // to one.
    return ViewDataBinding.<ActivityPostSaleBinding>inflateInternal(inflater, R.layout.activity_post_sale, null, false, component);
  }

  public static ActivityPostSaleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPostSaleBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns the general type; the cast is valid when the view comes from
    // activity_post_sale.
    return (ActivityPostSaleBinding)bind(component, view, R.layout.activity_post_sale);
  }

  /**
   * Subclasses pass how many observable fields they watch; ActivityPostSaleBindingImpl passes 0.
   */
  protected ActivityPostSaleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

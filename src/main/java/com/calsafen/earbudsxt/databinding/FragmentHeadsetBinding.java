/*
 * Exposes typed, non-null references to 16 id-bearing views of the fragment_headset layout. These
 * are one BatteryView, two BatteryLevelViews, a Guideline, an EqualizerView, five ImageViews,
 * three RelativeLayouts, a LinearLayoutCompat and two TextViews. A subclass resolves those views
 * and hands them to the protected constructor, which stores each one in a public final field, so
 * callers reach them without findViewById. The static inflate and bind overloads create or attach
 * the binding for R.layout.fragment_headset through ViewDataBinding. When no component is given,
 * they use DataBindingUtil's default component.
 */
package com.calsafen.earbudsxt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calsafen.earbudsxt.R;
import com.calsafen.earbudsxt.app.weight.BatteryLevelView;
import com.calsafen.earbudsxt.app.weight.BatteryView;
import com.calsafen.earbudsxt.app.weight.EqualizerView;

public abstract class FragmentHeadsetBinding extends ViewDataBinding {
  @NonNull
  public final BatteryView batteryBox;

  @NonNull
  public final BatteryLevelView batteryLeft;

  @NonNull
  public final BatteryLevelView batteryRight;

  /**
   * A Guideline draws nothing; it only gives other views in the ConstraintLayout a line to
   * constrain against.
   */
  @NonNull
  public final Guideline divider;

  @NonNull
  public final EqualizerView equalizer;

  @NonNull
  public final ImageView icRight;

  @NonNull
  public final ImageView iconNew;

  @NonNull
  public final ImageView ivHeadsetLeft;

  @NonNull
  public final ImageView ivHeadsetRight;

  @NonNull
  public final ImageView ivStroageBox;

  @NonNull
  public final RelativeLayout llAboutHeadset;

  @NonNull
  public final LinearLayoutCompat llBatteryBox;

  @NonNull
  public final RelativeLayout llCheckUpgrade;

  @NonNull
  public final RelativeLayout llGeneral;

  @NonNull
  public final TextView tvBatteryBox;

  @NonNull
  public final TextView tvCheckUpgrade;

  /**
   * Parameters are in alphabetical order of field name, not layout order. Several neighbouring
   * parameters share a type, five ImageViews and three RelativeLayouts, so two views passed in the
   * wrong position would still compile and end up in the wrong fields.
   */
  protected FragmentHeadsetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BatteryView batteryBox, BatteryLevelView batteryLeft, BatteryLevelView batteryRight,
      Guideline divider, EqualizerView equalizer, ImageView icRight, ImageView iconNew,
      ImageView ivHeadsetLeft, ImageView ivHeadsetRight, ImageView ivStroageBox,
      RelativeLayout llAboutHeadset, LinearLayoutCompat llBatteryBox, RelativeLayout llCheckUpgrade,
      RelativeLayout llGeneral, TextView tvBatteryBox, TextView tvCheckUpgrade) {
    // _localFieldCount tells the base how many observable fields it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryBox = batteryBox;
    this.batteryLeft = batteryLeft;
    this.batteryRight = batteryRight;
    this.divider = divider;
    this.equalizer = equalizer;
    this.icRight = icRight;
    this.iconNew = iconNew;
    this.ivHeadsetLeft = ivHeadsetLeft;
    this.ivHeadsetRight = ivHeadsetRight;
    this.ivStroageBox = ivStroageBox;
    this.llAboutHeadset = llAboutHeadset;
    this.llBatteryBox = llBatteryBox;
    this.llCheckUpgrade = llCheckUpgrade;
    this.llGeneral = llGeneral;
    this.tvBatteryBox = tvBatteryBox;
    this.tvCheckUpgrade = tvCheckUpgrade;
  }

  @NonNull
  public static FragmentHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component and otherwise behaves like the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHeadsetBinding>inflateInternal(inflater, R.layout.fragment_headset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHeadsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached until the
    // caller adds it.
    return ViewDataBinding.<FragmentHeadsetBinding>inflateInternal(inflater, R.layout.fragment_headset, null, false, component);
  }

  public static FragmentHeadsetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHeadsetBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a view inflated from fragment_headset produces a binding of this type, because lookup
    // is keyed on that layout id.
    return (FragmentHeadsetBinding)bind(component, view, R.layout.fragment_headset);
  }
}

/*
 * Resolves the generated binding classes for fifteen app layouts. getDataBinder turns an R.layout
 * id into a local index 1 to 15 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root
 * view's tag is the matching "layout/<name>_0" string and builds that layout's BindingImpl.
 * getLayoutId goes the other way, from tag string to R.layout id, through InnerLayoutIdLookup,
 * while convertBrIdToString names BR ids and collectDependencies returns three library mappers.
 * All lookups are static tables filled once in class initializers and only read afterwards, so the
 * three tables and the switch must list the same layouts.
 */
package com.calsafen.earbudsxt;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calsafen.earbudsxt.databinding.ActivityAboutHeadsetBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityAddHeadsetBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityGeneralBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityMainBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityManualBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityManualListBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityMeBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityPostSaleBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityProductBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivitySchemeBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivitySplashBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityUpgradeHeadsetBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityUpgradeStatuBindingImpl;
import com.calsafen.earbudsxt.databinding.ActivityWelcomeBindingImpl;
import com.calsafen.earbudsxt.databinding.FragmentHeadsetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key; 0 therefore
   * means the layout is not one of these fifteen, which the > 0 checks in both getDataBinder
   * overloads rely on.
   */
  private static final int LAYOUT_ACTIVITYABOUTHEADSET = 1;

  private static final int LAYOUT_ACTIVITYADDHEADSET = 2;

  private static final int LAYOUT_ACTIVITYGENERAL = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMANUAL = 5;

  private static final int LAYOUT_ACTIVITYMANUALLIST = 6;

  private static final int LAYOUT_ACTIVITYME = 7;

  private static final int LAYOUT_ACTIVITYPOSTSALE = 8;

  private static final int LAYOUT_ACTIVITYPRODUCT = 9;

  private static final int LAYOUT_ACTIVITYSCHEME = 10;

  private static final int LAYOUT_ACTIVITYSPLASH = 11;

  private static final int LAYOUT_ACTIVITYUPGRADEHEADSET = 12;

  private static final int LAYOUT_ACTIVITYUPGRADESTATU = 13;

  private static final int LAYOUT_ACTIVITYWELCOME = 14;

  private static final int LAYOUT_FRAGMENTHEADSET = 15;

  /**
   * Keyed by R.layout id and valued by local index; sized for the fifteen entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Pairs each layout resource with its local index. A layout added here also needs a case in
    // the getDataBinder switch and a tag entry in InnerLayoutIdLookup; without the case
    // getDataBinder falls through to return null, and without the tag getLayoutId returns 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_about_headset, LAYOUT_ACTIVITYABOUTHEADSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_add_headset, LAYOUT_ACTIVITYADDHEADSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_general, LAYOUT_ACTIVITYGENERAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_manual, LAYOUT_ACTIVITYMANUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_manual_list, LAYOUT_ACTIVITYMANUALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_me, LAYOUT_ACTIVITYME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_post_sale, LAYOUT_ACTIVITYPOSTSALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_product, LAYOUT_ACTIVITYPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_scheme, LAYOUT_ACTIVITYSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_upgrade_headset, LAYOUT_ACTIVITYUPGRADEHEADSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_upgrade_statu, LAYOUT_ACTIVITYUPGRADESTATU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calsafen.earbudsxt.R.layout.fragment_headset, LAYOUT_FRAGMENTHEADSET);
  }

  /**
   * Example: R.layout.activity_main maps to index 4; a view tagged "layout/activity_main_0" yields
   * a new ActivityMainBindingImpl, while the same id with any other tag throws
   * IllegalArgumentException naming the tag received. A layout id not in the table gives index 0,
   * and the method returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, and a null tag fails with RuntimeException before
      // any case is chosen.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTHEADSET: {
          // Only an exact match of the whole string passes; a tag that is not a String, or that
          // carries another suffix such as _1, reaches the throw below.
          if("layout/activity_about_headset_0".equals(tag)) {
            return new ActivityAboutHeadsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_headset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDHEADSET: {
          if("layout/activity_add_headset_0".equals(tag)) {
            return new ActivityAddHeadsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_headset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGENERAL: {
          if("layout/activity_general_0".equals(tag)) {
            return new ActivityGeneralBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_general is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANUAL: {
          if("layout/activity_manual_0".equals(tag)) {
            return new ActivityManualBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manual is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANUALLIST: {
          if("layout/activity_manual_list_0".equals(tag)) {
            return new ActivityManualListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manual_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYME: {
          if("layout/activity_me_0".equals(tag)) {
            return new ActivityMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_me is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTSALE: {
          if("layout/activity_post_sale_0".equals(tag)) {
            return new ActivityPostSaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_sale is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCT: {
          if("layout/activity_product_0".equals(tag)) {
            return new ActivityProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCHEME: {
          if("layout/activity_scheme_0".equals(tag)) {
            return new ActivitySchemeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scheme is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPGRADEHEADSET: {
          if("layout/activity_upgrade_headset_0".equals(tag)) {
            return new ActivityUpgradeHeadsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_headset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPGRADESTATU: {
          if("layout/activity_upgrade_statu_0".equals(tag)) {
            return new ActivityUpgradeStatuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_statu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHEADSET: {
          if("layout/fragment_headset_0".equals(tag)) {
            return new FragmentHeadsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_headset is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for index 0: every index the table can hold, 1 to 15, has a case that either
    // returns or throws.
    return null;
  }

  /**
   * Several-root variant: a null or empty array returns null, and for a known layout only views[0]
   * is checked for a tag. No case builds a binding here, so the result is always null unless that
   * check throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/activity_splash_0" gives
   * R.layout.activity_splash. A null tag, or any string not in InnerLayoutIdLookup, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get yields null for a missing key; the test avoids unboxing that null, which would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for an id with no entry, so only 0 resolves, to "_all"; every
   * other id returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list holding new mapper instances on each call; the capacity of 3 matches the
   * three entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new me.hgj.jetpackmvvm.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: Java initializes it on first use of sKeys, so this table is filled only
   * when convertBrIdToString first runs. Its one entry mirrors BR._all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a lazily initialized holder, read only by getLayoutId. Its keys must match the tag
   * literals in the getDataBinder switch character for character, and its values are the same
   * R.layout ids keyed in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_about_headset_0", com.calsafen.earbudsxt.R.layout.activity_about_headset);
      sKeys.put("layout/activity_add_headset_0", com.calsafen.earbudsxt.R.layout.activity_add_headset);
      sKeys.put("layout/activity_general_0", com.calsafen.earbudsxt.R.layout.activity_general);
      sKeys.put("layout/activity_main_0", com.calsafen.earbudsxt.R.layout.activity_main);
      sKeys.put("layout/activity_manual_0", com.calsafen.earbudsxt.R.layout.activity_manual);
      sKeys.put("layout/activity_manual_list_0", com.calsafen.earbudsxt.R.layout.activity_manual_list);
      sKeys.put("layout/activity_me_0", com.calsafen.earbudsxt.R.layout.activity_me);
      sKeys.put("layout/activity_post_sale_0", com.calsafen.earbudsxt.R.layout.activity_post_sale);
      sKeys.put("layout/activity_product_0", com.calsafen.earbudsxt.R.layout.activity_product);
      sKeys.put("layout/activity_scheme_0", com.calsafen.earbudsxt.R.layout.activity_scheme);
      sKeys.put("layout/activity_splash_0", com.calsafen.earbudsxt.R.layout.activity_splash);
      sKeys.put("layout/activity_upgrade_headset_0", com.calsafen.earbudsxt.R.layout.activity_upgrade_headset);
      sKeys.put("layout/activity_upgrade_statu_0", com.calsafen.earbudsxt.R.layout.activity_upgrade_statu);
      sKeys.put("layout/activity_welcome_0", com.calsafen.earbudsxt.R.layout.activity_welcome);
      sKeys.put("layout/fragment_headset_0", com.calsafen.earbudsxt.R.layout.fragment_headset);
    }
  }
}

/*
 * Holds typed references to the fourteen views of the activity_billing layout, along with three
 * bindable variables: a BillingViewModel and two strings, challengeId and filter. The constructor
 * stores every view once in a final field. Each variable is set through an abstract setter that a
 * subclass implements and is read back through a plain getter. The static inflate and bind methods
 * are the ways to obtain an instance, either by inflating R.layout.activity_billing or by
 * attaching to a view already inflated from it.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.StorePlansTable;
import com.garmelin.app.ui.viewmodels.BillingViewModel;

public abstract class ActivityBillingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnExplore;

  @NonNull
  public final LinearLayout llChangePlan;

  @NonNull
  public final LinearLayout llPlans;

  @NonNull
  public final LinearLayout llWallHeader;

  @NonNull
  public final StorePlansTable plansComparativeTable;

  @NonNull
  public final RelativeLayout rlPremiumBanner;

  @NonNull
  public final RelativeLayout rlWall;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final RecyclerView rvSubscriptions;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvComparePlans;

  @NonNull
  public final TextView tvEmptyPlans;

  /**
   * The three bindable fields are null until their setters are called. They are protected so that
   * the implementing subclass can assign them and read them while binding.
   */
  @Bindable
  protected BillingViewModel mBillingViewModel;

  @Bindable
  protected String mChallengeId;

  @Bindable
  protected String mFilter;

  /**
   * The view arguments must follow this order, because each one is assigned to the field with the
   * same name. _localFieldCount is the number of observable slots the superclass reserves.
   */
  protected ActivityBillingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnExplore, LinearLayout llChangePlan, LinearLayout llPlans,
      LinearLayout llWallHeader, StorePlansTable plansComparativeTable,
      RelativeLayout rlPremiumBanner, RelativeLayout rlWall, RecyclerView rvFilter,
      RecyclerView rvProducts, RecyclerView rvSubscriptions, NestedScrollView scrollView,
      SwipeRefreshLayout swipeRefresh, TextView tvComparePlans, TextView tvEmptyPlans) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExplore = btnExplore;
    this.llChangePlan = llChangePlan;
    this.llPlans = llPlans;
    this.llWallHeader = llWallHeader;
    this.plansComparativeTable = plansComparativeTable;
    this.rlPremiumBanner = rlPremiumBanner;
    this.rlWall = rlWall;
    this.rvFilter = rvFilter;
    this.rvProducts = rvProducts;
    this.rvSubscriptions = rvSubscriptions;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.tvComparePlans = tvComparePlans;
    this.tvEmptyPlans = tvEmptyPlans;
  }

  public abstract void setBillingViewModel(@Nullable BillingViewModel billingViewModel);

  @Nullable
  public BillingViewModel getBillingViewModel() {
    return mBillingViewModel;
  }

  /**
   * challengeId and filter are plain strings, so a change reaches the views only through these
   * setters and not through observation.
   */
  public abstract void setChallengeId(@Nullable String challengeId);

  @Nullable
  public String getChallengeId() {
    // Returns the value last set, or null.
    return mChallengeId;
  }

  public abstract void setFilter(@Nullable String filter);

  @Nullable
  public String getFilter() {
    return mFilter;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Always inflates the fixed activity_billing layout, whatever the caller passes in.
    return ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false leave the result detached until the caller adds its root
    // view to a parent.
    return ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, null, false, component);
  }

  /**
   * The view is expected to be the top view of an activity_billing layout, since the lookup is
   * keyed by that layout id, using the default component.
   */
  public static ActivityBillingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBillingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBillingBinding)bind(component, view, R.layout.activity_billing);
  }
}

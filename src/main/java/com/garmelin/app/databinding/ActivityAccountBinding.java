/*
 * Holds typed references to the views of the activity_account layout and the account view model
 * that layout is bound to. The constructor receives every view once, already found by a subclass,
 * and stores it in a final field, so each reference stays fixed for the life of the binding. The
 * static inflate and bind methods are the ways to obtain an instance. They either inflate
 * R.layout.activity_account or attach to an already inflated view, and then hand back the concrete
 * subclass that the data binding runtime picks for that layout. The view model is the only
 * bindable variable. A caller sets it through the abstract setter, and reads it back with the
 * getter.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garmelin.app.R;
import com.garmelin.app.ui.viewmodels.AccountViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancelSubscription;

  @NonNull
  public final AppCompatButton btnChangePlan;

  @NonNull
  public final AppCompatButton btnDeleteAccount;

  @NonNull
  public final AppCompatButton btnGenerateUserToken;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final AppCompatButton btnOpenGplayStore;

  @NonNull
  public final AppCompatButton btnOpenStripePortal;

  @NonNull
  public final AppCompatButton btnSignOut;

  @NonNull
  public final AppCompatButton btnVerifyEmail;

  @NonNull
  public final CoordinatorLayout clImgContainer;

  @NonNull
  public final FrameLayout flEditImg;

  @NonNull
  public final FrameLayout flEditName;

  @NonNull
  public final CircleImageView ivPhotoUrl;

  @NonNull
  public final LinearLayout llChangePassword;

  @NonNull
  public final LinearLayout llSharedWith;

  @NonNull
  public final LinearLayout llSubscriptionResume;

  @NonNull
  public final LinearLayout llUserNoPlan;

  @NonNull
  public final LinearLayout llUserPremiumPlan;

  @NonNull
  public final ProgressBar pbImgLoading;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvPlanSlots;

  @NonNull
  public final TextView tvChangeEmail;

  @NonNull
  public final TextView tvChangePassword;

  @NonNull
  public final TextView tvDeleteAccountDesc;

  @NonNull
  public final TextView tvDeleteMyAccount;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFreeTrialPremium;

  @NonNull
  public final TextView tvPlanPrice;

  @NonNull
  public final TextView tvPlanSlotsInUse;

  @NonNull
  public final TextView tvPlanSlotsTitle;

  @NonNull
  public final TextView tvPlanTitle;

  @NonNull
  public final TextView tvSubscriptionAdditionalInfo;

  @NonNull
  public final TextView tvSubscriptionExpiration;

  @NonNull
  public final TextView tvSubscriptionExpirationLabel;

  @NonNull
  public final TextView tvSubscriptionResume;

  @NonNull
  public final TextView tvSubscriptionStatus;

  @NonNull
  public final TextView tvUserPlanAlert;

  /**
   * Last model passed to setAccountViewModel, and null until then. It is protected so that the
   * concrete subclass can assign it and read it when it binds views or handles clicks.
   */
  @Bindable
  protected AccountViewModel mAccountViewModel;

  /**
   * The view arguments must arrive in exactly this order, because each one is assigned to the
   * field with the same name. The subclass casts them from its mapped bindings array.
   * _localFieldCount is the number of observable slots the superclass reserves for change
   * tracking.
   */
  protected ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancelSubscription, AppCompatButton btnChangePlan, AppCompatButton btnDeleteAccount,
      AppCompatButton btnGenerateUserToken, AppCompatButton btnGoPremium,
      AppCompatButton btnOpenGplayStore, AppCompatButton btnOpenStripePortal,
      AppCompatButton btnSignOut, AppCompatButton btnVerifyEmail, CoordinatorLayout clImgContainer,
      FrameLayout flEditImg, FrameLayout flEditName, CircleImageView ivPhotoUrl,
      LinearLayout llChangePassword, LinearLayout llSharedWith, LinearLayout llSubscriptionResume,
      LinearLayout llUserNoPlan, LinearLayout llUserPremiumPlan, ProgressBar pbImgLoading,
      RelativeLayout rlContainer, RecyclerView rvPlanSlots, TextView tvChangeEmail,
      TextView tvChangePassword, TextView tvDeleteAccountDesc, TextView tvDeleteMyAccount,
      TextView tvDisplayName, TextView tvEmail, TextView tvFreeTrialPremium, TextView tvPlanPrice,
      TextView tvPlanSlotsInUse, TextView tvPlanSlotsTitle, TextView tvPlanTitle,
      TextView tvSubscriptionAdditionalInfo, TextView tvSubscriptionExpiration,
      TextView tvSubscriptionExpirationLabel, TextView tvSubscriptionResume,
      TextView tvSubscriptionStatus, TextView tvUserPlanAlert) {
    // The superclass must be set up before the fields are assigned, since it stores the root view
    // and allocates the observer slots that the subclass registers into later.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancelSubscription = btnCancelSubscription;
    this.btnChangePlan = btnChangePlan;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnGenerateUserToken = btnGenerateUserToken;
    this.btnGoPremium = btnGoPremium;
    this.btnOpenGplayStore = btnOpenGplayStore;
    this.btnOpenStripePortal = btnOpenStripePortal;
    this.btnSignOut = btnSignOut;
    this.btnVerifyEmail = btnVerifyEmail;
    this.clImgContainer = clImgContainer;
    this.flEditImg = flEditImg;
    this.flEditName = flEditName;
    this.ivPhotoUrl = ivPhotoUrl;
    this.llChangePassword = llChangePassword;
    this.llSharedWith = llSharedWith;
    this.llSubscriptionResume = llSubscriptionResume;
    this.llUserNoPlan = llUserNoPlan;
    this.llUserPremiumPlan = llUserPremiumPlan;
    this.pbImgLoading = pbImgLoading;
    this.rlContainer = rlContainer;
    this.rvPlanSlots = rvPlanSlots;
    this.tvChangeEmail = tvChangeEmail;
    this.tvChangePassword = tvChangePassword;
    this.tvDeleteAccountDesc = tvDeleteAccountDesc;
    this.tvDeleteMyAccount = tvDeleteMyAccount;
    this.tvDisplayName = tvDisplayName;
    this.tvEmail = tvEmail;
    this.tvFreeTrialPremium = tvFreeTrialPremium;
    this.tvPlanPrice = tvPlanPrice;
    this.tvPlanSlotsInUse = tvPlanSlotsInUse;
    this.tvPlanSlotsTitle = tvPlanSlotsTitle;
    this.tvPlanTitle = tvPlanTitle;
    this.tvSubscriptionAdditionalInfo = tvSubscriptionAdditionalInfo;
    this.tvSubscriptionExpiration = tvSubscriptionExpiration;
    this.tvSubscriptionExpirationLabel = tvSubscriptionExpirationLabel;
    this.tvSubscriptionResume = tvSubscriptionResume;
    this.tvSubscriptionStatus = tvSubscriptionStatus;
    this.tvUserPlanAlert = tvUserPlanAlert;
  }

  /**
   * The concrete subclass stores the model, marks the bindings dirty and schedules a rebind.
   * Passing null is allowed and clears every value that depends on the model.
   */
  public abstract void setAccountViewModel(@Nullable AccountViewModel accountViewModel);

  @Nullable
  public AccountViewModel getAccountViewModel() {
    return mAccountViewModel;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed activity_account layout and returns the binding created
    // for it. The cast is typed through the generic parameter.
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and attachToRoot false, so the result is detached until the caller adds
    // binding.getRoot() to a parent.
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, null, false, component);
  }

  /**
   * For a view that is already inflated. The view is expected to be the top view of an
   * activity_account layout, since the lookup is keyed by that layout id.
   */
  public static ActivityAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind resolves the binding for the given layout id. The cast narrows it to
    // this type.
    return (ActivityAccountBinding)bind(component, view, R.layout.activity_account);
  }
}

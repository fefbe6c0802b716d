/*
 * Binds the account screen's views to an AccountViewModel. It tracks what needs refreshing in a
 * five-bit dirty mask that setters, observable changes and invalidateAll all write into under the
 * instance lock. Each executeBindings pass copies and clears that mask, re-registers observers on
 * the model's purchases StateFlow and its plans and currentSubscription LiveData, and reads their
 * current values. It then passes those values to two billing binding adapters, one for the premium
 * plan block and one for the untagged container view. Four buttons get click listeners that carry
 * source ids, and _internalCallbackOnClick turns each id into a view model call.
 */
package com.garmelin.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBindingKtx;

import com.garmelin.app.BR;
import com.garmelin.app.R;

public class ActivityAccountBindingImpl extends ActivityAccountBinding implements com.garmelin.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included sub-layouts, so no include table is passed to mapBindings.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, using slots 7 to 38. Slots 0 to 6
        // are not listed here, because those views are located by their binding tags instead. Slot
        // 0 is rlContainer, 1 is mboundView1, 2 is llUserPremiumPlan, and 3 to 6 are the four
        // clickable buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_img_container, 7);
        sViewsWithIds.put(R.id.iv_photo_url, 8);
        sViewsWithIds.put(R.id.fl_edit_img, 9);
        sViewsWithIds.put(R.id.pb_img_loading, 10);
        sViewsWithIds.put(R.id.tv_display_name, 11);
        sViewsWithIds.put(R.id.fl_edit_name, 12);
        sViewsWithIds.put(R.id.tv_email, 13);
        sViewsWithIds.put(R.id.tv_change_email, 14);
        sViewsWithIds.put(R.id.ll_change_password, 15);
        sViewsWithIds.put(R.id.tv_change_password, 16);
        sViewsWithIds.put(R.id.btn_verify_email, 17);
        sViewsWithIds.put(R.id.ll_user_no_plan, 18);
        sViewsWithIds.put(R.id.tv_free_trial_premium, 19);
        sViewsWithIds.put(R.id.btn_go_premium, 20);
        sViewsWithIds.put(R.id.tv_plan_title, 21);
        sViewsWithIds.put(R.id.tv_plan_price, 22);
        sViewsWithIds.put(R.id.tv_subscription_status, 23);
        sViewsWithIds.put(R.id.tv_subscription_expiration_label, 24);
        sViewsWithIds.put(R.id.tv_subscription_expiration, 25);
        sViewsWithIds.put(R.id.ll_subscription_resume, 26);
        sViewsWithIds.put(R.id.tv_subscription_resume, 27);
        sViewsWithIds.put(R.id.ll_shared_with, 28);
        sViewsWithIds.put(R.id.tv_plan_slots_title, 29);
        sViewsWithIds.put(R.id.tv_plan_slots_in_use, 30);
        sViewsWithIds.put(R.id.rv_plan_slots, 31);
        sViewsWithIds.put(R.id.tv_subscription_additional_info, 32);
        sViewsWithIds.put(R.id.tv_user_plan_alert, 33);
        sViewsWithIds.put(R.id.btn_generate_user_token, 34);
        sViewsWithIds.put(R.id.tv_delete_my_account, 35);
        sViewsWithIds.put(R.id.tv_delete_account_desc, 36);
        sViewsWithIds.put(R.id.btn_delete_account, 37);
        sViewsWithIds.put(R.id.btn_sign_out, 38);
    }
    /**
     * A view in slot 1 that has no id-based field of its own. It exists only so that
     * updateAccountActivityViews can receive it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Each listener wraps this binding with a source id. mCallback2 carries id 1 (Play Store
     * subscriptions), mCallback3 id 2 (Stripe portal), mCallback4 id 3 (change plan) and
     * mCallback5 id 4 (cancel subscription).
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    public ActivityAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 slots are the 7 tagged views plus the 32 id entries, matching indices 0 to 38 in
        // sViewsWithIds and in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private ActivityAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields are the observable slots 0, 1 and 2 that onFieldChange and the
        // registration calls in executeBindings use.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[37]
            , (androidx.appcompat.widget.AppCompatButton) bindings[34]
            , (androidx.appcompat.widget.AppCompatButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[38]
            , (androidx.appcompat.widget.AppCompatButton) bindings[17]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[12]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[33]
            );
        // Clears the binding tags on the tagged views once they have been mapped, since the tags
        // were only needed to locate these views.
        this.btnCancelSubscription.setTag(null);
        this.btnChangePlan.setTag(null);
        this.btnOpenGplayStore.setTag(null);
        this.btnOpenStripePortal.setTag(null);
        this.llUserPremiumPlan.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rlContainer.setTag(null);
        // Stores this binding on the root view, so that looking up the binding from that view
        // returns this instance.
        setRootTag(root);
        // listeners
        mCallback2 = new com.garmelin.app.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.garmelin.app.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.garmelin.app.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.garmelin.app.generated.callback.OnClickListener(this, 2);
        // Forces the first full pass so that listeners and adapters run even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with flag 4 alone rather than OR-ing it in. This is enough,
                // because every block in executeBindings tests a mask that contains 0x10: 0x10 &
                // 0x1f, 0x10 & 0x10 and 0x10 & 0x1e are all nonzero.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work as long as any flag is set. The lock keeps the read consistent
            // with writers on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 belongs to this layout, and it is the same id that
        // setAccountViewModel announces. Any other id is left unset, and the method returns false.
        if (1 == variableId) {
            setAccountViewModel((com.garmelin.app.ui.viewmodels.AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 3 (0x8), which lies inside both 0x1f and 0x1e. A new model therefore re-registers
     * the observables and re-runs both adapters. The click listeners are not touched, because they
     * read the model only when a click happens.
     */
    public void setAccountViewModel(@Nullable com.garmelin.app.ui.viewmodels.AccountViewModel AccountViewModel) {
        this.mAccountViewModel = AccountViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Lets observers of this binding know that variable 1 changed. The rebind request that
        // follows schedules the actual view update.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a value was registered under in executeBindings: 0 for
        // purchases, 1 for plans and 2 for currentSubscription. A slot outside these returns
        // false, and nothing is marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeAccountViewModelPurchases((kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>>) object, fieldId);
            case 1 :
                return onChangeAccountViewModelPlans((androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>>) object, fieldId);
            case 2 :
                return onChangeAccountViewModelCurrentSubscription((androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccountViewModelPurchases(kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>> AccountViewModelPurchases, int fieldId) {
        // Value changes from the StateFlow and the LiveData arrive as BR._all. Any other field id
        // is ignored. Returning true reports that the binding became dirty and needs another pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountViewModelPlans(androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> AccountViewModelPlans, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountViewModelCurrentSubscription(androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> AccountViewModelCurrentSubscription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared inside the lock. A change that lands while the views are
        // being updated then sets fresh flags and leads to another pass instead of being wiped
        // out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>> accountViewModelPurchases = null;
        java.util.List<com.android.billingclient.api.Purchase> accountViewModelPurchasesPurchases = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> accountViewModelPlans = null;
        androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> accountViewModelCurrentSubscription = null;
        java.util.List<com.garmelin.app.models.PlanModel> accountViewModelPlansPlans = null;
        com.garmelin.app.models.SubscriptionModel accountViewModelCurrentSubscriptionCurrentSubscription = null;
        com.garmelin.app.ui.viewmodels.AccountViewModel accountViewModel = mAccountViewModel;

        // 0x1f covers all five flags, so the observables are re-read whenever anything at all is
        // dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // With no model, all three observables stay null. The registrations below then drop
            // any earlier observers, and the adapters receive nulls.
            if (accountViewModel != null) {
                // read accountViewModel.purchases
                accountViewModelPurchases = accountViewModel.getPurchases();
                // read accountViewModel.plans
                accountViewModelPlans = accountViewModel.getPlans();
                // read accountViewModel.currentSubscription
                accountViewModelCurrentSubscription = accountViewModel.getCurrentSubscription();
            }
            // Each slot is re-registered on every pass, so that a new model's flows replace the
            // old ones. The slot numbers must stay in step with the cases in onFieldChange.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, accountViewModelPurchases);
            updateLiveDataRegistration(1, accountViewModelPlans);
            updateLiveDataRegistration(2, accountViewModelCurrentSubscription);


            // The values are read only after the null checks, so each value stays null whenever
            // its observable is missing.
            if (accountViewModelPurchases != null) {
                // read accountViewModel.purchases.value
                accountViewModelPurchasesPurchases = accountViewModelPurchases.getValue();
            }
            if (accountViewModelPlans != null) {
                // read accountViewModel.plans.value
                accountViewModelPlansPlans = accountViewModelPlans.getValue();
            }
            if (accountViewModelCurrentSubscription != null) {
                // read accountViewModel.currentSubscription.value
                accountViewModelCurrentSubscriptionCurrentSubscription = accountViewModelCurrentSubscription.getValue();
            }
        }
        // Listeners are attached only when flag 4 is set, which in practice means after
        // invalidateAll. Setting a new model does not rebind them.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnCancelSubscription.setOnClickListener(mCallback5);
            this.btnChangePlan.setOnClickListener(mCallback4);
            this.btnOpenGplayStore.setOnClickListener(mCallback2);
            this.btnOpenStripePortal.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x1fL) != 0) {

            // This adapter gets all three values and runs on any dirty flag, including a change to
            // purchases alone.
            com.garmelin.app.ui.viewmodels.bindingadapters.BillingBindingAdapterKt.updateMyPlan(this.llUserPremiumPlan, accountViewModelCurrentSubscriptionCurrentSubscription, accountViewModelPurchasesPurchases, accountViewModelPlansPlans);
        }
        // 0x1e leaves out the purchases flag. For example, if only purchases emits, the mask is
        // 0x1, and 0x1 & 0x1e is 0, so this adapter is skipped while updateMyPlan still runs.
        if ((dirtyFlags & 0x1eL) != 0) {

            com.garmelin.app.ui.viewmodels.bindingadapters.BillingBindingAdapterKt.updateAccountActivityViews(this.mboundView1, accountViewModelPlansPlans, accountViewModelCurrentSubscriptionCurrentSubscription);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor. The model is read
        // fresh on every click, so a click before any model is set does nothing.
        switch(sourceId) {
            case 1: {
                // accountViewModel != null
                boolean accountViewModelJavaLangObjectNull = false;
                // accountViewModel
                com.garmelin.app.ui.viewmodels.AccountViewModel accountViewModel = mAccountViewModel;



                accountViewModelJavaLangObjectNull = (accountViewModel) != (null);
                if (accountViewModelJavaLangObjectNull) {



                    // Reached from btnOpenGplayStore through mCallback2.
                    accountViewModel.openPlayStoreSubscriptions();
                }
                break;
            }
            case 2: {
                // accountViewModel != null
                boolean accountViewModelJavaLangObjectNull = false;
                // accountViewModel
                com.garmelin.app.ui.viewmodels.AccountViewModel accountViewModel = mAccountViewModel;



                accountViewModelJavaLangObjectNull = (accountViewModel) != (null);
                if (accountViewModelJavaLangObjectNull) {



                    // Reached from btnOpenStripePortal through mCallback3.
                    accountViewModel.openStripePortal();
                }
                break;
            }
            case 3: {
                // accountViewModel
                com.garmelin.app.ui.viewmodels.AccountViewModel accountViewModel = mAccountViewModel;
                // accountViewModel != null
                boolean accountViewModelJavaLangObjectNull = false;



                accountViewModelJavaLangObjectNull = (accountViewModel) != (null);
                if (accountViewModelJavaLangObjectNull) {



                    // Reached from btnChangePlan through mCallback4.
                    accountViewModel.changePlan();
                }
                break;
            }
            case 4: {
                // accountViewModel != null
                boolean accountViewModelJavaLangObjectNull = false;
                // accountViewModel
                com.garmelin.app.ui.viewmodels.AccountViewModel accountViewModel = mAccountViewModel;



                accountViewModelJavaLangObjectNull = (accountViewModel) != (null);
                if (accountViewModelJavaLangObjectNull) {



                    // Reached from btnCancelSubscription through mCallback5.
                    accountViewModel.cancelSubscription();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountViewModel.purchases
        flag 1 (0x2L): accountViewModel.plans
        flag 2 (0x4L): accountViewModel.currentSubscription
        flag 3 (0x8L): accountViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}

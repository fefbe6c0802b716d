/*
 * Binds a BillingViewModel, a filter string and a challenge id to the billing screen. Setters and
 * observer callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits, re-reads the view model's plans, purchases, products, current
 * subscription and loading flag, and re-registers observers on them. It then pushes the values
 * into updateBillingActivityViews and the SwipeRefreshLayout. A pull-to-refresh comes back through
 * mCallback1 into _internalCallbackOnRefresh, which forwards it to the view model; the setters,
 * onChange methods and masks share one bit layout, so they must change together.
 */
package com.garmelin.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmelin.app.R;

/**
 * Implementing the listener interface lets mCallback1, built with this binding as its target,
 * route refresh events back into _internalCallbackOnRefresh.
 */
public class ActivityBillingBindingImpl extends ActivityBillingBinding implements com.garmelin.app.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so no nested bindings are mapped.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that mapBindings fills. Slots 0 and
        // 1, the root SwipeRefreshLayout and the inner LinearLayout, have no entry here and are
        // not looked up by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.rl_premium_banner, 3);
        sViewsWithIds.put(R.id.tv_compare_plans, 4);
        sViewsWithIds.put(R.id.rv_filter, 5);
        sViewsWithIds.put(R.id.rv_products, 6);
        sViewsWithIds.put(R.id.ll_plans, 7);
        sViewsWithIds.put(R.id.ll_change_plan, 8);
        sViewsWithIds.put(R.id.rv_subscriptions, 9);
        sViewsWithIds.put(R.id.plans_comparative_table, 10);
        sViewsWithIds.put(R.id.tv_empty_plans, 11);
        sViewsWithIds.put(R.id.rl_wall, 12);
        sViewsWithIds.put(R.id.ll_wall_header, 13);
        sViewsWithIds.put(R.id.btn_explore, 14);
    }
    /**
     * LinearLayout from slot 1; it is the only view handed to updateBillingActivityViews, so all
     * list and plan content is driven through it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Created once in the constructor with source id 1, and installed on swipeRefresh only during
     * a full rebind (bit 0x100).
     */
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback1;
    /**
     * Dirty bits: 0x1 plans, 0x2 isLoading, 0x4 purchases, 0x8 products, 0x10 current
     * subscription, 0x20 view model, 0x40 filter, 0x80 challenge id, 0x100 full rebind. Starting
     * at -1 sets every bit, so hasPendingBindings reports true even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityBillingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, slots 0 through 14, matching the highest index 14
        // used for btn_explore.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityBillingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable fields this binding can register, the local field ids 0
        // through 4 handled in onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (com.garmelin.app.ui.components.StorePlansTable) bindings[10]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the tags on the bound views now that mapBindings has located them.
        this.mboundView1.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        mCallback1 = new com.garmelin.app.generated.callback.OnRefreshListener(this, 1);
        // Schedules the first full bind, which installs the refresh listener and applies all
        // values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x100 lies inside both masks 0x1fd and 0x122 and has
                // its own check, so the next executeBindings redoes every step whatever other bits
                // were set.
                mDirtyFlags = 0x100L;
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
        // Ids 2, 4 and 3 are the variables this layout declares. Any other id leaves the binding
        // untouched and returns false, so the caller can tell the variable is not part of this
        // layout.
        boolean variableSet = true;
        if (2 == variableId) {
            setBillingViewModel((com.garmelin.app.ui.viewmodels.BillingViewModel) variable);
        }
        else if (4 == variableId) {
            setFilter((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setChallengeId((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The view model itself is not observed. Setting it marks bit 0x20, which is in both masks, so
     * the next pass re-reads every LiveData and the StateFlow from the new instance. For example,
     * swapping view models makes updateLiveDataRegistration(0, ...) move the plans observer from
     * the old source to the new one.
     */
    public void setBillingViewModel(@Nullable com.garmelin.app.ui.viewmodels.BillingViewModel BillingViewModel) {
        this.mBillingViewModel = BillingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x40 belongs only to mask 0x1fd, so a new filter re-runs updateBillingActivityViews but
     * leaves the refresh spinner untouched.
     */
    public void setFilter(@Nullable java.lang.String Filter) {
        this.mFilter = Filter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x80 likewise reaches only the 0x1fd block.
     */
    public void setChallengeId(@Nullable java.lang.String ChallengeId) {
        this.mChallengeId = ChallengeId;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBillingViewModelPlans((androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>>) object, fieldId);
            case 1 :
                return onChangeBillingViewModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBillingViewModelPurchases((kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>>) object, fieldId);
            case 3 :
                return onChangeBillingViewModelProducts((androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.ProductModel>>) object, fieldId);
            case 4 :
                return onChangeBillingViewModelCurrentSubscription((androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBillingViewModelPlans(androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> BillingViewModelPlans, int fieldId) {
        // Only a change reported with field id 0 marks the bit; other field ids return false and
        // schedule nothing. The other four handlers follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingViewModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BillingViewModelIsLoading, int fieldId) {
        // Bit 0x2 is the only observed bit outside mask 0x1fd, so a loading change updates only
        // the spinner.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingViewModelPurchases(kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>> BillingViewModelPurchases, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingViewModelProducts(androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.ProductModel>> BillingViewModelProducts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingViewModelCurrentSubscription(androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> BillingViewModelCurrentSubscription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock. A change arriving mid-bind then sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> billingViewModelPlans = null;
        kotlinx.coroutines.flow.StateFlow<java.util.List<com.android.billingclient.api.Purchase>> billingViewModelPurchases = null;
        java.util.List<com.garmelin.app.models.PlanModel> billingViewModelPlansGetValue = null;
        com.garmelin.app.ui.viewmodels.BillingViewModel billingViewModel = mBillingViewModel;
        java.lang.String challengeId = mChallengeId;
        androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.ProductModel>> billingViewModelProducts = null;
        androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> billingViewModelCurrentSubscription = null;
        java.lang.String filter = mFilter;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> billingViewModelIsLoading = null;
        java.util.List<com.android.billingclient.api.Purchase> billingViewModelPurchasesGetValue = null;
        java.lang.Boolean billingViewModelIsLoadingGetValue = null;
        com.garmelin.app.models.SubscriptionModel billingViewModelCurrentSubscriptionGetValue = null;
        java.util.List<com.garmelin.app.models.ProductModel> billingViewModelProductsGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxBillingViewModelIsLoadingGetValue = false;

        // 0x1fd is every bit except 0x2 (isLoading). For example, a filter change gives 0x40 &
        // 0x1fd = 0x40, so this block runs, while a loading change gives 0x2 & 0x1fd = 0, so it
        // does not.
        if ((dirtyFlags & 0x1fdL) != 0) {



                if (billingViewModel != null) {
                    // read billingViewModel.plans
                    billingViewModelPlans = billingViewModel.getPlans();
                    // read billingViewModel.purchases
                    billingViewModelPurchases = billingViewModel.getPurchases();
                    // read billingViewModel.products
                    billingViewModelProducts = billingViewModel.getProducts();
                    // read billingViewModel.currentSubscription
                    billingViewModelCurrentSubscription = billingViewModel.getCurrentSubscription();
                }
                // Registration runs even with no view model: passing null drops whatever that slot
                // observed, so an old view model stops triggering rebinds.
                updateLiveDataRegistration(0, billingViewModelPlans);
                // Purchases is a StateFlow, not LiveData, so it goes through the Kotlin
                // registration helper in slot 2.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, billingViewModelPurchases);
                updateLiveDataRegistration(3, billingViewModelProducts);
                updateLiveDataRegistration(4, billingViewModelCurrentSubscription);


                // A null source leaves its value null, and that null is what
                // updateBillingActivityViews receives.
                if (billingViewModelPlans != null) {
                    // read billingViewModel.plans.getValue()
                    billingViewModelPlansGetValue = billingViewModelPlans.getValue();
                }
                if (billingViewModelPurchases != null) {
                    // read billingViewModel.purchases.getValue()
                    billingViewModelPurchasesGetValue = billingViewModelPurchases.getValue();
                }
                if (billingViewModelProducts != null) {
                    // read billingViewModel.products.getValue()
                    billingViewModelProductsGetValue = billingViewModelProducts.getValue();
                }
                if (billingViewModelCurrentSubscription != null) {
                    // read billingViewModel.currentSubscription.getValue()
                    billingViewModelCurrentSubscriptionGetValue = billingViewModelCurrentSubscription.getValue();
                }
        }
        // 0x122 covers full rebind 0x100, view model 0x20 and isLoading 0x2. For example, 0x2 &
        // 0x122 = 0x2, so a loading change enters here.
        if ((dirtyFlags & 0x122L) != 0) {



                if (billingViewModel != null) {
                    // read billingViewModel.isLoading
                    billingViewModelIsLoading = billingViewModel.isLoading();
                }
                updateLiveDataRegistration(1, billingViewModelIsLoading);


                // With no view model or no value set, the Boolean stays null and safeUnbox turns
                // it into false, so the spinner is hidden.
                if (billingViewModelIsLoading != null) {
                    // read billingViewModel.isLoading.getValue()
                    billingViewModelIsLoadingGetValue = billingViewModelIsLoading.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(billingViewModel.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxBillingViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(billingViewModelIsLoadingGetValue);
        }
        // Uses the same mask as the read block, so the adapter runs only when those values were
        // just re-read.
        if ((dirtyFlags & 0x1fdL) != 0) {

            // Arguments go in fixed order: challenge id, filter, products, plans, current
            // subscription, purchases. Any of them may be null.
            com.garmelin.app.ui.viewmodels.bindingadapters.BillingBindingAdapterKt.updateBillingActivityViews(this.mboundView1, challengeId, filter, billingViewModelProductsGetValue, billingViewModelPlansGetValue, billingViewModelCurrentSubscriptionGetValue, billingViewModelPurchasesGetValue);
        }
        // mCallback1 never changes, so only a full rebind sets it and later passes skip this step.
        if ((dirtyFlags & 0x100L) != 0) {

            this.swipeRefresh.setOnRefreshListener(mCallback1);
        }
        if ((dirtyFlags & 0x122L) != 0) {

            this.swipeRefresh.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxBillingViewModelIsLoadingGetValue);
        }
    }
    /**
     * sourceId is not read, and a refresh while no view model is set does nothing.
     */
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // billingViewModel
        com.garmelin.app.ui.viewmodels.BillingViewModel billingViewModel = mBillingViewModel;
        // billingViewModel != null
        boolean billingViewModelJavaLangObjectNull = false;



        billingViewModelJavaLangObjectNull = (billingViewModel) != (null);
        if (billingViewModelJavaLangObjectNull) {


            billingViewModel.onRefresh();
        }
    }
}

/*
 * Connects the premium details dialog layout to a billing view model and an SKU string, and hands
 * the current subscription, the plan list and the SKU to `updatePremiumDetails` on the root
 * layout. The class tracks changes with the bits in `mDirtyFlags`. The setters and the two
 * LiveData observers each set a bit and request a rebind. `executeBindings` then takes and clears
 * those bits under the lock, re-registers the observers on whichever view model is current, reads
 * the values and calls the adapter. The constructor ends with `invalidateAll` so that the first
 * binding pass always runs.
 */
package com.garmelin.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garmelin.app.R;

public class DialogFragmentPremiumDetailsBindingImpl extends DialogFragmentPremiumDetailsBinding  {

    /**
     * No included layouts, so `mapBindings` receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root and has no
        // entry, so the seven ids fill slots 1 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_header, 1);
        sViewsWithIds.put(R.id.tv_header_trial_title, 2);
        sViewsWithIds.put(R.id.tv_header_description, 3);
        sViewsWithIds.put(R.id.btn_see_terms, 4);
        sViewsWithIds.put(R.id.ll_benefits, 5);
        sViewsWithIds.put(R.id.iv_close, 6);
        sViewsWithIds.put(R.id.btn_subscribe, 7);
    }
    /**
     * The root layout; it is the view the binding adapter updates.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogFragmentPremiumDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 must cover the highest slot index, 7, used in `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogFragmentPremiumDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, which are LiveData slots 0 and 1; the
        // casts must follow the parameter order of the superclass constructor.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, and then `setRootTag` stores this binding on the root so the
        // binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 4 (0x10), which lies inside the 0x1f mask, so the first `executeBindings` pass
        // always pushes values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs; one bit is enough because `executeBindings` tests
                // any bit of 0x1f.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 2 and 5 belong to this layout; any other id returns false so the caller knows
        // the variable was not accepted.
        boolean variableSet = true;
        // 2: billingViewModel, 5: sku
        if (2 == variableId) {
            setBillingViewModel((com.garmelin.app.ui.viewmodels.BillingViewModel) variable);
        }
        else if (5 == variableId) {
            setSku((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBillingViewModel(@Nullable com.garmelin.app.ui.viewmodels.BillingViewModel BillingViewModel) {
        // The field is stored before the flag is set, so the pass that the flag triggers reads the
        // new view model.
        this.mBillingViewModel = BillingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells property-change listeners about variable 2; `requestRebind` then schedules
        // `executeBindings`.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSku(@Nullable java.lang.String Sku) {
        this.mSku = Sku;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // `localFieldId` matches the registration slots used in `executeBindings`: 0 is the plans
        // LiveData and 1 is the current subscription.
        switch (localFieldId) {
            case 0 :
                return onChangeBillingViewModelPlans((androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>>) object, fieldId);
            case 1 :
                return onChangeBillingViewModelCurrentSubscription((androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBillingViewModelPlans(androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> BillingViewModelPlans, int fieldId) {
        // Field id 0 is the whole-value change that a LiveData reports; it sets bit 0x1 and
        // returns true so that a rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingViewModelCurrentSubscription(androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> BillingViewModelCurrentSubscription, int fieldId) {
        // The same pattern for the subscription LiveData, but it sets bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together under the lock, so a change arriving during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.garmelin.app.models.PlanModel> billingViewModelPlans = null;
        com.garmelin.app.models.SubscriptionModel billingViewModelCurrentSubscriptionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.garmelin.app.models.PlanModel>> billingViewModelPlans1 = null;
        androidx.lifecycle.MutableLiveData<com.garmelin.app.models.SubscriptionModel> billingViewModelCurrentSubscription = null;
        com.garmelin.app.ui.viewmodels.BillingViewModel billingViewModel = mBillingViewModel;
        java.lang.String sku = mSku;

        // Every bit shares one mask, so any change rereads everything; for example, `setSku` sets
        // 0x8, 0x8 & 0x1f is nonzero, and the plans and subscription are read again too.
        if ((dirtyFlags & 0x1fL) != 0) {



                // With a null view model both LiveData locals stay null.
                if (billingViewModel != null) {
                    // read billingViewModel.plans
                    billingViewModelPlans1 = billingViewModel.getPlans();
                    // read billingViewModel.currentSubscription
                    billingViewModelCurrentSubscription = billingViewModel.getCurrentSubscription();
                }
                // Registering null removes the observer from the previous view model's LiveData;
                // registering a new one replaces it, so only the current view model's data can
                // mark flags 0x1 and 0x2.
                updateLiveDataRegistration(0, billingViewModelPlans1);
                updateLiveDataRegistration(1, billingViewModelCurrentSubscription);


                if (billingViewModelPlans1 != null) {
                    // read billingViewModel.plans.getValue()
                    billingViewModelPlans = billingViewModelPlans1.getValue();
                }
                if (billingViewModelCurrentSubscription != null) {
                    // read billingViewModel.currentSubscription.getValue()
                    billingViewModelCurrentSubscriptionGetValue = billingViewModelCurrentSubscription.getValue();
                }
        }
        // The adapter may receive null plans, a null subscription or a null SKU whenever the view
        // model or its values are absent.
        if ((dirtyFlags & 0x1fL) != 0) {

            com.garmelin.app.ui.viewmodels.bindingadapters.BillingBindingAdapterKt.updatePremiumDetails(this.mboundView0, billingViewModelCurrentSubscriptionGetValue, billingViewModelPlans, sku);
        }
    }
    /**
     * Starts as all ones so `hasPendingBindings` reports true even before the constructor's
     * `invalidateAll` narrows it to 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): billingViewModel.plans
        flag 1 (0x2L): billingViewModel.currentSubscription
        flag 2 (0x4L): billingViewModel
        flag 3 (0x8L): sku
        flag 4 (0x10L): null
    flag mapping end*/
}

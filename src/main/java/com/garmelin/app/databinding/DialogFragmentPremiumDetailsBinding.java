/*
 * Declares the data-binding class for the premium-details dialog: typed fields for its views plus
 * two bindable variables, a SKU string and a BillingViewModel. The class is abstract; every
 * inflate and bind overload delegates to ViewDataBinding, and what comes back is a concrete
 * subclass that implements setSku and setBillingViewModel. Overloads without a component argument
 * fill it in from DataBindingUtil.getDefaultComponent, while the overloads that take a component
 * are deprecated.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garmelin.app.R;
import com.garmelin.app.ui.viewmodels.BillingViewModel;

public abstract class DialogFragmentPremiumDetailsBinding extends ViewDataBinding {
	@NonNull
	public final TextView btnSeeTerms;

	@NonNull
	public final AppCompatButton btnSubscribe;

	@NonNull
	public final ImageView ivClose;

	@NonNull
	public final LinearLayout llBenefits;

	@NonNull
	public final LinearLayout llHeader;

	@NonNull
	public final TextView tvHeaderDescription;

	@NonNull
	public final TextView tvHeaderTrialTitle;

	/**
	 * Both bindable variables stay null until their setters run; the getters below return them
	 * unchanged.
	 */
	@Bindable
	protected String mSku;

	@Bindable
	protected BillingViewModel mBillingViewModel;

	/**
	 * Protected so only a concrete subclass calls it; the binding component, root view and local
	 * field count are passed straight on to ViewDataBinding.
	 */
	protected DialogFragmentPremiumDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
			@NonNull TextView btnSeeTerms, @NonNull AppCompatButton btnSubscribe, @NonNull ImageView ivClose,
			@NonNull LinearLayout llBenefits, @NonNull LinearLayout llHeader,
			@NonNull TextView tvHeaderDescription, @NonNull TextView tvHeaderTrialTitle) {
		super(_bindingComponent, _root, _localFieldCount);
		this.btnSeeTerms = btnSeeTerms;
		this.btnSubscribe = btnSubscribe;
		this.ivClose = ivClose;
		this.llBenefits = llBenefits;
		this.llHeader = llHeader;
		this.tvHeaderDescription = tvHeaderDescription;
		this.tvHeaderTrialTitle = tvHeaderTrialTitle;
	}

	@NonNull
	public static DialogFragmentPremiumDetailsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot) {
		// Supplies the default binding component, which is null unless one was registered through
		// DataBindingUtil.
		return DialogFragmentPremiumDetailsBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static DialogFragmentPremiumDetailsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// Inflation and binding happen in one call inside ViewDataBinding, keyed by this layout
		// id; attachToRoot is passed through to inflation, unlike the view-binding classes here,
		// which attach afterwards.
		return ViewDataBinding.<DialogFragmentPremiumDetailsBinding>inflateInternal(inflater, R.layout.dialog_fragment_premium_details, root, attachToRoot, component);
	}

	@NonNull
	public static DialogFragmentPremiumDetailsBinding inflate(@NonNull LayoutInflater inflater) {
		// Goes through the deprecated component overload, with the default component filled in.
		return DialogFragmentPremiumDetailsBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static DialogFragmentPremiumDetailsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable Object component) {
		// Null root and false attach, so the inflated view is returned detached with no container
		// layout params.
		return ViewDataBinding.<DialogFragmentPremiumDetailsBinding>inflateInternal(inflater, R.layout.dialog_fragment_premium_details, null, false, component);
	}

	@NonNull
	public static DialogFragmentPremiumDetailsBinding bind(@NonNull View view) {
		// Binds a view that is already inflated, using the default component.
		return DialogFragmentPremiumDetailsBinding.bind(view, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static DialogFragmentPremiumDetailsBinding bind(@NonNull View view, @Nullable Object component) {
		// The cast holds only when view was inflated from dialog_fragment_premium_details, since
		// the layout id is used to pick the binding.
		return (DialogFragmentPremiumDetailsBinding) bind(component, view, R.layout.dialog_fragment_premium_details);
	}

	@Nullable
	public BillingViewModel getBillingViewModel() {
		return mBillingViewModel;
	}

	@Nullable
	public String getSku() {
		return mSku;
	}

	/**
	 * Abstract; the concrete binding stores the value in mSku and decides how bound views react to
	 * it.
	 */
	public abstract void setSku(@Nullable String sku);

	public abstract void setBillingViewModel(@Nullable BillingViewModel billingViewModel);
}

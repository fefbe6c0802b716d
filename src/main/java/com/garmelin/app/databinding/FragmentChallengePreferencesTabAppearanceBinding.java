/*
 * Binds the views of the fragment_challenge_preferences_tab_appearance layout to typed fields, so
 * callers get them without doing their own lookups. Both inflate overloads end in bind, and bind
 * can also be called on a root that was inflated elsewhere. bind looks up each required ID in a
 * fixed order. It either builds the object through the private constructor or throws, naming the
 * first ID it could not find. Every field is final and set once, so the binding holds only
 * references into the inflated tree.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

/**
 * Appearance tab binding: cover image, cover image threshold progress, locked state, purchase button.
 */
public final class FragmentChallengePreferencesTabAppearanceBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot and typed as NestedScrollView so callers can use its
     * scrolling methods without a cast.
     */
    @NonNull private final NestedScrollView rootView;
    @NonNull public final AppCompatButton btnPurchaseCoverImg;
    @NonNull public final AppCompatButton btnResetCoverImg;
    @NonNull public final AppCompatButton btnSaveCoverImg;
    /**
     * Holds a binding built from the included compare-bar view, not the view itself, so callers
     * reach that layout's contents through this nested object.
     */
    @NonNull public final ComponentCompareBarBinding componentThresholdProgress;
    @NonNull public final ImageView ivCoverImg;
    @NonNull public final LinearLayout llBuyCoverImg;
    @NonNull public final LinearLayout llCoverImgThreshold;
    @NonNull public final TextView tvCoverImgThreshold;
    @NonNull public final TextView tvLockedFeature;
    @NonNull public final TextView tvUnlockFeature;

    private FragmentChallengePreferencesTabAppearanceBinding(@NonNull NestedScrollView rootView,
            @NonNull AppCompatButton btnPurchaseCoverImg,
            @NonNull AppCompatButton btnResetCoverImg,
            @NonNull AppCompatButton btnSaveCoverImg,
            @NonNull ComponentCompareBarBinding componentThresholdProgress,
            @NonNull ImageView ivCoverImg,
            @NonNull LinearLayout llBuyCoverImg,
            @NonNull LinearLayout llCoverImgThreshold,
            @NonNull TextView tvCoverImgThreshold,
            @NonNull TextView tvLockedFeature,
            @NonNull TextView tvUnlockFeature) {
        this.rootView = rootView;
        this.btnPurchaseCoverImg = btnPurchaseCoverImg;
        this.btnResetCoverImg = btnResetCoverImg;
        this.btnSaveCoverImg = btnSaveCoverImg;
        this.componentThresholdProgress = componentThresholdProgress;
        this.ivCoverImg = ivCoverImg;
        this.llBuyCoverImg = llBuyCoverImg;
        this.llCoverImgThreshold = llCoverImgThreshold;
        this.tvCoverImgThreshold = tvCoverImgThreshold;
        this.tvLockedFeature = tvLockedFeature;
        this.tvUnlockFeature = tvUnlockFeature;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChallengePreferencesTabAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChallengePreferencesTabAppearanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params suited to that
        // parent while leaving attachment to the next step. A true attachToParent needs a non-null
        // parent because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_challenge_preferences_tab_appearance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attachment happens before bind runs, so if a view is missing the exception is thrown
        // with the root already added to the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentChallengePreferencesTabAppearanceBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; when a lookup returns null, the labeled block is
        // left with id still naming that view, so the message below reports the first missing view
        // in lookup order.
        int id;
        missingId: {
        id = R.id.btn_purchase_cover_img;
        AppCompatButton btnPurchaseCoverImg = ViewBindings.findChildViewById(rootView, id);
        if (btnPurchaseCoverImg == null) {
            break missingId;
        }

        id = R.id.btn_reset_cover_img;
        AppCompatButton btnResetCoverImg = ViewBindings.findChildViewById(rootView, id);
        if (btnResetCoverImg == null) {
            break missingId;
        }

        id = R.id.btn_save_cover_img;
        AppCompatButton btnSaveCoverImg = ViewBindings.findChildViewById(rootView, id);
        if (btnSaveCoverImg == null) {
            break missingId;
        }

        id = R.id.component_threshold_progress;
        // Looked up as a plain View because what the field needs is the binding built from it on
        // the next line; any exception from that bind is not caught here and propagates to the
        // caller.
        View componentThresholdProgressView = ViewBindings.findChildViewById(rootView, id);
        if (componentThresholdProgressView == null) {
            break missingId;
        }
        ComponentCompareBarBinding componentThresholdProgress = ComponentCompareBarBinding.bind(componentThresholdProgressView);

        id = R.id.iv_cover_img;
        ImageView ivCoverImg = ViewBindings.findChildViewById(rootView, id);
        if (ivCoverImg == null) {
            break missingId;
        }

        id = R.id.ll_buy_cover_img;
        LinearLayout llBuyCoverImg = ViewBindings.findChildViewById(rootView, id);
        if (llBuyCoverImg == null) {
            break missingId;
        }

        id = R.id.ll_cover_img_threshold;
        LinearLayout llCoverImgThreshold = ViewBindings.findChildViewById(rootView, id);
        if (llCoverImgThreshold == null) {
            break missingId;
        }

        id = R.id.tv_cover_img_threshold;
        TextView tvCoverImgThreshold = ViewBindings.findChildViewById(rootView, id);
        if (tvCoverImgThreshold == null) {
            break missingId;
        }

        id = R.id.tv_locked_feature;
        TextView tvLockedFeature = ViewBindings.findChildViewById(rootView, id);
        if (tvLockedFeature == null) {
            break missingId;
        }

        id = R.id.tv_unlock_feature;
        TextView tvUnlockFeature = ViewBindings.findChildViewById(rootView, id);
        if (tvUnlockFeature == null) {
            break missingId;
        }

        // The only normal exit from the labeled block; the cast to NestedScrollView happens here,
        // after all lookups, and a root of another type fails with ClassCastException instead of
        // the missing-ID message.
        return new FragmentChallengePreferencesTabAppearanceBinding((NestedScrollView) rootView,
                btnPurchaseCoverImg, btnResetCoverImg, btnSaveCoverImg, componentThresholdProgress, ivCoverImg,
                llBuyCoverImg, llCoverImgThreshold, tvCoverImgThreshold, tvLockedFeature, tvUnlockFeature);
        }

        // Reached only through a break. For example, if btn_reset_cover_img is absent, the
        // purchase-button lookup has already passed, id still equals R.id.btn_reset_cover_img, and
        // the message ends with that view's full package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

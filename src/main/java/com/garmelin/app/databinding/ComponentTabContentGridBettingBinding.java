/*
 * Binds the component_tab_content_grid_betting layout, a NestedScrollView root, to typed final
 * fields: six buttons, six LinearLayout containers, two RecyclerViews, six TextViews, a
 * WagerLayout and a nested binding for an included summary layout. Either inflate overload builds
 * the tree and passes it to bind. bind finds each child by ID in a fixed order and binds the
 * included layout through its own binding class. It then calls the private constructor, which is
 * the only way an instance is created. The first child not found aborts binding with an exception
 * naming its resource ID.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.challenge.WagerLayout;

public final class ComponentTabContentGridBettingBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton btnAddWager;

    @NonNull
    public final AppCompatButton btnBetResults;

    @NonNull
    public final AppCompatButton btnDeleteWager;

    @NonNull
    public final AppCompatButton btnEditWager;

    @NonNull
    public final AppCompatButton btnSetCloseDate;

    @NonNull
    public final AppCompatButton btnToggleBetClosed;

    /**
     * Unlike the other fields, this holds a binding object for the included summary layout rather
     * than a view. The views inside that layout are reached through its fields.
     */
    @NonNull
    public final ComponentBettingSummaryBinding itemSummary;

    @NonNull
    public final LinearLayout llBettingPercentageContainer;

    @NonNull
    public final LinearLayout llCloseDate;

    @NonNull
    public final LinearLayout llClosingDateContainer;

    @NonNull
    public final LinearLayout llOddsContainer;

    @NonNull
    public final LinearLayout llResultsContainer;

    @NonNull
    public final LinearLayout llWagerContainer;

    @NonNull
    public final RecyclerView rvBettingOdds;

    @NonNull
    public final RecyclerView rvBettingPercentage;

    @NonNull
    public final TextView tvAutoCloseDate;

    @NonNull
    public final TextView tvCloseDate;

    @NonNull
    public final TextView tvClosingDateTitle;

    @NonNull
    public final TextView tvOddsDisclaimer;

    @NonNull
    public final TextView tvWagerTitle;

    @NonNull
    public final TextView tvWagersCount;

    /**
     * A view type from the app's challenge components. The lookup in bind requires the view under
     * wager_layout to be of this class.
     */
    @NonNull
    public final WagerLayout wagerLayout;

    /**
     * The argument order must match the call at the end of bind, where 22 child values follow the
     * root. A swap between two parameters of the same type would compile but wire the wrong views.
     */
    private ComponentTabContentGridBettingBinding(
            @NonNull NestedScrollView rootView,
            @NonNull AppCompatButton btnAddWager,
            @NonNull AppCompatButton btnBetResults,
            @NonNull AppCompatButton btnDeleteWager,
            @NonNull AppCompatButton btnEditWager,
            @NonNull AppCompatButton btnSetCloseDate,
            @NonNull AppCompatButton btnToggleBetClosed,
            @NonNull ComponentBettingSummaryBinding itemSummary,
            @NonNull LinearLayout llBettingPercentageContainer,
            @NonNull LinearLayout llCloseDate,
            @NonNull LinearLayout llClosingDateContainer,
            @NonNull LinearLayout llOddsContainer,
            @NonNull LinearLayout llResultsContainer,
            @NonNull LinearLayout llWagerContainer,
            @NonNull RecyclerView rvBettingOdds,
            @NonNull RecyclerView rvBettingPercentage,
            @NonNull TextView tvAutoCloseDate,
            @NonNull TextView tvCloseDate,
            @NonNull TextView tvClosingDateTitle,
            @NonNull TextView tvOddsDisclaimer,
            @NonNull TextView tvWagerTitle,
            @NonNull TextView tvWagersCount,
            @NonNull WagerLayout wagerLayout
    ) {
        this.rootView = rootView;
        this.btnAddWager = btnAddWager;
        this.btnBetResults = btnBetResults;
        this.btnDeleteWager = btnDeleteWager;
        this.btnEditWager = btnEditWager;
        this.btnSetCloseDate = btnSetCloseDate;
        this.btnToggleBetClosed = btnToggleBetClosed;
        this.itemSummary = itemSummary;
        this.llBettingPercentageContainer = llBettingPercentageContainer;
        this.llCloseDate = llCloseDate;
        this.llClosingDateContainer = llClosingDateContainer;
        this.llOddsContainer = llOddsContainer;
        this.llResultsContainer = llResultsContainer;
        this.llWagerContainer = llWagerContainer;
        this.rvBettingOdds = rvBettingOdds;
        this.rvBettingPercentage = rvBettingPercentage;
        this.tvAutoCloseDate = tvAutoCloseDate;
        this.tvCloseDate = tvCloseDate;
        this.tvClosingDateTitle = tvClosingDateTitle;
        this.tvOddsDisclaimer = tvOddsDisclaimer;
        this.tvWagerTitle = tvWagerTitle;
        this.tvWagersCount = tvWagersCount;
        this.wagerLayout = wagerLayout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // This is the view to place in the hierarchy. All the fields are descendants of it.
        return rootView;
    }

    @NonNull
    public static ComponentTabContentGridBettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout parameters written on the root in XML are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTabContentGridBettingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only so the inflater can build fitting layout parameters, and
        // attaching is done by hand below. When attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.component_tab_content_grid_betting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTabContentGridBettingBinding bind(@NonNull View rootView) {
        int id;
        // Every step writes id before its lookup, so a break leaves id holding the first missing
        // child and the code after the block can report it. Lookups after that miss never run.
        missingId: {
            id = R.id.btn_add_wager;
            // findChildViewById is generic, so the result is cast to the declared type on
            // assignment. A view of another class under this ID fails with a ClassCastException
            // rather than a null.
            AppCompatButton btnAddWager = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWager == null) {
                break missingId;
            }

            id = R.id.btn_bet_results;
            AppCompatButton btnBetResults = ViewBindings.findChildViewById(rootView, id);
            if (btnBetResults == null) {
                break missingId;
            }

            id = R.id.btn_delete_wager;
            AppCompatButton btnDeleteWager = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteWager == null) {
                break missingId;
            }

            id = R.id.btn_edit_wager;
            AppCompatButton btnEditWager = ViewBindings.findChildViewById(rootView, id);
            if (btnEditWager == null) {
                break missingId;
            }

            id = R.id.btn_set_close_date;
            AppCompatButton btnSetCloseDate = ViewBindings.findChildViewById(rootView, id);
            if (btnSetCloseDate == null) {
                break missingId;
            }

            id = R.id.btn_toggle_bet_closed;
            AppCompatButton btnToggleBetClosed = ViewBindings.findChildViewById(rootView, id);
            if (btnToggleBetClosed == null) {
                break missingId;
            }

            id = R.id.item_summary;
            // Held as a plain View because the nested binding's bind, not this method, decides
            // what type the included root must be.
            View itemSummary = ViewBindings.findChildViewById(rootView, id);
            if (itemSummary == null) {
                break missingId;
            }
            // The nested bind runs here, before the remaining 15 lookups. Any exception it throws
            // leaves this method uncaught, so a fault inside the summary layout is reported before
            // any later missing ID in this layout.
            ComponentBettingSummaryBinding binditemSummary = ComponentBettingSummaryBinding.bind(itemSummary);

            id = R.id.ll_betting_percentage_container;
            LinearLayout llBettingPercentageContainer = ViewBindings.findChildViewById(rootView, id);
            if (llBettingPercentageContainer == null) {
                break missingId;
            }

            id = R.id.ll_close_date;
            LinearLayout llCloseDate = ViewBindings.findChildViewById(rootView, id);
            if (llCloseDate == null) {
                break missingId;
            }

            id = R.id.ll_closing_date_container;
            LinearLayout llClosingDateContainer = ViewBindings.findChildViewById(rootView, id);
            if (llClosingDateContainer == null) {
                break missingId;
            }

            id = R.id.ll_odds_container;
            LinearLayout llOddsContainer = ViewBindings.findChildViewById(rootView, id);
            if (llOddsContainer == null) {
                break missingId;
            }

            id = R.id.ll_results_container;
            LinearLayout llResultsContainer = ViewBindings.findChildViewById(rootView, id);
            if (llResultsContainer == null) {
                break missingId;
            }

            id = R.id.ll_wager_container;
            LinearLayout llWagerContainer = ViewBindings.findChildViewById(rootView, id);
            if (llWagerContainer == null) {
                break missingId;
            }

            id = R.id.rv_betting_odds;
            RecyclerView rvBettingOdds = ViewBindings.findChildViewById(rootView, id);
            if (rvBettingOdds == null) {
                break missingId;
            }

            id = R.id.rv_betting_percentage;
            RecyclerView rvBettingPercentage = ViewBindings.findChildViewById(rootView, id);
            if (rvBettingPercentage == null) {
                break missingId;
            }

            id = R.id.tv_auto_close_date;
            TextView tvAutoCloseDate = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoCloseDate == null) {
                break missingId;
            }

            id = R.id.tv_close_date;
            TextView tvCloseDate = ViewBindings.findChildViewById(rootView, id);
            if (tvCloseDate == null) {
                break missingId;
            }

            id = R.id.tv_closing_date_title;
            TextView tvClosingDateTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvClosingDateTitle == null) {
                break missingId;
            }

            id = R.id.tv_odds_disclaimer;
            TextView tvOddsDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvOddsDisclaimer == null) {
                break missingId;
            }

            id = R.id.tv_wager_title;
            TextView tvWagerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWagerTitle == null) {
                break missingId;
            }

            id = R.id.tv_wagers_count;
            TextView tvWagersCount = ViewBindings.findChildViewById(rootView, id);
            if (tvWagersCount == null) {
                break missingId;
            }

            id = R.id.wager_layout;
            // Last lookup. Reaching the return below means all 22 children were found.
            WagerLayout wagerLayout = ViewBindings.findChildViewById(rootView, id);
            if (wagerLayout == null) {
                break missingId;
            }

            // The cast to NestedScrollView runs only after every lookup succeeded, so a root of
            // another type fails with a ClassCastException rather than the missing-view message.
            return new ComponentTabContentGridBettingBinding((NestedScrollView) rootView, btnAddWager,
                    btnBetResults, btnDeleteWager, btnEditWager, btnSetCloseDate, btnToggleBetClosed,
                    binditemSummary, llBettingPercentageContainer, llCloseDate, llClosingDateContainer,
                    llOddsContainer, llResultsContainer, llWagerContainer, rvBettingOdds, rvBettingPercentage,
                    tvAutoCloseDate, tvCloseDate, tvClosingDateTitle, tvOddsDisclaimer, tvWagerTitle,
                    tvWagersCount, wagerLayout);
        }
        // The numeric ID is turned into its resource name, so the message names the view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying that name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

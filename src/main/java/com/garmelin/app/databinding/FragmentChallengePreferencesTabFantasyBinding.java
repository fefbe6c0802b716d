/*
 * Binds the views of the fragment_challenge_preferences_tab_fantasy layout to typed fields: four
 * AppCompatEditText fields, four TextInputLayouts with matching names, nine LinearLayout rows, six
 * RadioGroups, and twelve RadioButtons named as off/on pairs matching those groups. Both inflate
 * overloads end in bind, which can also be called on a root that was inflated elsewhere. bind
 * checks all 35 required IDs in a fixed order. It either builds the object through the private
 * constructor or throws, naming the first absent ID. Every field is final and set once, so after
 * construction the binding holds only references into the inflated tree.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fantasy tab binding for betting and wagering preferences.
 */
public final class FragmentChallengePreferencesTabFantasyBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot and typed as NestedScrollView so callers
     * can use its scrolling methods without a cast.
     */
    @NonNull private final NestedScrollView rootView;
    /**
     * The four editable inputs; the binding only exposes them and does no parsing, range checking
     * or validation of their text.
     */
    @NonNull public final AppCompatEditText etMaxStake;
    @NonNull public final AppCompatEditText etMinStake;
    @NonNull public final AppCompatEditText etUserBudget;
    @NonNull public final AppCompatEditText etVig;
    /**
     * Row containers matching the settings they are named for; the binding returns them as found
     * and sets no visibility or state on them.
     */
    @NonNull public final LinearLayout llBettingAutoCreate;
    @NonNull public final LinearLayout llBettingClosedOnCreation;
    @NonNull public final LinearLayout llBettingOpenToAll;
    @NonNull public final LinearLayout llBettingRefundNoWinner;
    @NonNull public final LinearLayout llBettingUserBudget;
    @NonNull public final LinearLayout llBettingVigorish;
    @NonNull public final LinearLayout llWageringMaxStake;
    @NonNull public final LinearLayout llWageringMinStake;
    @NonNull public final LinearLayout llWageringVisibleToAll;
    /**
     * Two buttons per setting, off then on; the binding does not check that a pair sits inside the
     * RadioGroup of the same name, so that relation rests on the layout alone.
     */
    @NonNull public final RadioButton rbAutoCreateOff;
    @NonNull public final RadioButton rbAutoCreateOn;
    @NonNull public final RadioButton rbBettingOff;
    @NonNull public final RadioButton rbBettingOn;
    @NonNull public final RadioButton rbClosedOnCreationOff;
    @NonNull public final RadioButton rbClosedOnCreationOn;
    @NonNull public final RadioButton rbOpenToAllOff;
    @NonNull public final RadioButton rbOpenToAllOn;
    @NonNull public final RadioButton rbRefundNoWinnerOff;
    @NonNull public final RadioButton rbRefundNoWinnerOn;
    @NonNull public final RadioButton rbVisibleToAllOff;
    @NonNull public final RadioButton rbVisibleToAllOn;
    /**
     * One group per on/off setting; the binding sets no checked state and no listener, leaving
     * both to callers.
     */
    @NonNull public final RadioGroup rgAutoCreate;
    @NonNull public final RadioGroup rgBetting;
    @NonNull public final RadioGroup rgClosedOnCreation;
    @NonNull public final RadioGroup rgOpenToAll;
    @NonNull public final RadioGroup rgRefundNoWinner;
    @NonNull public final RadioGroup rgVisibleToAll;
    /**
     * Matched by name to the four edit fields, but the binding makes no link between the two, so
     * any pairing is done by callers.
     */
    @NonNull public final TextInputLayout tilMaxStake;
    @NonNull public final TextInputLayout tilMinStake;
    @NonNull public final TextInputLayout tilUserBudget;
    @NonNull public final TextInputLayout tilVig;

    /**
     * Called only from bind, once all 35 lookups have succeeded. The argument order must match
     * that call exactly: many parameters share a type, so a swapped pair would still compile and
     * silently bind the wrong view.
     */
    private FragmentChallengePreferencesTabFantasyBinding(@NonNull NestedScrollView rootView,
            @NonNull AppCompatEditText etMaxStake,
            @NonNull AppCompatEditText etMinStake,
            @NonNull AppCompatEditText etUserBudget,
            @NonNull AppCompatEditText etVig,
            @NonNull LinearLayout llBettingAutoCreate,
            @NonNull LinearLayout llBettingClosedOnCreation,
            @NonNull LinearLayout llBettingOpenToAll,
            @NonNull LinearLayout llBettingRefundNoWinner,
            @NonNull LinearLayout llBettingUserBudget,
            @NonNull LinearLayout llBettingVigorish,
            @NonNull LinearLayout llWageringMaxStake,
            @NonNull LinearLayout llWageringMinStake,
            @NonNull LinearLayout llWageringVisibleToAll,
            @NonNull RadioButton rbAutoCreateOff,
            @NonNull RadioButton rbAutoCreateOn,
            @NonNull RadioButton rbBettingOff,
            @NonNull RadioButton rbBettingOn,
            @NonNull RadioButton rbClosedOnCreationOff,
            @NonNull RadioButton rbClosedOnCreationOn,
            @NonNull RadioButton rbOpenToAllOff,
            @NonNull RadioButton rbOpenToAllOn,
            @NonNull RadioButton rbRefundNoWinnerOff,
            @NonNull RadioButton rbRefundNoWinnerOn,
            @NonNull RadioButton rbVisibleToAllOff,
            @NonNull RadioButton rbVisibleToAllOn,
            @NonNull RadioGroup rgAutoCreate,
            @NonNull RadioGroup rgBetting,
            @NonNull RadioGroup rgClosedOnCreation,
            @NonNull RadioGroup rgOpenToAll,
            @NonNull RadioGroup rgRefundNoWinner,
            @NonNull RadioGroup rgVisibleToAll,
            @NonNull TextInputLayout tilMaxStake,
            @NonNull TextInputLayout tilMinStake,
            @NonNull TextInputLayout tilUserBudget,
            @NonNull TextInputLayout tilVig) {
        // Plain reference assignments with no checks, because bind has already made sure that
        // every argument is non-null.
        this.rootView = rootView;
        this.etMaxStake = etMaxStake;
        this.etMinStake = etMinStake;
        this.etUserBudget = etUserBudget;
        this.etVig = etVig;
        this.llBettingAutoCreate = llBettingAutoCreate;
        this.llBettingClosedOnCreation = llBettingClosedOnCreation;
        this.llBettingOpenToAll = llBettingOpenToAll;
        this.llBettingRefundNoWinner = llBettingRefundNoWinner;
        this.llBettingUserBudget = llBettingUserBudget;
        this.llBettingVigorish = llBettingVigorish;
        this.llWageringMaxStake = llWageringMaxStake;
        this.llWageringMinStake = llWageringMinStake;
        this.llWageringVisibleToAll = llWageringVisibleToAll;
        this.rbAutoCreateOff = rbAutoCreateOff;
        this.rbAutoCreateOn = rbAutoCreateOn;
        this.rbBettingOff = rbBettingOff;
        this.rbBettingOn = rbBettingOn;
        this.rbClosedOnCreationOff = rbClosedOnCreationOff;
        this.rbClosedOnCreationOn = rbClosedOnCreationOn;
        this.rbOpenToAllOff = rbOpenToAllOff;
        this.rbOpenToAllOn = rbOpenToAllOn;
        this.rbRefundNoWinnerOff = rbRefundNoWinnerOff;
        this.rbRefundNoWinnerOn = rbRefundNoWinnerOn;
        this.rbVisibleToAllOff = rbVisibleToAllOff;
        this.rbVisibleToAllOn = rbVisibleToAllOn;
        this.rgAutoCreate = rgAutoCreate;
        this.rgBetting = rgBetting;
        this.rgClosedOnCreation = rgClosedOnCreation;
        this.rgOpenToAll = rgOpenToAll;
        this.rgRefundNoWinner = rgRefundNoWinner;
        this.rgVisibleToAll = rgVisibleToAll;
        this.tilMaxStake = tilMaxStake;
        this.tilMinStake = tilMinStake;
        this.tilUserBudget = tilUserBudget;
        this.tilVig = tilVig;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChallengePreferencesTabFantasyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChallengePreferencesTabFantasyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params suited to that
        // parent while leaving attachment to the next step. A true attachToParent needs a non-null
        // parent because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_challenge_preferences_tab_fantasy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attachment happens before bind runs, so if a view is missing the exception is thrown
        // with the root already added to the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentChallengePreferencesTabFantasyBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; when a lookup returns null, the labeled block is
        // left with id still naming that view, so the message at the end reports the first missing
        // view.
        int id;
        missingId: {
        // Lookups run in this order: edit fields, then rows, radio buttons, radio groups and
        // finally text input layouts, each kind in alphabetical order. A layout missing several
        // IDs reports only the first one in this sequence.
        id = R.id.et_max_stake;
        AppCompatEditText etMaxStake = ViewBindings.findChildViewById(rootView, id);
        if (etMaxStake == null) {
            break missingId;
        }

        id = R.id.et_min_stake;
        AppCompatEditText etMinStake = ViewBindings.findChildViewById(rootView, id);
        if (etMinStake == null) {
            break missingId;
        }

        id = R.id.et_user_budget;
        AppCompatEditText etUserBudget = ViewBindings.findChildViewById(rootView, id);
        if (etUserBudget == null) {
            break missingId;
        }

        id = R.id.et_vig;
        AppCompatEditText etVig = ViewBindings.findChildViewById(rootView, id);
        if (etVig == null) {
            break missingId;
        }

        // Row lookups start here; the betting rows all come before the wagering rows, so a missing
        // betting row is reported ahead of any missing wagering row.
        id = R.id.ll_betting_auto_create;
        LinearLayout llBettingAutoCreate = ViewBindings.findChildViewById(rootView, id);
        if (llBettingAutoCreate == null) {
            break missingId;
        }

        id = R.id.ll_betting_closed_on_creation;
        LinearLayout llBettingClosedOnCreation = ViewBindings.findChildViewById(rootView, id);
        if (llBettingClosedOnCreation == null) {
            break missingId;
        }

        id = R.id.ll_betting_open_to_all;
        LinearLayout llBettingOpenToAll = ViewBindings.findChildViewById(rootView, id);
        if (llBettingOpenToAll == null) {
            break missingId;
        }

        id = R.id.ll_betting_refund_no_winner;
        LinearLayout llBettingRefundNoWinner = ViewBindings.findChildViewById(rootView, id);
        if (llBettingRefundNoWinner == null) {
            break missingId;
        }

        id = R.id.ll_betting_user_budget;
        LinearLayout llBettingUserBudget = ViewBindings.findChildViewById(rootView, id);
        if (llBettingUserBudget == null) {
            break missingId;
        }

        id = R.id.ll_betting_vigorish;
        LinearLayout llBettingVigorish = ViewBindings.findChildViewById(rootView, id);
        if (llBettingVigorish == null) {
            break missingId;
        }

        id = R.id.ll_wagering_max_stake;
        LinearLayout llWageringMaxStake = ViewBindings.findChildViewById(rootView, id);
        if (llWageringMaxStake == null) {
            break missingId;
        }

        id = R.id.ll_wagering_min_stake;
        LinearLayout llWageringMinStake = ViewBindings.findChildViewById(rootView, id);
        if (llWageringMinStake == null) {
            break missingId;
        }

        id = R.id.ll_wagering_visible_to_all;
        LinearLayout llWageringVisibleToAll = ViewBindings.findChildViewById(rootView, id);
        if (llWageringVisibleToAll == null) {
            break missingId;
        }

        // Each setting's off button is looked up before its on button, so if both are absent the
        // off ID is the one reported.
        id = R.id.rb_auto_create_off;
        RadioButton rbAutoCreateOff = ViewBindings.findChildViewById(rootView, id);
        if (rbAutoCreateOff == null) {
            break missingId;
        }

        id = R.id.rb_auto_create_on;
        RadioButton rbAutoCreateOn = ViewBindings.findChildViewById(rootView, id);
        if (rbAutoCreateOn == null) {
            break missingId;
        }

        id = R.id.rb_betting_off;
        RadioButton rbBettingOff = ViewBindings.findChildViewById(rootView, id);
        if (rbBettingOff == null) {
            break missingId;
        }

        id = R.id.rb_betting_on;
        RadioButton rbBettingOn = ViewBindings.findChildViewById(rootView, id);
        if (rbBettingOn == null) {
            break missingId;
        }

        id = R.id.rb_closed_on_creation_off;
        RadioButton rbClosedOnCreationOff = ViewBindings.findChildViewById(rootView, id);
        if (rbClosedOnCreationOff == null) {
            break missingId;
        }

        id = R.id.rb_closed_on_creation_on;
        RadioButton rbClosedOnCreationOn = ViewBindings.findChildViewById(rootView, id);
        if (rbClosedOnCreationOn == null) {
            break missingId;
        }

        id = R.id.rb_open_to_all_off;
        RadioButton rbOpenToAllOff = ViewBindings.findChildViewById(rootView, id);
        if (rbOpenToAllOff == null) {
            break missingId;
        }

        id = R.id.rb_open_to_all_on;
        RadioButton rbOpenToAllOn = ViewBindings.findChildViewById(rootView, id);
        if (rbOpenToAllOn == null) {
            break missingId;
        }

        id = R.id.rb_refund_no_winner_off;
        RadioButton rbRefundNoWinnerOff = ViewBindings.findChildViewById(rootView, id);
        if (rbRefundNoWinnerOff == null) {
            break missingId;
        }

        id = R.id.rb_refund_no_winner_on;
        RadioButton rbRefundNoWinnerOn = ViewBindings.findChildViewById(rootView, id);
        if (rbRefundNoWinnerOn == null) {
            break missingId;
        }

        id = R.id.rb_visible_to_all_off;
        RadioButton rbVisibleToAllOff = ViewBindings.findChildViewById(rootView, id);
        if (rbVisibleToAllOff == null) {
            break missingId;
        }

        id = R.id.rb_visible_to_all_on;
        RadioButton rbVisibleToAllOn = ViewBindings.findChildViewById(rootView, id);
        if (rbVisibleToAllOn == null) {
            break missingId;
        }

        // Groups are checked only after all twelve buttons, so a layout lacking both a group and
        // one of its buttons reports the button.
        id = R.id.rg_auto_create;
        RadioGroup rgAutoCreate = ViewBindings.findChildViewById(rootView, id);
        if (rgAutoCreate == null) {
            break missingId;
        }

        id = R.id.rg_betting;
        RadioGroup rgBetting = ViewBindings.findChildViewById(rootView, id);
        if (rgBetting == null) {
            break missingId;
        }

        id = R.id.rg_closed_on_creation;
        RadioGroup rgClosedOnCreation = ViewBindings.findChildViewById(rootView, id);
        if (rgClosedOnCreation == null) {
            break missingId;
        }

        id = R.id.rg_open_to_all;
        RadioGroup rgOpenToAll = ViewBindings.findChildViewById(rootView, id);
        if (rgOpenToAll == null) {
            break missingId;
        }

        id = R.id.rg_refund_no_winner;
        RadioGroup rgRefundNoWinner = ViewBindings.findChildViewById(rootView, id);
        if (rgRefundNoWinner == null) {
            break missingId;
        }

        id = R.id.rg_visible_to_all;
        RadioGroup rgVisibleToAll = ViewBindings.findChildViewById(rootView, id);
        if (rgVisibleToAll == null) {
            break missingId;
        }

        // The final checks; once these pass, every one of the 35 views has been found under
        // rootView.
        id = R.id.til_max_stake;
        TextInputLayout tilMaxStake = ViewBindings.findChildViewById(rootView, id);
        if (tilMaxStake == null) {
            break missingId;
        }

        id = R.id.til_min_stake;
        TextInputLayout tilMinStake = ViewBindings.findChildViewById(rootView, id);
        if (tilMinStake == null) {
            break missingId;
        }

        id = R.id.til_user_budget;
        TextInputLayout tilUserBudget = ViewBindings.findChildViewById(rootView, id);
        if (tilUserBudget == null) {
            break missingId;
        }

        id = R.id.til_vig;
        TextInputLayout tilVig = ViewBindings.findChildViewById(rootView, id);
        if (tilVig == null) {
            break missingId;
        }

        // The only normal exit from the labeled block; the cast to NestedScrollView happens here,
        // after all lookups, and a root of another type fails with ClassCastException instead of
        // the missing-ID message.
        return new FragmentChallengePreferencesTabFantasyBinding((NestedScrollView) rootView,
                etMaxStake, etMinStake, etUserBudget, etVig, llBettingAutoCreate, llBettingClosedOnCreation,
                llBettingOpenToAll, llBettingRefundNoWinner, llBettingUserBudget, llBettingVigorish, llWageringMaxStake,
                llWageringMinStake, llWageringVisibleToAll, rbAutoCreateOff, rbAutoCreateOn, rbBettingOff, rbBettingOn,
                rbClosedOnCreationOff, rbClosedOnCreationOn, rbOpenToAllOff, rbOpenToAllOn, rbRefundNoWinnerOff,
                rbRefundNoWinnerOn, rbVisibleToAllOff, rbVisibleToAllOn, rgAutoCreate, rgBetting, rgClosedOnCreation,
                rgOpenToAll, rgRefundNoWinner, rgVisibleToAll, tilMaxStake, tilMinStake, tilUserBudget, tilVig);
        }

        // Reached only through a break. For example, if rg_open_to_all is absent, every edit
        // field, row, button and the first three groups pass, id holds R.id.rg_open_to_all, and
        // the message ends with that view's full package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

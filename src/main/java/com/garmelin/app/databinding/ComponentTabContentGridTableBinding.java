/*
 * Binds the component_tab_content_grid_table layout, a NestedScrollView root, to typed final
 * fields: two buttons, two FlexboxLayout captions, a GridTableLayout, two LinearLayout containers
 * and a TextView. Either inflate overload builds the tree and passes it to bind. bind finds each
 * child by ID in a fixed order before calling the private constructor. The first child not found
 * ends binding with an exception naming its resource ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;
import com.garmelin.app.ui.components.challenge.GridTableLayout;
import com.google.android.flexbox.FlexboxLayout;

public final class ComponentTabContentGridTableBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton btnAddComp;

    @NonNull
    public final AppCompatButton btnAddGridTag;

    @NonNull
    public final FlexboxLayout flGridTagsCaption;

    @NonNull
    public final FlexboxLayout flStatsCaption;

    @NonNull
    public final GridTableLayout gridTableLayout;

    @NonNull
    public final LinearLayout llEmptyGrid;

    @NonNull
    public final LinearLayout llTableContainer;

    @NonNull
    public final TextView tvAddTheFirst;

    /**
     * Private, so instances only come from bind. The argument order must match the call at the end
     * of bind, where eight children follow the root.
     */
    private ComponentTabContentGridTableBinding(@NonNull NestedScrollView rootView,
            @NonNull AppCompatButton btnAddComp, @NonNull AppCompatButton btnAddGridTag,
            @NonNull FlexboxLayout flGridTagsCaption, @NonNull FlexboxLayout flStatsCaption,
            @NonNull GridTableLayout gridTableLayout, @NonNull LinearLayout llEmptyGrid,
            @NonNull LinearLayout llTableContainer, @NonNull TextView tvAddTheFirst) {
        this.rootView = rootView;
        this.btnAddComp = btnAddComp;
        this.btnAddGridTag = btnAddGridTag;
        this.flGridTagsCaption = flGridTagsCaption;
        this.flStatsCaption = flStatsCaption;
        this.gridTableLayout = gridTableLayout;
        this.llEmptyGrid = llEmptyGrid;
        this.llTableContainer = llTableContainer;
        this.tvAddTheFirst = tvAddTheFirst;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentTabContentGridTableBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout parameters written on the root in XML are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTabContentGridTableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here, and attaching is done by hand below.
        // When attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.component_tab_content_grid_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTabContentGridTableBinding bind(@NonNull View rootView) {
        int id;
        // id is written before each lookup, so a break leaves it holding the first missing child.
        // Lookups after that miss are skipped.
        missingId: {
            id = R.id.btn_add_comp;
            AppCompatButton btnAddComp = ViewBindings.findChildViewById(rootView, id);
            if (btnAddComp == null) {
                break missingId;
            }

            id = R.id.btn_add_grid_tag;
            AppCompatButton btnAddGridTag = ViewBindings.findChildViewById(rootView, id);
            if (btnAddGridTag == null) {
                break missingId;
            }

            id = R.id.fl_grid_tags_caption;
            // The generic lookup casts the found view to FlexboxLayout on assignment, so a view of
            // another class under this ID throws a ClassCastException.
            FlexboxLayout flGridTagsCaption = ViewBindings.findChildViewById(rootView, id);
            if (flGridTagsCaption == null) {
                break missingId;
            }

            id = R.id.fl_stats_caption;
            FlexboxLayout flStatsCaption = ViewBindings.findChildViewById(rootView, id);
            if (flStatsCaption == null) {
                break missingId;
            }

            id = R.id.grid_table_layout;
            // A view type from the app's challenge components. The view under grid_table_layout
            // must be of this class for the assignment to succeed.
            GridTableLayout gridTableLayout = ViewBindings.findChildViewById(rootView, id);
            if (gridTableLayout == null) {
                break missingId;
            }

            id = R.id.ll_empty_grid;
            LinearLayout llEmptyGrid = ViewBindings.findChildViewById(rootView, id);
            if (llEmptyGrid == null) {
                break missingId;
            }

            id = R.id.ll_table_container;
            LinearLayout llTableContainer = ViewBindings.findChildViewById(rootView, id);
            if (llTableContainer == null) {
                break missingId;
            }

            // The same R.id constant is used by the competitor players binding. The lookup
            // searches only below this root, so the two layouts do not interfere.
            id = R.id.tv_add_the_first;
            TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
            if (tvAddTheFirst == null) {
                break missingId;
            }

            // The cast to NestedScrollView runs only after all eight children were found, so a
            // root of another type fails with a ClassCastException instead.
            return new ComponentTabContentGridTableBinding((NestedScrollView) rootView, btnAddComp,
                    btnAddGridTag, flGridTagsCaption, flStatsCaption, gridTableLayout, llEmptyGrid,
                    llTableContainer, tvAddTheFirst);
        }
        // The numeric ID is turned into its resource name, so the message names the view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

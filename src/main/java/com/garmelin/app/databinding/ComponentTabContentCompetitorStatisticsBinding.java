/*
 * Binds the component_tab_content_competitor_statistics layout, a FrameLayout root holding an
 * empty-state NestedScrollView and the statistics RecyclerView, to typed final fields. Either
 * inflate overload builds the tree and passes it to bind. bind finds both children by ID before
 * calling the private constructor. A missing child stops binding with an exception that names its
 * ID.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentTabContentCompetitorStatisticsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final NestedScrollView nsvEmpty;

    @NonNull
    public final RecyclerView rvStatistics;

    private ComponentTabContentCompetitorStatisticsBinding(
            @NonNull FrameLayout rootView,
            @NonNull NestedScrollView nsvEmpty,
            @NonNull RecyclerView rvStatistics
    ) {
        this.rootView = rootView;
        this.nsvEmpty = nsvEmpty;
        this.rvStatistics = rvStatistics;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentTabContentCompetitorStatisticsBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // With a null parent, the layout parameters written on the root in XML are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTabContentCompetitorStatisticsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout parameters here, and attaching happens by hand below.
        // When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.component_tab_content_competitor_statistics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTabContentCompetitorStatisticsBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the exception after this block names the first child
        // missing. nsv_empty is checked before rv_statistics.
        missingId: {
            id = R.id.nsv_empty;
            NestedScrollView nsvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (nsvEmpty == null) {
                break missingId;
            }

            id = R.id.rv_statistics;
            RecyclerView rvStatistics = ViewBindings.findChildViewById(rootView, id);
            if (rvStatistics == null) {
                break missingId;
            }

            // The cast to FrameLayout runs only after both children were found, so a root of
            // another type fails with a ClassCastException instead.
            return new ComponentTabContentCompetitorStatisticsBinding((FrameLayout) rootView, nsvEmpty,
                    rvStatistics);
        }
        // The numeric ID is turned into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

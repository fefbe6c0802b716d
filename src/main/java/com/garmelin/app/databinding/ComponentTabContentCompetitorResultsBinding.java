/*
 * Binds the component_tab_content_competitor_results layout, whose root is itself the results
 * RecyclerView, so no child lookup by ID is needed. Both inflate overloads pass the new tree to
 * bind. bind wraps that one view twice, as the root and as rvResults.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garmelin.app.R;

public final class ComponentTabContentCompetitorResultsBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView rvResults;

    private ComponentTabContentCompetitorResultsBinding(
            @NonNull RecyclerView rootView,
            @NonNull RecyclerView rvResults
    ) {
        this.rootView = rootView;
        this.rvResults = rvResults;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentTabContentCompetitorResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTabContentCompetitorResultsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating without attaching, then adding by hand, keeps the inflated view as the
        // returned root. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.component_tab_content_competitor_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTabContentCompetitorResultsBinding bind(@NonNull View rootView) {
        // This explicit check is the only guard, since there are no ID lookups to report a missing
        // view.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rvResults and the root are the same object. A root that is not a RecyclerView fails here
        // with a ClassCastException.
        RecyclerView rvResults = (RecyclerView) rootView;

        return new ComponentTabContentCompetitorResultsBinding((RecyclerView) rootView, rvResults);
    }
}

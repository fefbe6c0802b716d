/*
 * Binds the views of the component_tab_content_competitor_players layout to typed final fields,
 * with a RelativeLayout as root. Either inflate overload builds the view tree and passes it to
 * bind. bind finds each required child by ID and then calls the private constructor, so bind is
 * the only path to an instance. Callers may also call bind directly on a view already inflated
 * from this layout.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentTabContentCompetitorPlayersBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnAddPlayer;

    @NonNull
    public final NestedScrollView nsvBtn;

    @NonNull
    public final NestedScrollView nsvEmpty;

    @NonNull
    public final RecyclerView rvPlayers;

    @NonNull
    public final TextView tvAddTheFirst;

    private ComponentTabContentCompetitorPlayersBinding(
            @NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnAddPlayer,
            @NonNull NestedScrollView nsvBtn,
            @NonNull NestedScrollView nsvEmpty,
            @NonNull RecyclerView rvPlayers,
            @NonNull TextView tvAddTheFirst
    ) {
        this.rootView = rootView;
        this.btnAddPlayer = btnAddPlayer;
        this.nsvBtn = nsvBtn;
        this.nsvEmpty = nsvEmpty;
        this.rvPlayers = rvPlayers;
        this.tvAddTheFirst = tvAddTheFirst;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentTabContentCompetitorPlayersBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout parameters written on the root in XML are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTabContentCompetitorPlayersBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only so the inflater can build layout parameters suited to it, and
        // attaching is done by hand below. When attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.component_tab_content_competitor_players, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTabContentCompetitorPlayersBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID before its lookup, so breaking out of this labeled block leaves
        // id holding the first child not found, in the order checked here. The remaining lookups
        // are skipped.
        missingId: {
            id = R.id.btn_add_player;
            AppCompatButton btnAddPlayer = ViewBindings.findChildViewById(rootView, id);
            if (btnAddPlayer == null) {
                break missingId;
            }

            id = R.id.nsv_btn;
            NestedScrollView nsvBtn = ViewBindings.findChildViewById(rootView, id);
            if (nsvBtn == null) {
                break missingId;
            }

            id = R.id.nsv_empty;
            NestedScrollView nsvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (nsvEmpty == null) {
                break missingId;
            }

            id = R.id.rv_players;
            RecyclerView rvPlayers = ViewBindings.findChildViewById(rootView, id);
            if (rvPlayers == null) {
                break missingId;
            }

            id = R.id.tv_add_the_first;
            TextView tvAddTheFirst = ViewBindings.findChildViewById(rootView, id);
            if (tvAddTheFirst == null) {
                break missingId;
            }

            // The cast to RelativeLayout runs only after all five children were found, so a root
            // of another type fails with a ClassCastException rather than the missing-view error.
            return new ComponentTabContentCompetitorPlayersBinding((RelativeLayout) rootView, btnAddPlayer,
                    nsvBtn, nsvEmpty, rvPlayers, tvAddTheFirst);
        }
        // The numeric ID is turned into its resource name, so the message names the view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

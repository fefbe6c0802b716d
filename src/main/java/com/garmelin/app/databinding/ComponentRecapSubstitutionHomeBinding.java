/*
 * Binds the home-side substitution recap layout with the same three text view ids as the away-side
 * binding, under a LinearLayout root. inflate builds the tree and defers to bind, which checks
 * each id in turn and builds the instance only when every lookup returns a view. Any absent view
 * ends binding with a NullPointerException naming its resource, so the layout and this class must
 * keep the same ids.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class ComponentRecapSubstitutionHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubstitutionRecapPartial;

  @NonNull
  public final TextView tvSubstitutionRecapPlayerInName;

  @NonNull
  public final TextView tvSubstitutionRecapPlayerOutName;

  private ComponentRecapSubstitutionHomeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSubstitutionRecapPartial,
      @NonNull TextView tvSubstitutionRecapPlayerInName,
      @NonNull TextView tvSubstitutionRecapPlayerOutName) {
    this.rootView = rootView;
    this.tvSubstitutionRecapPartial = tvSubstitutionRecapPartial;
    this.tvSubstitutionRecapPlayerInName = tvSubstitutionRecapPlayerInName;
    this.tvSubstitutionRecapPlayerOutName = tvSubstitutionRecapPlayerOutName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecapSubstitutionHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRecapSubstitutionHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; adding the view is left to the explicit addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.component_recap_substitution_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRecapSubstitutionHomeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out to the error below with that view's id.
    int id;
    missingId: {
      // The order here fixes which view an error reports: with tv_substitution_recap_partial and
      // tv_substitution_recap_player_in_name both absent, only the first is named.
      id = R.id.tv_substitution_recap_partial;
      TextView tvSubstitutionRecapPartial = ViewBindings.findChildViewById(rootView, id);
      if (tvSubstitutionRecapPartial == null) {
        break missingId;
      }

      id = R.id.tv_substitution_recap_player_in_name;
      TextView tvSubstitutionRecapPlayerInName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubstitutionRecapPlayerInName == null) {
        break missingId;
      }

      id = R.id.tv_substitution_recap_player_out_name;
      TextView tvSubstitutionRecapPlayerOutName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubstitutionRecapPlayerOutName == null) {
        break missingId;
      }

      // All three children are confirmed non-null before this point; the root is cast only now, so
      // a root of the wrong type raises ClassCastException rather than the missing-view error.
      return new ComponentRecapSubstitutionHomeBinding((LinearLayout) rootView,
          tvSubstitutionRecapPartial, tvSubstitutionRecapPlayerInName,
          tvSubstitutionRecapPlayerOutName);
    }
    // getResourceName turns the numeric id into a name such as
    // package:id/tv_substitution_recap_partial, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

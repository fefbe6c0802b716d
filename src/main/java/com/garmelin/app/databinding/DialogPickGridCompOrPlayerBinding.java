/*
 * Maps the dialog_pick_grid_comp_or_player layout onto typed fields: a radio group with competitor
 * and player buttons, a competitor list, an empty-state text, and a checkbox with a warning text.
 * bind resolves the seven children in a fixed order and only then constructs the binding, so every
 * field is non-null once an instance exists. The inflate overloads create the view tree and route
 * it through bind.
 */
package com.garmelin.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmelin.app.R;

public final class DialogPickGridCompOrPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbStatsPlayerOnly;

  @NonNull
  public final ListView lvCompetitors;

  /**
   * The radio buttons and their RadioGroup are bound as separate fields, each found by its own id
   * rather than through the group.
   */
  @NonNull
  public final RadioButton rbCompetitor;

  @NonNull
  public final RadioButton rbPlayer;

  @NonNull
  public final RadioGroup rgCompType;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvStatsPlayerOnlyWarning;

  private DialogPickGridCompOrPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbStatsPlayerOnly, @NonNull ListView lvCompetitors,
      @NonNull RadioButton rbCompetitor, @NonNull RadioButton rbPlayer,
      @NonNull RadioGroup rgCompType, @NonNull TextView tvEmpty,
      @NonNull TextView tvStatsPlayerOnlyWarning) {
    this.rootView = rootView;
    this.cbStatsPlayerOnly = cbStatsPlayerOnly;
    this.lvCompetitors = lvCompetitors;
    this.rbCompetitor = rbCompetitor;
    this.rbPlayer = rbPlayer;
    this.rgCompType = rgCompType;
    this.tvEmpty = tvEmpty;
    this.tvStatsPlayerOnlyWarning = tvStatsPlayerOnlyWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickGridCompOrPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any container; the caller must later place getRoot into a dialog or
    // parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickGridCompOrPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pick_grid_comp_or_player, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false, since this call dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickGridCompOrPlayerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path below with id set to
    // that view's id. A successful run returns from inside the block and never reaches that path.
    missingId: {
      id = R.id.cb_stats_player_only;
      CheckBox cbStatsPlayerOnly = ViewBindings.findChildViewById(rootView, id);
      if (cbStatsPlayerOnly == null) {
        break missingId;
      }

      id = R.id.lv_competitors;
      ListView lvCompetitors = ViewBindings.findChildViewById(rootView, id);
      if (lvCompetitors == null) {
        break missingId;
      }

      id = R.id.rb_competitor;
      RadioButton rbCompetitor = ViewBindings.findChildViewById(rootView, id);
      if (rbCompetitor == null) {
        break missingId;
      }

      id = R.id.rb_player;
      RadioButton rbPlayer = ViewBindings.findChildViewById(rootView, id);
      if (rbPlayer == null) {
        break missingId;
      }

      id = R.id.rg_comp_type;
      RadioGroup rgCompType = ViewBindings.findChildViewById(rootView, id);
      if (rgCompType == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // As the last lookup, a missing tv_stats_player_only_warning is reported only when the six
      // views before it were all found.
      id = R.id.tv_stats_player_only_warning;
      TextView tvStatsPlayerOnlyWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvStatsPlayerOnlyWarning == null) {
        break missingId;
      }

      return new DialogPickGridCompOrPlayerBinding((LinearLayout) rootView, cbStatsPlayerOnly,
          lvCompetitors, rbCompetitor, rbPlayer, rgCompType, tvEmpty, tvStatsPlayerOnlyWarning);
    }
    // getResourceName converts the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

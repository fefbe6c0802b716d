/*
 * Shows a list of players in a RecyclerView, either as cards or as list rows, and marks which
 * player ids are selected and which actions are allowed. Taps, long presses and the options popup
 * menu pass player ids and positions to a PlayerListener. The adapter never changes the selection
 * itself; the owner must call setSelectedItems with a new id list, and the adapter then redraws
 * rows. setFilter swaps in a new player list, using PlayerDiffCallback to send fine-grained change
 * notifications.
 */
package com.garmelin.app.adapters

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.databinding.ItemCompetitorCardBinding
import com.garmelin.app.databinding.ItemPlayerListBinding
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.PlayerModel
import com.garmelin.app.utils.image.ImageUtils

class PlayerAdapter(
		items: ArrayList<PlayerModel>,
		private var selectedItems: ArrayList<String>,
		val asCards: Boolean,
		private val canTransfer: Boolean,
		private val canDelete: Boolean,
		private val listener: PlayerListener
) : CustomAdapter<PlayerModel, PlayerAdapter.ViewHolder>(items) {
	/**
	 * Select has no permission of its own: it is allowed whenever transfer or delete is allowed.
	 * canSelect gates the long-click listener and the menu's select entry.
	 */
	private val canSelect = canTransfer || canDelete

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		// asCards is a val, so the layout chosen here stays fixed for the adapter's life.
		// onBindViewHolder relies on this to pick the matching binding class.
		val layout = when {
			asCards -> R.layout.item_competitor_card
			else -> R.layout.item_player_list
		}
		val view = LayoutInflater
				.from(parent.context)
				.inflate(layout, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		items[position].let {
			// holder.item must be set before binding, because both bind methods and the popup menu
			// handlers read the player from the holder.
			holder.item = it
			when {
				asCards -> onBindCardItemViewHolder(holder)
				else -> onBindListItemViewHolder(holder)
			}
		}
	}

	private fun onBindCardItemViewHolder(holder: ViewHolder) {
		ItemCompetitorCardBinding.bind(holder.view).apply {
			val context = root.context
			with(holder.item) {
				val unselectedAlpha = 1f
				// A selected card is drawn at 70% opacity, and an unselected one at full opacity.
				val selectedAlpha = .7f

				//Picture
				ImageUtils.loadCompImg(img, ivItemImg, pbImgLoading, false)
				//Number
				number?.let {
					tvItemNumber.text = context.getString(R.string.tv_player_number, it.toString())
					tvItemNumber.visibility = View.VISIBLE
				} ?: run { tvItemNumber.visibility = View.GONE }
				//Name and Acronym
				tvItemName.text = name
				tvItemAcronym.text = acronym
				// Horizontal padding comes from the dimension resource, while vertical padding is
				// a fixed 24 pixels.
				llItemInfo.setPadding(
						context.resources.getDimension(R.dimen.activity_horizontal_padding).toInt(),
						24,
						context.resources.getDimension(R.dimen.activity_horizontal_padding).toInt(),
						24
				)
				//Player Count
				tvItemPlayerCount.visibility = View.GONE
				//Transferred
				ivItemTransferred.visibility = when {
					transferred -> View.VISIBLE
					else -> View.GONE
				}
				//Alpha, Checked and Options
				if (selectedItems.contains(id)) {
					flChecked.visibility = View.VISIBLE
					llCardContainer.alpha = selectedAlpha
					ivItemTransferred.alpha = selectedAlpha
					ivItemOptions.visibility = View.GONE
				} else {
					flChecked.visibility = View.GONE
					llCardContainer.alpha = unselectedAlpha
					ivItemTransferred.alpha = unselectedAlpha
					//Options
					ivItemOptions.setOnClickListener(holder)
					ivItemOptions.visibility = when {
						// canSelect already implies canTransfer or canDelete, so this hides the
						// button whenever any item is selected or when neither action is allowed.
						// Example: canTransfer true and nothing selected gives VISIBLE.
						selectedItems.isNotEmpty() || !canSelect && !canTransfer && !canDelete -> View.GONE
						else -> View.VISIBLE
					}
				}
				//Click and Long Click Listeners
				root.setOnClickListener { listener.onClickPlayerInteraction(id, holder.adapterPosition) }
				// Returning true consumes the long press. The position is read from
				// adapterPosition at press time, so it follows moves made after binding.
				if (canSelect) root.setOnLongClickListener { listener.onSelectPlayerInteraction(id, holder.adapterPosition); true }
			}
		}
	}

	private fun onBindListItemViewHolder(holder: ViewHolder) {
		ItemPlayerListBinding.bind(holder.view).apply {
			val context = root.context
			with(holder.item) {
				//Picture
				ImageUtils.loadCompImg(img, ivItemImg, pbImgLoading, false)
				//Name and Acronym
				tvItemName.text = name
				tvItemAcronym.text = acronym
				//Transferred
				ivItemTransferred.visibility = when {
					transferred -> View.VISIBLE
					else -> View.GONE
				}
				//Number
				number?.let {
					tvItemNumber.text = context.getString(R.string.tv_player_number, it.toString())
					tvItemNumber.visibility = View.VISIBLE
				} ?: run { tvItemNumber.visibility = View.GONE }
				//BackgroundColor, Checked and Options
				if (selectedItems.contains(id)) {
					flChecked.visibility = View.VISIBLE
					llContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_EB))
					// In list mode a selected row keeps the options button's space (INVISIBLE)
					// instead of collapsing it as the card layout does.
					ivItemOptions.visibility = View.INVISIBLE
				} else {
					flChecked.visibility = View.GONE
					llContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
					//Options
					ivItemOptions.setOnClickListener(holder)
					ivItemOptions.visibility = when {
						!canSelect && !canTransfer && !canDelete -> View.GONE
						// This is reached only when an action is allowed. While any row is
						// selected, the button is hidden but still takes up space, so row widths
						// do not shift.
						selectedItems.isNotEmpty() -> View.INVISIBLE
						else -> View.VISIBLE
					}
				}
				//Click and Long Click Listeners
				llContainer.setOnClickListener { listener.onClickPlayerInteraction(id, holder.adapterPosition) }
				if (canSelect) llContainer.setOnLongClickListener { listener.onSelectPlayerInteraction(id, holder.adapterPosition); true }
				//Separator
				flSeparator.visibility = when (holder.adapterPosition) {
					itemCount - 1 -> View.GONE
					else -> View.VISIBLE
				}
			}
		}
	}

	inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
		lateinit var item: PlayerModel

		/**
		 * Event Listeners
		 */
		override fun onClick(v: View?) {
			when (v?.id) {
				//Options
				R.id.iv_item_options -> {
					if (canSelect || canTransfer || canDelete) {
						//Menu
						val menu = when {
                            // From API 22 on, the menu is built with the overflow menu style
                            // attribute. Older versions use the two-argument constructor.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 -> PopupMenu(v.context, v, Gravity.NO_GRAVITY, android.R.attr.actionOverflowMenuStyle, 0)
                            else -> PopupMenu(v.context, v)
                        }
						menu.menuInflater.inflate(R.menu.menu_challenge_player_list, menu.menu)
						menu.setOnMenuItemClickListener(this)
						menu.show()
						//Permissions
						if (!canSelect) menu.menu.findItem(R.id.menu_select_player).isVisible = false
						if (!canTransfer) menu.menu.findItem(R.id.menu_transfer_player).isVisible = false
						if (!canDelete) menu.menu.findItem(R.id.menu_delete_player).isVisible = false
					}
				}
			}
		}

		override fun onMenuItemClick(item: MenuItem?): Boolean {
			when (item?.itemId) {
				// Each action re-checks its flag before calling the listener. The position is read
				// when the menu item is clicked.
				R.id.menu_select_player -> if (canSelect) listener.onSelectPlayerInteraction(this.item.id, adapterPosition)
				R.id.menu_transfer_player -> if (canTransfer) listener.onTransferPlayerInteraction(this.item.id)
				R.id.menu_delete_player -> if (canDelete) listener.onDeletePlayerInteraction(this.item.id, adapterPosition)
			}
			// Every menu click is reported as handled, including ids not matched above.
			return true
		}

		/**
		 * Others
		 */
		override fun toString(): String {
			return super.toString() + " '" + this.item.name + "'"
		}
	}

	/**
	 * Filters
	 */
	override fun setFilter(newItems: ArrayList<PlayerModel>) {
		// The diff compares the current items with newItems and sends the resulting notifications.
		// Only then is items replaced, so later rebinds read the new list.
		DiffUtil.calculateDiff(PlayerDiffCallback(items, newItems)).dispatchUpdatesTo(this)
		items = newItems
	}

	fun setSelectedItems(newSelectedItems: ArrayList<String>) {
		this.selectedItems = newSelectedItems
		// Every row is redrawn, since any row's check state may have changed.
		notifyDataSetChanged()
	}

	/**
	 * Only a switch between an empty and a non-empty selection redraws every row, because that
	 * changes options button visibility on all rows. Example: selecting a second player while one
	 * is already selected refreshes only that position.
	 */
	fun setSelectedItems(newSelectedItems: ArrayList<String>, position: Int) {
		when {
			selectedItems.isEmpty() && newSelectedItems.isNotEmpty() -> {
				selectedItems = newSelectedItems
				notifyDataSetChanged()
			}
			selectedItems.isNotEmpty() && newSelectedItems.isEmpty() -> {
				selectedItems = newSelectedItems
				notifyDataSetChanged()
			}
			else -> {
				selectedItems = newSelectedItems
				notifyItemChanged(position)
			}
		}
	}

	/** An interface with the adapter's listeners. */
	interface PlayerListener {
		fun onClickPlayerInteraction(playerId: String, position: Int)
		fun onSelectPlayerInteraction(playerId: String, position: Int)
		fun onTransferPlayerInteraction(playerId: String)
		fun onDeletePlayerInteraction(playerId: String, position: Int)
	}

	/** Details diff callback between each player. */
	inner class PlayerDiffCallback(
			private var oldItems: ArrayList<PlayerModel>,
			private var newItems: ArrayList<PlayerModel>
	) : DiffUtil.Callback() {
		override fun getOldListSize(): Int = oldItems.size
		override fun getNewListSize(): Int = newItems.size
		/**
		 * Example: old ids [a,b,c] and new ids [a,b,c,d]. c is last in the old list but not in the
		 * new one, so it counts as a different item and is rebound, which shows its separator
		 * again.
		 */
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			/**
			 * Items are the same when their ids match and they are either both
			 * or neither the last item of their list.
			 */
			return when {
				//Same id
				oldItems[oldItemPosition].id == newItems[newItemPosition].id -> when {
					//OldItem is the last of the old list but not of the new list
					oldItems[oldItemPosition].id == oldItems[oldItems.size - 1].id
							&& oldItems[oldItemPosition].id != newItems[newItems.size - 1].id -> false
					//OldItem is not the last of the old list but is the last of the new list
					oldItems[oldItemPosition].id != oldItems[oldItems.size - 1].id
							&& oldItems[oldItemPosition].id == newItems[newItems.size - 1].id -> false
					else -> true
				}
				else -> false
			}
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			// Content equality relies on PlayerModel's equals, so any field that equals compares
			// triggers a rebind.
			return oldItems[oldItemPosition] == newItems[newItemPosition]
		}
	}
}

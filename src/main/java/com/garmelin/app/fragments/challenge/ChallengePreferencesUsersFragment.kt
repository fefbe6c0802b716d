/*
 * Shows either the managers or the fantasy bettors of a challenge room, as picked in a spinner,
 * and lets permitted users add people by token or remove them. `init` calls `updateList`, which
 * rebuilds the spinner entries from role and permission checks; a selection then drives
 * `updateButton` and `updateRecycler`, which turn the activity's `roomObject` maps into sorted
 * `EntryModel` rows for the `RoleUserAdapter`. `spinnerList` and `selectedItem` are the shared
 * state: `selectedItem` is a position in `spinnerList`, not one of the SPINNER constants. Socket
 * events and server acknowledgements switch to the UI thread, change `roomObject`, and then redraw
 * the list. When a delete acknowledgement names the current user, the socket is rebuilt instead of
 * being patched locally.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengePreferencesActivity
import com.garmelin.app.adapters.RoleUserAdapter
import com.garmelin.app.databinding.FragmentChallengePreferencesTabUsersBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.models.ChallengeRole
import com.garmelin.app.models.FantasyRole
import com.garmelin.app.models.FantasyUserModel
import com.garmelin.app.models.ManagerModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asListOfType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengePreferencesUsersFragment : ChallengeFragment<ChallengePreferencesActivity>(), View.OnClickListener, RoleUserAdapter.RoleUserListener, AdapterView.OnItemSelectedListener {
	private var _binding: FragmentChallengePreferencesTabUsersBinding? = null
	/**
	 * Valid only between `onCreateView` and `onDestroyView`; any access outside that window throws
	 * on the `!!`.
	 */
	private val binding get() = _binding!!
	override var challengeActivity: ChallengePreferencesActivity? = null
	override val fragmentTAG = ChallengePreferencesUsersFragment::class.java.simpleName
	/**
	 * Pairs incoming socket event names with the listener fields declared further down; the lazy
	 * delegate reads those fields only on first access, after construction.
	 */
	override val socketListeners by lazy { mapOf(
			"manager-added" to onManagerAdded,
			"manager-deleted" to onManagerDeleted
	)}
	/**
	 * Sorts by ascending role order, then by the label the row would show. The current user
	 * compares as the "you" string and a blank name as the "anonymous" string. For example, orders
	 * 1 and 3 give 1 - 3 = -2, so the order-1 row comes first. Because it reads `resources`, it
	 * must only run while the fragment is attached.
	 */
	private val comparator = Comparator<RoleUserAdapter.EntryModel> { t, t2 ->
		if (t.order != t2.order)
			t.order - t2.order
		else {
			val name1 = when {
				t.id == UserSingleton.user?.id -> resources.getString(R.string.you)
				!TextUtils.isEmpty(t.name) -> t.name!!
				else -> resources.getString(R.string.anonymous)
			}
			val name2 = when {
				t2.id == UserSingleton.user?.id -> resources.getString(R.string.you)
				!TextUtils.isEmpty(t2.name) -> t2.name!!
				else -> resources.getString(R.string.anonymous)
			}

			name1.compareTo(name2)
		}
	}
	/**
	 * Holds SPINNER_MANAGERS and/or SPINNER_BETTORS in the order they appear in the spinner.
	 * `selectedItem` stays -1 until the first selection, and indexing with -1 throws.
	 */
	private val spinnerList = ArrayList<Int>()
	private var selectedItem: Int = -1
	private var adapter: RoleUserAdapter? = null


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.challengeActivity = (activity as ChallengePreferencesActivity)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentChallengePreferencesTabUsersBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun init() {
		if (hasRoomObject()) {
			// The adapter is created once per view and reused. Later calls only refresh the
			// spinner entries.
			if (adapter == null) {
				binding.rvManagers.layoutManager = LinearLayoutManager(challengeActivity!!)
				adapter = RoleUserAdapter(arrayListOf(), this)
				binding.rvManagers.adapter = adapter
			}

			updateList()
		}
	}

	private fun getManagers(): ArrayList<RoleUserAdapter.EntryModel> {
		// Demo rooms never allow deleting managers, even with the permission.
		val canDelete = hasPermission("delete-manager") && !challengeActivity!!.isDemo()
		return if (hasRoomObject()) {
			// The delete flag is never set for the owner; for other managers it is set when
			// `canDelete` holds, and otherwise only on the current user's own row.
			ArrayList(challengeActivity!!.roomObject!!.managers.values.map { m ->
				RoleUserAdapter.EntryModel(
						m.id,
						m.name,
						m.img,
						m.role.order,
						m.role.getStringResource(challengeActivity!!),
						false,
						if (m.role == ChallengeRole.OWNER) false else if (canDelete) true else m.id == UserSingleton.user?.id,
						m.active
				)
			}.sortedWith(comparator))
		} else
			arrayListOf()
	}

	private fun getBettors(): ArrayList<RoleUserAdapter.EntryModel> {
		// Only rows with the BETTOR role can be deleted: all of them with the permission and
		// fantasy settings, otherwise just the user's own. The `true` passed as the sixth argument
		// marks the rows as fantasy entries.
		val canDelete = hasFantasyPermission("delete-user-role") && challengeActivity!!.roomObject!!.fantasySettings != null
		return if (hasRoomObject()) {
			ArrayList(challengeActivity!!.roomObject!!.bettors.values.map { m ->
				RoleUserAdapter.EntryModel(
						m.id,
						m.name,
						m.img,
						m.role.order,
						m.role.getStringResource(challengeActivity!!),
						true,
						if (m.role == FantasyRole.BETTOR) if (canDelete) true else m.id == UserSingleton.user?.id else false,
						m.active
				)
			}.sortedWith(comparator))
		} else
			arrayListOf()
	}

	private fun updateList() {
		if (hasRoomObject()) {
			// The copy is taken before clearing so the rebuilt list can be compared. `oldItem`
			// keeps the constant, not the position, so the selection survives reordering. Example:
			// old [1, 2] with `selectedItem` 1 gives `oldItem` 2; a new list [2] yields `indexOf`
			// 0, so that entry is reselected.
			val oldList = spinnerList.clone()
			val oldItem = if (selectedItem in 0 until spinnerList.size) spinnerList[selectedItem] else null
			spinnerList.clear()

			// The managers entry appears outside demo mode for users with a room role or with
			// add/delete manager rights.
			if (!challengeActivity!!.isDemo() && (hasRole() || hasPermission("add-manager") || hasPermission("delete-manager")))
				spinnerList.add(SPINNER_MANAGERS)

			// The bettors entry needs fantasy settings on the room plus a fantasy role or
			// add/delete user-role rights.
			if (challengeActivity!!.roomObject!!.fantasySettings != null && (hasFantasyRole() || hasFantasyPermission("add-user-role") || hasFantasyPermission("delete-user-role")))
				spinnerList.add(SPINNER_BETTORS)

			// The spinner adapter is replaced only when the set of entries changed, or a new view's
			// spinner has none yet. The entries are compared by value, so an unchanged list keeps
			// its adapter and its current selection.
			if (oldList != spinnerList || binding.spinnerRole.adapter == null) {
				val spinnerAdapter = ArrayAdapter(challengeActivity!!, android.R.layout.simple_spinner_item, spinnerList.map {
					when (it) {
						SPINNER_MANAGERS -> getString(R.string.managers)
						SPINNER_BETTORS -> getString(R.string.bettors)
						else -> null
					}
				})

				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
				binding.spinnerRole.adapter = spinnerAdapter
				binding.spinnerRole.onItemSelectedListener = this
				// When the previous kind is no longer offered, the first entry is selected
				// instead.
				binding.spinnerRole.setSelection(if (oldItem != null && spinnerList.indexOf(oldItem) >= 0) spinnerList.indexOf(oldItem) else 0)
			} else {
				// No selection event comes, so the button and the recycler follow the new room
				// data here.
				updateButton()
				updateRecycler()
			}
		}
	}

	private fun updateButton() {
		if (hasRoomObject()) {
			// An invalid `selectedItem` such as -1 throws here, and the catch turns that into a
			// hidden button.
			val showButton = try {
				when (spinnerList[selectedItem]) {
					SPINNER_MANAGERS -> !challengeActivity!!.isDemo() && hasPermission("add-manager")
					SPINNER_BETTORS -> challengeActivity!!.roomObject!!.fantasySettings != null && hasFantasyPermission("add-user-role")
					else -> false
				}
			} catch (e: Exception) {
				false
			}

			if (showButton) {
				binding.btnNewUser.visibility = View.VISIBLE
				// The listener is attached only while the button is visible and removed otherwise,
				// so `onClick` can be reached only when adding is allowed.
				binding.btnNewUser.setOnClickListener(this)
			}
			else {
				binding.btnNewUser.visibility = View.GONE
				binding.btnNewUser.setOnClickListener(null)
			}
		}
	}

	private fun updateRecycler() {
		if (hasRoomObject()) {
			try {
				// With no valid selection the exception is swallowed and the rows stay unchanged.
				when (spinnerList[selectedItem]) {
					SPINNER_MANAGERS -> adapter?.setFilter(getManagers())
					SPINNER_BETTORS -> adapter?.setFilter(getBettors())
				}
			} catch (e: Exception) { }
		}
	}

	/**
	 * Socket callbacks arrive off the UI thread, hence `runOnUiThread`. The "managers" parameter
	 * is a JSON object keyed by string, parsed into `ManagerModel` values and merged into the
	 * room. Any other shape or parse error leaves the room untouched.
	 */
	private val onManagerAdded = Emitter.Listener { args ->
		challengeActivity?.runOnUiThread {
			if (hasRoomObject()) {
				val managersObj = SocketUtils.getResponseParam("managers", args)

				if (managersObj is JSONObject) {
					val managers: Map<String, ManagerModel>? = try {
						Moshi.Builder().add(CustomListAdapter()).build()
								.adapter<Map<String, ManagerModel>>(Types.newParameterizedType(Map::class.java, String::class.java, ManagerModel::class.java))
								.fromJson(managersObj.toString())
					} catch (e: JsonDataException) {
						CrashlyticsUtils.logException(e)
						null
					} catch (e: JSONException) {
						CrashlyticsUtils.logException(e)
						null
					}

					if (managers != null) {
						challengeActivity!!.roomObject!!.addManagers(managers)
						updateRecycler()
					}
				}
			}
		}
	}

	/**
	 * Expects "managers" as an array of ids and removes each one from the room before redrawing;
	 * any other value does nothing.
	 */
	private val onManagerDeleted = Emitter.Listener { args ->
		challengeActivity?.runOnUiThread {
			if (hasRoomObject()) {
				val ids: List<String>? = when (val idsObj = SocketUtils.getResponseParam("managers", args)) {
					is JSONArray -> {
						try {
							asListOfType<String>(idsObj)
						} catch (e: JSONException) {
							CrashlyticsUtils.logException(e)
							null
						}
					}
					else -> null
				}

				if (ids != null) {
					ids.forEach {
						challengeActivity!!.roomObject!!.removeManager(it)
					}
					updateRecycler()
				}
			}
		}
	}

	/**
	 * Shared by both add flows but reads only a "bettor" object, which is added to the room's
	 * bettors. Without such an object nothing changes locally. Only `JsonDataException` is caught
	 * here.
	 */
	private val onAddAck = Ack { args ->
		challengeActivity?.runOnUiThread {
			if (hasRoomObject()) {
				val userObj = SocketUtils.getResponseParam("bettor", args)
				val user = when (userObj) {
					is JSONObject -> {
						try {
							Moshi.Builder().add(CustomListAdapter()).build()
									.adapter(FantasyUserModel::class.java)
									.fromJson(userObj.toString())
						} catch (e: JsonDataException) {
							Utils.printLine(e)
							CrashlyticsUtils.logException(e)
							null
						}
					}
					else -> null
				}

				if (user != null) {
					challengeActivity!!.roomObject!!.addBettor(user)
					updateRecycler()
				}
			}
		}
	}

	private fun addManagers() {
		if (hasRoomObject() && (!challengeActivity!!.isDemo() && hasPermission("add-manager")))
			// The dialog caps input at the configured short-name length and passes the entered
			// text to the callback, which is sent as the token with the ADMIN role. The room check
			// is repeated because the room may be gone once the dialog closes.
			PromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_add_user), getString(R.string.dialog_text_add_user, ChallengeRole.ADMIN.getStringResource(challengeActivity!!).lowercase(Locale.getDefault())), getString(R.string.et_user_token), null, getString(R.string.alert_enter_user_token), ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
				if (hasRoomObject())
					emitAction(challengeActivity!!, this, "add-manager", hashMapOf("token" to it, "managerRole" to ChallengeRole.ADMIN.toString()), this.onAddAck)
			}
	}

	private fun addFantasyUser() {
		if (hasRoomObject() && (challengeActivity!!.roomObject!!.fantasySettings != null && hasFantasyPermission("add-user-role")))
			// Mirrors `addManagers` for fantasy: the token is sent with the BETTOR role under
			// "add-user-role".
			PromptDialog.show(challengeActivity!!, getString(R.string.dialog_title_add_user), getString(R.string.dialog_text_add_user, FantasyRole.BETTOR.getStringResource(challengeActivity!!).lowercase(Locale.getDefault())), getString(R.string.et_user_token), null, getString(R.string.alert_enter_user_token), ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length, null, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
				if (hasRoomObject())
					emitAction(challengeActivity!!, this, "add-user-role", hashMapOf("token" to it, "userRole" to FantasyRole.BETTOR.toString()), this.onAddAck)
			}
	}

	/**
	 * If the removed "ids" include the current user, the whole socket is rebuilt. Otherwise only
	 * the ids in "fantasyIds" are dropped from the bettors; the managers map is not edited here.
	 */
	private val onDeleteManagerAck = Ack { args ->
		challengeActivity?.runOnUiThread {
			if (hasRoomObject()) {
				val ids: List<String>? = when (val idsObj = SocketUtils.getResponseParam("ids", args)) {
					is JSONArray -> {
						try {
							asListOfType<String>(idsObj)
						} catch (e: JSONException) {
							CrashlyticsUtils.logException(e)
							null
						}
					}
					else -> null
				}

				if (ids?.contains(UserSingleton.user?.id) == true)
					challengeActivity!!.reconstructSocket()
				else {
					val fantasyIds: List<String>? = when (val idsObj = SocketUtils.getResponseParam("fantasyIds", args)) {
						is JSONArray -> {
							try {
								asListOfType<String>(idsObj)
							} catch (e: JSONException) {
								CrashlyticsUtils.logException(e)
								null
							}
						}
						else -> null
					}

					if (fantasyIds != null) {
						fantasyIds.forEach {
							challengeActivity!!.roomObject!!.removeBettor(it)
						}
						updateRecycler()
					}
				}
			}
		}
	}

	private fun removeManager(userId: String) {
		// Only non-owner managers can be removed, by users allowed to delete managers or by the manager themself
		if (hasRoomObject() && !challengeActivity!!.isDemo() && (challengeActivity!!.roomObject!!.managers[userId]?.role.let { it != null && it != ChallengeRole.OWNER} && (hasPermission("delete-manager") || challengeActivity!!.roomObject!!.managers[userId]?.id == UserSingleton.user?.id)))
			// The id sent is taken from the stored model, not from the `userId` argument.
			challengeActivity!!.roomObject!!.managers[userId]?.also { m ->
				AlertBaseDialog.showWithNegative(challengeActivity!!, getString(R.string.dialog_title_remove_entity, getString(R.string.manager).lowercase(Locale.getDefault())), getString(R.string.dialog_text_remove_entity, getString(R.string.manager).lowercase(Locale.getDefault())), R.string.remove, {
					if (hasRoomObject()) {
						emitAction(challengeActivity!!, this, "delete-manager", hashMapOf("managers" to arrayListOf(m.id)), this.onDeleteManagerAck)
					}
				})
			}
	}

	private fun removeFantasyUser(userId: String) {
		// Requires fantasy settings and a BETTOR role, so entries with other fantasy roles never
		// reach the confirmation dialog.
		if (hasRoomObject() && challengeActivity!!.roomObject!!.fantasySettings != null && (challengeActivity!!.roomObject!!.bettors[userId]?.role.let { it == FantasyRole.BETTOR } && (hasFantasyPermission("delete-user-role") || challengeActivity!!.roomObject!!.bettors[userId]?.id == UserSingleton.user?.id)))
			challengeActivity!!.roomObject!!.bettors[userId]?.also { m ->
				AlertBaseDialog.showWithNegative(challengeActivity!!, getString(R.string.dialog_title_remove_entity, FantasyRole.BETTOR.getStringResource(challengeActivity!!).lowercase(Locale.getDefault())), getString(R.string.dialog_text_remove_entity, FantasyRole.BETTOR.getStringResource(challengeActivity!!).lowercase(Locale.getDefault())), R.string.remove, {
					if (hasRoomObject()) {
						emitAction(challengeActivity!!, this, "delete-user-role", hashMapOf("users" to arrayListOf(m.id)), this.onDeleteBettorAck)
					}
				})
			}
	}

	/**
	 * Same self-removal rule as `onDeleteManagerAck`; otherwise each listed id is removed from the
	 * bettors and the list is redrawn.
	 */
	private val onDeleteBettorAck = Ack { args ->
		challengeActivity?.runOnUiThread {
			if (hasRoomObject()) {
				val ids: List<String>? = when (val idsObj = SocketUtils.getResponseParam("ids", args)) {
					is JSONArray -> {
						try {
							asListOfType<String>(idsObj)
						} catch (e: JSONException) {
							CrashlyticsUtils.logException(e)
							null
						}
					}
					else -> null
				}

				if (ids != null) {
					if (ids.contains(UserSingleton.user?.id))
						challengeActivity!!.reconstructSocket()
					else {
						ids.forEach {
							challengeActivity!!.roomObject!!.removeBettor(it)
						}
						updateRecycler()
					}
				}
			}
		}
	}

	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// Stores the spinner position; the two refreshes then read `spinnerList` at that position.
		selectedItem = position
		updateButton()
		updateRecycler()
	}

	override fun onNothingSelected(parent: AdapterView<*>?) { }

	/**
	 * Called from the adapter's remove action; the flag says which map and which server action the
	 * id belongs to.
	 */
	override fun onRemoveRoleInteraction(userId: String, fromFantasy: Boolean) {
		if (fromFantasy)
			removeFantasyUser(userId)
		else
			removeManager(userId)
	}

	override fun onClick(v: View?) {
		// Routes by the selected kind; an invalid `selectedItem` throws and the catch ignores the
		// click.
		if (v == binding.btnNewUser)
			try {
				when (spinnerList[selectedItem]) {
					SPINNER_MANAGERS -> addManagers()
					SPINNER_BETTORS -> addFantasyUser()
				}
			} catch (e: Exception) {}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Released here so the fragment does not hold the destroyed view hierarchy, and the next
		// view gets its own list setup.
		_binding = null
		// Clearing the adapter makes the next `init` build a new layout manager and adapter for
		// the new RecyclerView.
		adapter = null
	}

	companion object {
		/**
		 * These are values stored in `spinnerList`, distinct from spinner positions.
		 */
		const val SPINNER_MANAGERS = 1
		const val SPINNER_BETTORS = 2

		@JvmStatic
		fun newInstance(): ChallengePreferencesUsersFragment {
			val fragment = ChallengePreferencesUsersFragment()
			fragment.arguments = Bundle()
			return fragment
		}
	}
}

/*
 * Lets the user pick a challenge modality. After a permission check, it fetches modalities and
 * sections with an auth token, parses them with Moshi, and builds one horizontal list or grid per
 * section. Typing in the search field hides the sections and shows a filtered result list, and
 * clearing the field brings the sections back. Tapping a modality, or the custom button when no
 * label exactly matches the search, opens the next wizard step. The modalities map, sections and
 * customImg are only filled by the request's success callback, so search and section building see
 * no data until that callback runs.
 */
package com.garmelin.app.activities.wizard

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.adapters.ModalityModel
import com.garmelin.app.adapters.SectionModel
import com.garmelin.app.adapters.WizardModalityAdapter
import com.garmelin.app.adapters.WizardSearchResultAdapter
import com.garmelin.app.databinding.ActivityWizardModalityBinding
import com.garmelin.app.databinding.ComponentWizardModalitySectionBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.StatusCheckerHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.UIUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.cancel
import org.json.JSONException
import java.util.Locale

/**
 * The activity is its own adapter listener, text watcher and click listener, and initListeners
 * attaches it to the search field and the custom button.
 */
class WizardModalityActivity : BaseActivity(), WizardModalityAdapter.WizardModalityListener, TextWatcher,
    View.OnClickListener {

    // BINDING
    private lateinit var binding: ActivityWizardModalityBinding

    // DATA
    internal val modalities = HashMap<String, ModalityModel>()
    /**
     * Section order sets the order of the section views, and each section's ids are looked up in
     * the modalities map.
     */
    internal var sections: Array<SectionModel> = arrayOf()
    /**
     * Image sent with a custom modality; while it is null, onClick never starts the custom step.
     */
    internal var customImg: String? = null
    /**
     * Null or empty means section mode. initResults sets it and initSections resets it to null.
     */
    private var searchText: String? = null
    /**
     * True when some modality label equals the trimmed search text, ignoring case. It hides the
     * not-found view and blocks the custom button.
     */
    private var searchMatch = false

    // OTHERS
    internal lateinit var progressBar: ProgressBarHolder
    /**
     * Built on the first query typed into an empty field, then only refiltered while text remains.
     */
    private var searchAdapter: WizardSearchResultAdapter? = null

    // --------------------------------------------------------------------------------------------
    // OVERRIDES
    // --------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views
        binding = ActivityWizardModalityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        progressBar = ProgressBarHolder(binding.llContainer)

        // Back button pressed
        onBackPressedDispatcher.addCallback(this) {
            // With search text present, back clears the field, and onTextChanged then restores the
            // sections. Otherwise the callback disables itself before re-dispatching, so the
            // default back handling runs instead of this callback again.
            if (!TextUtils.isEmpty(searchText))
                binding.etSearch.setText(null)
            else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }

        // Validate permission
        if (validate())
            init()
    }

    // --------------------------------------------------------------------------------------------
    // SETTERS
    // --------------------------------------------------------------------------------------------

    private fun validate(): Boolean {
        // Without the permission, the user goes to login with a redirect extra and this screen
        // finishes, so init never runs.
        if (!UserSingleton.hasPermission(this, "create_challenge")) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("redirect_after_login", "redirect_create_challenge")
            startActivity(intent)
            finish()
            return false
        }

        return true
    }

    private fun init() {
        AnalyticsUtils.log(LogModel("wizard_new_challenge", this))
        initListeners()
        progressBar.show()
        // Cleared so the map holds only the entries from this response.
        modalities.clear()

        // Recycler views
        binding.rvResults.layoutManager = LinearLayoutManager(this)

        // Get modalities
        AuthUtils.getToken(this, {
            // Token first, then the request. Each success or failure path hides the progress bar,
            // and every failure shows a dialog that finishes the activity.
            RequestSingleton.getInstance(this).getWizardModalities(it, StatusCheckerHelper.getAppVersionCode(this), {
                progressBar.hide()

                try {
                    // Modalities
                    val modalitiesAdapter = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(Array<ModalityModel>::class.java)
                    // Bad modality data is logged and treated as an empty list, so the screen
                    // still loads. A missing "modalities" key still throws JSONException and ends
                    // in the outer dialog.
                    val modalitiesArray = try {
                        modalitiesAdapter.fromJson(it.getJSONArray("modalities").toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                        null
                    }

                    if (modalitiesArray != null)
                        for (modality in modalitiesArray)
                            // If two entries share an id, the later one replaces the earlier.
                            modalities[modality.id] = modality

                    // Modality custom
                    customImg = it.getString("customImg")

                    // Sections
                    val sectionsAdapter = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(Array<SectionModel>::class.java)
                    // The elvis keeps sections non-null even when parsing fails or returns null.
                    sections = try {
                        sectionsAdapter.fromJson(it.getJSONArray("sections").toString())
                    } catch (ex: JsonDataException) {
                        CrashlyticsUtils.logException(ex)
                        null
                    } ?: arrayOf()

                    // Init recycler views
                    initSections()
                } catch (ex: JSONException) {
                    AlertBaseDialog.show(this, getString(R.string.toast_error_processing_request)) {
                        finish()
                    }
                    CrashlyticsUtils.logException(ex)
                }
            }, {
                progressBar.hide()
                AlertBaseDialog.showRequestError(this, it, getString(R.string.toast_error_processing_request)) {
                    finish()
                }
            })
        }, {
            progressBar.hide()
            AlertBaseDialog.show(this, getString(R.string.toast_error_authentication_failed)) {
                finish()
            }
        })
    }

    private fun initListeners() {
        // Text
        UIUtils.addInputFilters(binding.etSearch, ConfigSingleton.getInstance(this).config.name_max_length)
        binding.etSearch.addTextChangedListener(this)

        // Button
        binding.btnCreateCustom.setOnClickListener(this)
    }

    /**
     * Rebuilds every section view from scratch and clears the search state, so it also serves as
     * the exit from search mode.
     */
    internal fun initSections() {
        searchText = null
        binding.rlSearchResults.visibility = View.GONE
        binding.llNotFound.visibility = View.GONE
        binding.llSections.removeAllViews()
        binding.llSections.visibility = View.VISIBLE

        for (section in sections) {
            // Ids missing from the map are dropped. For example, ids [a, b, x] with only a and b
            // loaded gives two items, and a section with none is not added.
            val sectionModalities = ArrayList(section.modalities.mapNotNull { id -> modalities[id] })

            if (sectionModalities.isNotEmpty())
                binding.llSections.addView(getSectionRecycler(binding.llSections, section, sectionModalities),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun initResults(text: String) {
        // Read before searchText is overwritten. It decides whether a new adapter is created or
        // the existing one is refiltered.
        val wasEmpty = TextUtils.isEmpty(searchText)
        searchText = text
        val results = getSearchResults()
        binding.llSections.visibility = if (TextUtils.isEmpty(searchText)) View.VISIBLE else View.GONE
        binding.rlSearchResults.visibility = if (!TextUtils.isEmpty(searchText) && results.isNotEmpty()) View.VISIBLE else View.GONE

        if (wasEmpty) {
            searchAdapter = WizardSearchResultAdapter(results, this)
            binding.rvResults.adapter = searchAdapter
        }
        else
            searchAdapter?.setFilter(results)

        // The not-found view, which offers custom creation, stays visible whenever no label
        // matches exactly, even if partial matches are listed.
        binding.llNotFound.visibility = if (!searchMatch || TextUtils.isEmpty(searchText)) View.VISIBLE else View.GONE
        binding.tvModalityNotFound.text = getString(R.string.tv_modality_not_found, searchText)
    }

    /**
     * Resets searchMatch and recomputes it while filtering, so onClick always reads the flag for
     * the current text.
     */
    private fun getSearchResults(): ArrayList<ModalityModel> {
        searchMatch = false
        // Trimming means "  run " searches for "run". Text of only spaces trims to "", which every
        // label contains, so all modalities are listed.
        val text = searchText?.trim() ?: return arrayListOf()
        val list = modalities.values.mapNotNull { modality ->
            val label = run {
                // The label comes from a string resource built from the lowercased name, such as
                // "Running" to challenge_slider_name_running. It falls back to the raw name when
                // no such resource exists.
                val id = resources.getIdentifier("challenge_slider_name_${modality.name.lowercase(Locale.ROOT)}", "string", packageName)
                if (id != 0) {
                    getString(id)
                } else {
                    modality.name
                }
            }

            if (label.equals(text, true))
                searchMatch = true
            // A modality is kept if its label contains the text or any of its search hints does,
            // ignoring case.
            if (label.contains(text, true) || modality.searchHints?.firstOrNull { it.contains(text, true) } != null)
                modality
            else
                null
        }

        // Results are ordered by each modality's order field, not by map iteration order.
        return ArrayList(list.sortedBy { it.order })
    }

    private fun getSectionRecycler(parent: ViewGroup, section: SectionModel, modalities: ArrayList<ModalityModel>): View {
        val binding = ComponentWizardModalitySectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tvSectionName.text = section.getNameResource(this)
        // Only GRID_3_1 rows can change size, so fixed size is turned off there alone.
        binding.rvModalities.setHasFixedSize(section.display != SectionModel.Display.GRID_3_1)

        var singleColumn = 1
        when (section.display) {
            SectionModel.Display.LINEAR_BIG, SectionModel.Display.LINEAR_CIRCLE, SectionModel.Display.LINEAR_SMALL -> {
                binding.rvModalities.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            }
            SectionModel.Display.GRID_3_1 -> {
                val metrics = UIUtils.getDisplayMetrics(this)
                // Columns is the count of small-item widths that fit the screen. singleColumn is
                // taken before the loop below. The loop steps down until the count divides evenly
                // by a third of itself. For example, 11 columns gives singleColumn 3 and steps 11
                // to 10 to 9, where 9 % 3.0 is 0.
                var columns = (metrics.widthPixels / resources.getDimension(R.dimen.wizard_modality_small_width)).toInt()
                singleColumn = columns / 3
                while (columns > 3 && columns % (columns.toFloat() / 3) != 0f) {
                    columns--
                }
                // Vertical scrolling is off, so the grid lays out at full height inside the parent
                // list instead of scrolling on its own.
                val layoutManager = object: GridLayoutManager(this, columns) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The first singleColumn items each span 3 columns, and the rest span 1.
                        // With 9 columns, three wide items fill the first row, then nine small
                        // items fit per row.
                        return if (position < singleColumn)
                            3
                        else
                            1
                    }
                }
                binding.rvModalities.layoutManager = layoutManager

                binding.rvModalities.isNestedScrollingEnabled = false
                binding.rvModalities.overScrollMode = View.OVER_SCROLL_NEVER
            }
            else -> {}
        }
        // The adapter also gets the display style and singleColumn, so it can size items to match
        // the span rule above.
        binding.rvModalities.adapter = WizardModalityAdapter(modalities, section.display, singleColumn, this)

        return binding.root
    }

    /**
     * For a custom modality the id is null, and the label is the user's own trimmed text.
     */
    private fun nextStep(modalityId: String?, modalityName: String?, modalityImg: String?) {
        val intent = Intent(this, WizardCompTypeActivity::class.java)
        intent.putExtra("challenge_modality_id", modalityId)
        intent.putExtra("challenge_modality_label", modalityName)
        intent.putExtra("challenge_modality_img", modalityImg)

        AnalyticsUtils.log(LogModel("wizard_set_modality", this, null, hashMapOf(
            "choice_name" to modalityId)))
        startActivity(intent)
    }

    // --------------------------------------------------------------------------------------------
    // INTERACTIONS
    // --------------------------------------------------------------------------------------------

    override fun onClickInteraction(modalityId: String) {
        // Ids that are not in the map are ignored. The label passed on is the resolved name
        // resource, not the raw name.
        modalities[modalityId]?.let { nextStep(modalityId, it.getNameResource(this), it.img) }
    }

    override fun onLongClickInteraction(modalityId: String) {
        modalities[modalityId]?.let { Toast.makeText(this, it.getNameResource(this), Toast.LENGTH_SHORT).show() }
    }

    // --------------------------------------------------------------------------------------------
    // OVERRIDE FUNCTIONS
    // --------------------------------------------------------------------------------------------

    override fun afterTextChanged(s: Editable?) {
        // Do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    /**
     * Runs on every edit. An empty field rebuilds the sections, and any other text goes through
     * initResults.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s.toString()

        if (TextUtils.isEmpty(text)) {
            initSections()
        }
        else {
            initResults(text)
        }
    }

    override fun onClick(v: View) {
        // Custom creation is only allowed when no existing label exactly matches the search, and
        // only once the request has supplied customImg.
        if (v == binding.btnCreateCustom && !searchMatch) {
            val text = searchText?.trim()
            val img = customImg

            if (!TextUtils.isEmpty(text) && img != null)
                nextStep(null, text, img)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels scope after the base class teardown.
        scope.cancel()
    }
}

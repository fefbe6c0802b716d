package com.garmelin.app.activities.challenge

import android.content.res.Configuration
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.databinding.ComponentCompetitorPerformanceGridRowBinding
import com.garmelin.app.databinding.ComponentCompetitorPerformanceMatchRowBinding
import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt

@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel?>(),
        View.OnClickListener,
        TabLayout.OnTabSelectedListener,
        CompetitorResultAdapter.CompetitorResultListener,
        PlayerAdapter.PlayerListener,
        CompetitorStatisticAdapter.CompetitorStatisticListener {

    /**
     * Layout sizes start at 0 until they are set; a null image margin counts as 0.
     */
    private var infoTopMargin = 0f
    private var collapsedCompImgSize = 0f
    private var expandedCompImgSize = 0f

    private var toolbarHorizontalPadding = 0f
    private var activityHorizontalMarginHalf = 0f
    private var toolbarImgVerticalMargin : Float? = null

    private var cashCollapseState: Pair<Int, Int>? = null

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding

    private var playerAdapter: PlayerAdapter? = null
    private var showAsCards = false
    private val selectedPlayers = arrayListOf<String>()

    private fun initListeners() {

        if (hasPermission("set-competitor-img")) {
            binding.clImgWrapper.setOnClickListener(this)
        }
        // The name and acronym are enabled and underlined only when they can be edited.
        if (hasPermission("set-competitor-name")) {

            binding.tvCompName.isEnabled = true
            binding.tvCompName.isClickable = true
            binding.tvCompName.paintFlags = binding.tvCompName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.tvCompName.setOnClickListener(this)
        }
        if (hasPermission("set-competitor-acronym")) {

            binding.tvCompAcronym.isEnabled = true
            binding.tvCompAcronym.isClickable = true
            binding.tvCompAcronym.paintFlags =
                    binding.tvCompAcronym.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.tvCompAcronym.setOnClickListener(this)
        }
        // The add button and the "add the first" hint are shown only for teams with the add-player
        // permission.
        if (isTeam && hasPermission("add-player")) {

            binding.tabContentPlayers.nsvBtn.visibility = View.VISIBLE
            binding.tabContentPlayers.btnAddPlayer.setOnClickListener(this)

            binding.tabContentPlayers.tvAddTheFirst.visibility = View.VISIBLE
        } else {

            binding.tabContentPlayers.nsvBtn.visibility = View.GONE

            binding.tabContentPlayers.tvAddTheFirst.visibility = View.GONE
        }
    }

    private fun getMatchResultRowView(
            parent: ViewGroup,
            id: String,
            valueHome: Int,
            valueAway: Int
    ): View? {

        if (!hasRoomObject()) return null

        val binding =
                ComponentCompetitorPerformanceMatchRowBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)

        binding.root.tag = id

        // The built-in results return early; any other id is looked up in the match result
        // settings.
        when (id) {
            "wins" -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_menu_challenges)
                binding.tvResultLabel.text = getString(R.string.wins)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
            "losses" -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_thumb_down)
                binding.tvResultLabel.text = getString(R.string.losses)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
            "draws"  -> {
                binding.ivResultImg.setImageResource(R.drawable.ic_draw)
                binding.tvResultLabel.text = roomObject!!.getDrawString(this, true)
                binding.tvResultHome.text = valueHome.toString()
                binding.tvResultAway.text = valueAway.toString()
                binding.tvResultTotal.text = (valueHome + valueAway).toString()

                return binding.root
            }
        }
        // Custom match results come from the challenge's match result settings
        val rBase = roomObject!!.matchResultSettings?.get(id)

        // With no setting for the id, the inflated default image and label stay, but the counts
        // are still filled in.
        if (rBase != null) {
            ImageUtils.loadChallengeMatchResultImg(rBase.img, binding.ivResultImg)

            val stringResBaseId = resources.getIdentifier(
                    "challenge_match_result_name_${rBase.name}",
                    "string",
                    packageName
            )

            // A result name without a string resource is logged and shown as its raw name.
            if (stringResBaseId == 0) {
                CrashlyticsUtils.logException(
                        Exception("Match result name resource not found: challenge_match_result_name_${rBase.name}")
                )
            }
            binding.tvResultLabel.text = if (stringResBaseId != 0) getString(stringResBaseId) else rBase.name
        }
        // The total is home plus away, so 3 and 2 show 5.
        binding.tvResultHome.text = valueHome.toString()
        binding.tvResultAway.text = valueAway.toString()
        binding.tvResultTotal.text = (valueHome + valueAway).toString()

        return binding.root
    }

    private fun canSelectPlayer(): Boolean {

        // Either the transfer or the delete permission is enough to allow selection.
        return hasRoomObject()
                && (hasPermission("transfer-player-to-competitor")
                || hasPermission("delete-player"))
    }

    private fun getGridResultRowView(
            parent: ViewGroup,
            pos: Int,
            total: Int
    ): View {
        val binding =
                ComponentCompetitorPerformanceGridRowBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)

        binding.root.tag = pos.toString()

        binding.tvResultPosition.text = getString(R.string.tv_x_place,
                OrdinalNumbersHelper.format(pos))

        binding.tvResultPositionTotal.text = total.toString()

        return binding.root
    }

    private fun setPlayersAdapter() {
        if (!hasRoomObject()) return

        // The adapter is reused while the card/list mode is unchanged; only a mode switch rebuilds
        // the layout manager and adapter.
        if (playerAdapter != null && playerAdapter!!.asCards == showAsCards) {

            clearSelection()
            updatePlayers(false)
        } else {

            if (showAsCards) {

                // The column count comes from resources per orientation; every item takes one
                // span.
                val spanCount = resources.getInteger(
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            R.integer.slider_columns_port
                        } else {
                            R.integer.slider_columns_land
                        }
                )
                val layoutManager = GridLayoutManager(this, spanCount)

                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }

                binding.tabContentPlayers.rvPlayers.layoutManager = layoutManager
            } else {
                binding.tabContentPlayers.rvPlayers.layoutManager = LinearLayoutManager(this)
            }

            val players = roomObject!!.getPlayers(compId)

            playerAdapter = PlayerAdapter(
                    players,
                    ArrayList(selectedPlayers),
                    showAsCards,
                    hasPermission("transfer-player-to-competitor"),
                    hasPermission("delete-player"),
                    this
            )
            binding.tabContentPlayers.rvPlayers.adapter = playerAdapter

            updatePlayerRecyclerVisibility(players)
        }
    }

    private fun updateCollapsibleToolbar(progress: Float) {

        val backgroundAlpha = 1f - progress
        // Details fade 1.5 times faster than the background and are fully hidden from progress 2/3
        // on; at 0.4 the alpha is 1 - 0.6 = 0.4.
        val compDetailsAlpha = if (progress > 1.0 / 1.5f) 0f else 1f - progress * 1.5f

        binding.flBackground.alpha = backgroundAlpha
        binding.llCollapsibleWrapper.alpha = compDetailsAlpha
        binding.flEditImg.alpha = compDetailsAlpha

        val sizeDifference = expandedCompImgSize - collapsedCompImgSize
        // Linear size interpolation; with expanded 120 and collapsed 40, progress 0.5 gives 120 -
        // 80 * 0.5 = 80.
        val currentSize = expandedCompImgSize - sizeDifference * progress

        // Vertical travel is the toolbar height less the top margin, the collapsed image and the
        // optional image margin (0 when null), scaled by progress.
        val cY =
                (binding.collapsingToolbar.height - infoTopMargin - collapsedCompImgSize - (toolbarImgVerticalMargin?:0f)) * progress

        // first: 0 = expanded, 1 = collapsed; second: 1 when the state just changed
        val collapseState = if (progress < 0.8f) {
            // The second value is carried over, so the inequality check below only trips when the
            // expanded/collapsed side changes at the 0.8 threshold.
            Pair(0, cashCollapseState?.second ?: 0)
        }
        else {
            Pair(1, cashCollapseState?.second ?: 0)
        }

        // On the very first call the cache is null, so no visibility change or listener toggle
        // happens; only the state is recorded.
        if (cashCollapseState != null && cashCollapseState != collapseState) {

            if (collapseState.first == 0) {
                binding.flCollapsedContainer.visibility = View.INVISIBLE

                if (hasRoomObject() && hasPermission("set-competitor-img")) {

                    binding.clImgWrapper.setOnClickListener(this)
                }
            } else if (collapseState.first == 1) {
                binding.flCollapsedContainer.visibility = View.VISIBLE
                binding.flCollapsedContainer.alpha = 0f
                binding.flCollapsedContainer.animate()
                        .setDuration(500).alpha(1f)

                // The image stops being clickable while collapsed and gets its listener back on
                // expanding only if the edit permission is held.
                binding.clImgWrapper.setOnClickListener(null)
            }

            cashCollapseState = Pair(collapseState.first, 1)
        } else {
            cashCollapseState = Pair(collapseState.first, 0)
        }

        // The layout params are changed in place, which by itself does not request a new layout.
        binding.clImgWrapper.layoutParams.height = currentSize.roundToInt()
        binding.clImgWrapper.layoutParams.width = currentSize.roundToInt()

        val cX = (toolbarHorizontalPadding - activityHorizontalMarginHalf) * progress

        binding.clImgWrapper.translationX = cX
        binding.clImgWrapper.translationY = cY

        // Setting a TextView's text size requests a layout, which lets the new image size take
        // effect on each progress step.
        binding.tvWorkaround.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress)
    }
}

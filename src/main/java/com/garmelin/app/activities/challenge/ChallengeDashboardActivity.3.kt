package com.garmelin.app.activities.challenge

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.TransferAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.dialogfragments.ChallengeTourDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.models.rooms.DashboardRoomModel

class ChallengeDashboardActivity :
    ChallengeActivity<DashboardRoomModel>(),
    ChampionAdapter.ChampionListener,
    MatchAdapter.MatchListener,
    GridDisplayAdapter.GridDisplayListener,
    WarningAdapter.WarningListener,
    NewsAdapter.NewsListener
{

    private lateinit var binding: ActivityChallengeDashboardBinding
    override var roomObject: DashboardRoomModel? = null

    private var timestampDiff: Long = 0L

    private var showTour = false

    // ---------- Header ----------
    private var headerAdapter: HeaderAdapter? = null

    // ---------- Warnings ----------
    private var warningAdapter: WarningAdapter? = null

    // ----------- live -----------
    private var liveMatchAdapter: MatchAdapter? = null
    private var championAdapter: ChampionAdapter? = null
    private var liveGridAdapter: GridDisplayAdapter? = null

    // ---------- upcoming ----------
    private var upcomingMatchAdapter: MatchAdapter? = null
    private var upcomingGridAdapter: GridDisplayAdapter? = null

    // ---------- latest ----------
    private var latestMatchAdapter: MatchAdapter? = null
    private var latestTransfersAdapter: TransferAdapter? = null
    private var latestGridAdapter: GridDisplayAdapter? = null
    private var latestNewsAdapter: NewsAdapter? = null






    override fun parseUI() {

        // Everything below reads roomObject with !!, so nothing runs until a room has arrived.
        if(!hasRoomObject()) return


        if(showTour) {
            showDialogFragment(ChallengeTourDialogFragment.newInstance())
            // Cleared so that later parses of the same room do not open the tour again.
            showTour = false
        }




        // offset between the device clock and the room's timestamp
        val currentTimestamp = System.currentTimeMillis()
        // Positive when the device clock is ahead of the room's timestamp. For example, a device
        // reading 1_000_500 against a room timestamp of 1_000_000 gives 500 ms.
        timestampDiff = currentTimestamp - roomObject!!.timestamp





        // The scroll view stays hidden until a room object exists.
        binding.scrollView.visibility = View.VISIBLE



        val fragmentManager = supportFragmentManager
        // Unlike the lists below, the header adapter is built again and a new page listener is
        // added on every call.
        headerAdapter = HeaderAdapter(fragmentManager)
        binding.vpHeader.adapter = headerAdapter
        binding.vpHeader.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                val prevBtn = this@ChallengeDashboardActivity.findViewById<ImageView>(R.id.iv_prev_page_btn)
                val nextBtn = this@ChallengeDashboardActivity.findViewById<ImageView>(R.id.iv_next_page_btn)
                // The arrows are looked up on every state change rather than cached. The listener
                // does nothing if the room is gone or the header pages have not inflated the
                // arrows yet.
                if(!hasRoomObject() || prevBtn == null || nextBtn == null) return
                // Once the pager settles, both arrows are shown again whatever page it landed on.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    prevBtn.visibility = View.VISIBLE
                    prevBtn.animate().alpha(1f)
                    nextBtn.visibility = View.VISIBLE
                    nextBtn.animate().alpha(1f)
                } else {
                    // Hides the arrow that leads off the edge while a scroll is under way: the
                    // previous arrow on page 0, the next arrow on page 1. On any other page both
                    // arrows keep their state until the pager is idle again.
                    if(binding.vpHeader.currentItem == 0) {
                        prevBtn.visibility = View.GONE
                        prevBtn.animate().alpha(0f)
                    } else if(binding.vpHeader.currentItem == 1) {
                        nextBtn.visibility = View.GONE
                        nextBtn.animate().alpha(0f)
                    }
                }
            }
        })
        headerAdapter?.initAll(binding.vpHeader)




        // ---------- warnings ----------

        if(warningAdapter == null) {
            // Each list adapter is created only on the first parse. Later calls keep the same
            // adapter and only refresh its contents.
            binding.rvWarnings.layoutManager = LinearLayoutManager(this)
            // Starts empty because updateWarnings fills it right after.
            warningAdapter = WarningAdapter(arrayListOf(), this)
            binding.rvWarnings.adapter = warningAdapter
        }

        updateWarnings()




        // ---------- live ----------

        // ---------- common objects needed ----------

        val players = roomObject!!.players
        val competitors = roomObject!!.competitors

        // Refreshed before any adapter is built, because the adapters below are handed these
        // players and competitors.
        updatePlayers(false)
        updateCompetitors(true)

        val locations = roomObject!!.locations


        // ---------- champions ----------

        if(championAdapter != null) updateChampions()
        else {
            // The seeded list is used only when the adapter is first created; afterwards
            // updateChampions refreshes it instead.
            binding.rvChampions.layoutManager = LinearLayoutManager(this)
            championAdapter = ChampionAdapter(
                arrayListOf<DashboardRoomModel.ChampionModel>().apply {
                    // Champions are ordered by position, lowest first, rather than by the map's
                    // own order.
                    roomObject!!.champions.values.sortedWith(compareBy { it.position }).toCollection(
                        this
                    )
                },
                competitors,
                players,
                isTeam(),
                false,
                false,
                false,
                this
            )
            binding.rvChampions.adapter = championAdapter
        }


        // ---------- live matches ----------

        if(liveMatchAdapter == null) {
            binding.rvLiveMatches.layoutManager = LinearLayoutManager(this)
            liveMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject?.drawLabel,
                roomObject!!.matchResultSettings,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLiveMatches.adapter = liveMatchAdapter
        }

        // The key picks which room list fills this adapter. The same adapter shape is reused for
        // the latest and upcoming matches with a different key.
        updateMatchRecycler("liveMatches")



        // ---------- live grids ----------

        if(liveGridAdapter == null) {
            binding.rvLiveGrids.layoutManager = LinearLayoutManager(this)
            liveGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvLiveGrids.adapter = liveGridAdapter
        }

        // Grid recyclers follow the same pattern: the adapter starts empty and the keyed update
        // fills it.
        updateGridRecycler("liveGrids")



        // ---------- latest ----------

        // ---------- latest matches ----------

        if(latestMatchAdapter == null) {
            binding.rvLatestMatches.layoutManager = LinearLayoutManager(this)
            latestMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject!!.drawLabel,
                roomObject!!.matchResultSettings,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLatestMatches.adapter = latestMatchAdapter
        }

        updateMatchRecycler("latestMatches")



        // ---------- latest grids ----------

        if(latestGridAdapter == null) {
            binding.rvLatestGrids.layoutManager = LinearLayoutManager(this)
            latestGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvLatestGrids.adapter = latestGridAdapter
        }

        updateGridRecycler("latestGrids")




        // ---------- upcoming ----------

        // ---------- upcoming matches ----------

        if(upcomingMatchAdapter == null) {
            binding.rvUpcomingMatches.layoutManager = LinearLayoutManager(this)
            upcomingMatchAdapter = MatchAdapter(
                arrayListOf(),
                competitors,
                locations,
                null,
                roomObject!!.drawLabel,
                roomObject!!.matchResultSettings,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvUpcomingMatches.adapter = upcomingMatchAdapter
        }

        updateMatchRecycler("upcomingMatches")



        // ---------- upcoming grids ----------

        if(upcomingGridAdapter == null) {
            binding.rvUpcomingGrids.layoutManager = LinearLayoutManager(this)
            upcomingGridAdapter = GridDisplayAdapter(
                arrayListOf(),
                competitors,
                players,
                locations,
                getSocketSingleton().manager?.settings?.timeZone,
                isTeam(),
                true,
                this
            )
            binding.rvUpcomingGrids.adapter = upcomingGridAdapter
        }

        updateGridRecycler("upcomingGrids")


        // ---------- latest transfers ----------

        if(latestTransfersAdapter != null) updateLatestTransfers()
        else {
            binding.rvLatestTransfers.layoutManager = LinearLayoutManager(this)
            latestTransfersAdapter = TransferAdapter(
                if(roomObject!!.latestTransfers != null) roomObject!!.latestTransfers!!.toCollection(arrayListOf())
                else arrayListOf(),
                competitors,
                players,
                getSocketSingleton().manager?.settings?.timeZone
            )
            binding.rvLatestTransfers.adapter = latestTransfersAdapter
        }



        // ---------- latest news ----------

        if(latestNewsAdapter != null) updateLatestNews()
        else {
            binding.rvLatestNews.layoutManager = LinearLayoutManager(this)
            latestNewsAdapter = NewsAdapter(
                if(roomObject!!.latestNews != null) roomObject!!.latestNews!!.toCollection(arrayListOf())
                else arrayListOf(),
                getSocketSingleton().manager?.settings?.timeZone,
                false,
                false,
                false,
                false,
                false,
                this
            )
            binding.rvLatestNews.adapter = latestNewsAdapter
        }

        // ---------- listeners ----------

        initListeners()


        // ---------- tool bar and view visibility ----------

        updateContainersVisibility()

        updateMenu()



        // ---------- show demo alert ----------
        if(getSocketSingleton().manager!!.settings!!.state == ChallengeState.DEMO) {
            // This check runs on every parse, so the alert appears each time the UI is parsed
            // while the state is DEMO.
            AlertBaseDialog.show(this, getString(R.string.dialog_text_live_demo_alert))
        }



    }

}

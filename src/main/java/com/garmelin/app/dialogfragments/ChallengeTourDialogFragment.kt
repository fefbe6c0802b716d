/*
 * Runs a five-page swipeable tour for the challenge dashboard inside a dialog. onCreate captures
 * the host activity, and onCreateView inflates the view binding. init then builds the page views,
 * hands them to the slider, and wires a page listener plus the Next and Skip clicks, all only when
 * hasRoomObject() is true. Finishing the last page or tapping Skip passes the "do not show again"
 * checkbox state to closeTour on the activity. onDismiss clears the activity's currentDialogTag,
 * and onDestroyView drops the binding, so binding is usable only between those two view callbacks.
 */
package com.garmelin.app.dialogfragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.databinding.ComponentChallengeTourPageBinding
import com.garmelin.app.databinding.DialogFragmentChallengeTourBinding

class ChallengeTourDialogFragment : ChallengeDialogFragment<ChallengeDashboardActivity>(),
    View.OnClickListener {

    /**
     * Derived from the runtime class, so it reads "ChallengeTourDialogFragment" for this class.
     */
    override val fragmentTAG: String = this::class.java.simpleName
    override var challengeActivity: ChallengeDashboardActivity? = null

    private var _binding: DialogFragmentChallengeTourBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Empty until init fills it; its size sets the last-page index used by both the page listener
     * and onClick.
     */
    private var pagesArray = arrayListOf<View>()

    companion object {
        @JvmStatic
        fun newInstance(): ChallengeTourDialogFragment {
            val fragment =
                ChallengeTourDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than
        // ChallengeDashboardActivity.
        challengeActivity = activity as ChallengeDashboardActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the dialog attaches the returned root itself.
        _binding = DialogFragmentChallengeTourBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {

        if(hasRoomObject()) {
            // Five pages, so the last index is 4.
            pagesArray = arrayListOf(
                // Page 1
                getTourPage(
                    R.drawable.challenge_tour_1,
                    R.string.challenge_tour_title_1,
                    R.string.challenge_tour_text_1
                ),
                // Page 2
                getTourPage(
                    R.drawable.challenge_tour_2,
                    R.string.challenge_tour_title_2,
                    R.string.challenge_tour_text_2
                ),
                // Page 3
                getTourPage(
                    R.drawable.challenge_tour_3,
                    R.string.challenge_tour_title_3,
                    R.string.challenge_tour_text_3
                ),
                // Page 4
                getTourPage(
                    R.drawable.challenge_tour_4,
                    R.string.challenge_tour_title_4,
                    R.string.challenge_tour_text_4
                ),
                // Page 5
                getTourPage(
                    R.drawable.challenge_tour_5,
                    R.string.challenge_tour_title_5,
                    R.string.challenge_tour_text_5
                )
            )

            binding.sliderTips.pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, fl: Float, i1: Int) {}

                override fun onPageSelected(i: Int) {
                    // With five pages, selecting index 4 hides Skip and shows "close". Going back
                    // to index 3 restores Skip and "next". INVISIBLE keeps Skip's layout space, so
                    // the buttons don't shift.
                    binding.tvSkip.visibility = if (i == pagesArray.size - 1) View.INVISIBLE else View.VISIBLE
                    binding.btnNext.text = getString(if(i == pagesArray.size - 1) R.string.close else R.string.next)
                }

                override fun onPageScrollStateChanged(i: Int) {}
            }

            binding.sliderTips.items = pagesArray
            binding.btnNext.setOnClickListener(this)
            binding.tvSkip.setOnClickListener(this)
        }
    }

    private fun getTourPage(img: Int, title: Int, description: Int): View {

        // Inflated against sliderTips for layout params but not attached; the slider gets the
        // views through items.
        val bindingPage = ComponentChallengeTourPageBinding.inflate(layoutInflater, binding.sliderTips, false)

        bindingPage.ivImg.setImageResource(img)
        bindingPage.tvTitle.setText(title)
        bindingPage.tvDescription.setText(description)

        return bindingPage.root

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if(hasRoomObject())
            // Lets the activity know no dialog is showing; the !! throws if challengeActivity was
            // never set.
            challengeActivity!!.currentDialogTag = null
    }

    override fun onClick(v: View) {

        if(hasRoomObject()) {
            if (v == binding.btnNext) {
                // On pages 0 to 3, Next moves ahead one page; on page 4, it closes the tour
                // instead.
                if (binding.sliderTips.currentPage != pagesArray.size - 1)
                    binding.sliderTips.currentPage = binding.sliderTips.currentPage + 1
                else
                    challengeActivity!!.closeTour(binding.cbDoNotShowAgain.isChecked)
            } else if (v == binding.tvSkip) challengeActivity!!.closeTour(binding.cbDoNotShowAgain.isChecked)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment holds no views after they are destroyed.
        _binding = null
    }

}

package com.garmelin.app.challenge

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.TestServer.visibleTexts
import com.garmelin.app.activities.challenge.ChallengeNewsActivity
import com.garmelin.app.activities.challenge.ChallengeNewsAddActivity
import com.garmelin.app.activities.challenge.ChallengeNewsDetailsActivity
import com.garmelin.app.challenge.Kit.list
import com.garmelin.app.challenge.Kit.next
import com.garmelin.app.challenge.Kit.open
import com.garmelin.app.challenge.Kit.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** J143–J147: the news of a challenge. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /** The news screen once the challenge holds one item titled [title]. */
    private fun newsWith(title: String): ChallengeNewsActivity {
        Kit.act("add-news", "title" to title, "text" to "Kick-off at eight.", "desc" to null, "img" to null, "showDate" to true)
        return open(ChallengeNewsActivity::class.java).also { TestServer.waitFor { title in visibleTexts(it) } }
    }

    private fun firstRow(news: ChallengeNewsActivity) = row(news.view<RecyclerView>(R.id.rv_news), 0)

    /** J144, J143: a news item published with a title and text is listed, and opens with that text. */
    @Test
    fun publishedNewsIsListedAndOpensWithItsText() {
        Kit.challenge()
        val news = open(ChallengeNewsActivity::class.java)
        assertTrue(news.getString(R.string.tv_no_news) in visibleTexts(news))
        news.view<View>(R.id.btn_new_news).performClick()
        val add = next(news, ChallengeNewsAddActivity::class.java)
        add.view<EditText>(R.id.et_title).setText("Final tonight")
        assertFalse(add.view<View>(R.id.btn_save).isEnabled)
        add.view<EditText>(R.id.et_text).setText("Kick-off at eight.")
        add.view<View>(R.id.btn_save).performClick()
        val list = next(add, ChallengeNewsActivity::class.java)
        TestServer.waitFor { "Final tonight" in visibleTexts(list) }
        firstRow(list).performClick()
        val details = next(list, ChallengeNewsDetailsActivity::class.java)
        TestServer.waitFor { "Kick-off at eight." in visibleTexts(details) }
    }

    /** J145: the row's edit option opens the editor; a new title and hiding the date are saved and shown. */
    @Test
    fun editingANewsItemSavesItsTitleAndDateChoice() {
        Kit.challenge()
        val news = newsWith("Final tonight")
        firstRow(news).findViewById<View>(R.id.iv_item_options)!!.performClick()
        Kit.popup(R.id.menu_edit)
        val details = next(news, ChallengeNewsDetailsActivity::class.java)
        assertEquals(View.VISIBLE, details.view<View>(R.id.ll_editor_container).visibility)
        details.view<View>(R.id.et_title).performClick()
        Kit.prompt("Final postponed")
        details.view<View>(R.id.cb_news_show_date).performClick()
        TestServer.waitFor { list("news").single().run { getString("title") == "Final postponed" && !getBoolean("showDate") } }
        TestServer.waitFor { details.view<TextView>(R.id.tv_news_title).text == "Final postponed" }
    }

    /** J146: deleting from the row, once confirmed, empties the list. */
    @Test
    fun deletingANewsItemEmptiesTheList() {
        Kit.challenge()
        val news = newsWith("Final tonight")
        firstRow(news).findViewById<View>(R.id.iv_item_options)!!.performClick()
        Kit.popup(R.id.menu_delete)
        Kit.click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("news").isEmpty() && news.view<View>(R.id.tv_empty).visibility == View.VISIBLE }
    }

    /** J147: in a public challenge the row's options share a link to the news page; a private one offers no share. */
    @Test
    fun sharingANewsItemSendsItsLink() {
        Kit.challenge(verified = true, public = true)
        val news = newsWith("Final tonight")
        firstRow(news).findViewById<View>(R.id.iv_item_options)!!.performClick()
        Kit.popup(R.id.menu_share)
        val chooser = shadowOf(news).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "/c/${Kit.code}/news/${list("news").single().getString("id")}" in text)
    }

    /** J147, J146 from the item's screen: its menu shares the link; its delete button, once confirmed, deletes it and goes back to the list. */
    @Test
    fun shareAndDeleteFromTheItemsScreen() {
        Kit.challenge(verified = true, public = true)
        newsWith("Final tonight")
        val details = open(ChallengeNewsDetailsActivity::class.java, "news_id" to list("news").single().getString("id"), "is_viewer" to false)
        shadowOf(details).clickMenuItem(R.id.menu_share)
        val text = shadowOf(details).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "/c/${Kit.code}/news/" in text)
        details.view<View>(R.id.btn_delete).performClick()
        Kit.click(R.id.btn_dialog_positive)
        TestServer.waitFor { list("news").isEmpty() }
        next(details, ChallengeNewsActivity::class.java)
    }

    @Test
    fun privateChallengesOfferNoShare() {
        Kit.challenge()
        firstRow(newsWith("Final tonight")).findViewById<View>(R.id.iv_item_options)!!.performClick()
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.menu_share).isVisible)
    }
}

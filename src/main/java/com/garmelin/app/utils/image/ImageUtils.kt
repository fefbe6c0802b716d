package com.garmelin.app.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import com.android.volley.toolbox.ImageRequest
import com.garmelin.app.R
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.singletons.RequestSingleton

/**
 * Puts the app's images into ImageViews. An img that is an http(s) URL is fetched through the
 * app's Volley queue: the view shows the default drawable (and the progress bar, if given) until
 * the image arrives, and keeps the default if the fetch fails. Any other img names one of the
 * app's drawables, with the prefix of its kind (stage_table, ic_fantasy_stat_wins…). No img, or a
 * name with no drawable, leaves the default. A new load into a view cancels the one it replaces.
 */
object ImageUtils {

    fun loadCompImg(img: String?, ivImg: ImageView, pbImgLoading: ProgressBar? = null, isTeam: Boolean) =
        load(img, ivImg, pbImgLoading, if (isTeam) R.drawable.default_competitor else R.drawable.default_player)

    fun loadSelectCompImg(ivImg: ImageView) = load(null, ivImg, null, R.drawable.select_comp)

    fun loadPlayerImg(img: String?, ivImg: ImageView?, pbImgLoading: ProgressBar?) =
        load(img, ivImg, pbImgLoading, R.drawable.default_player)

    fun loadUserImg(img: String?, ivImg: ImageView, pbImgLoading: ProgressBar?) =
        load(img, ivImg, pbImgLoading, R.drawable.ic_anonymous_user)

    fun loadChallengeImg(img: String?, ivImg: ImageView, pbImgLoading: ProgressBar?) =
        load(img, ivImg, pbImgLoading, R.drawable.default_challenge)

    /**
     * The cover image when the challenge has one, else the image named by code.
     */
    fun loadChallengeHeaderImg(coverImg: String?, code: String, ivImg: ImageView) =
        load(coverImg ?: code, ivImg, null, R.drawable.layer_list_challenge_header)

    fun loadNewsImg(img: String?, ivImg: ImageView) = load(img, ivImg, null, R.drawable.default_challenge)

    /**
     * A picked image that is not uploaded yet, as its bytes.
     */
    fun loadNewsImg(img: ByteArray?, ivImg: ImageView) {
        load(null, ivImg, null, R.drawable.default_challenge)
        img?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let { ivImg.setImageBitmap(it) }
    }

    fun loadChallengeStatImg(img: String?, ivImg: ImageView?) = load(img, ivImg, null, R.drawable.default_event)

    fun loadChallengeEventImg(img: String?, ivImg: ImageView) = load(img, ivImg, null, R.drawable.default_event)

    fun loadChallengeMatchResultImg(img: String?, ivImg: ImageView) = load(img, ivImg, null, R.drawable.default_event)

    fun loadFantasyStatImg(img: String?, ivImg: ImageView) =
        load(img, ivImg, null, R.drawable.default_event, "ic_fantasy_stat_")

    fun loadChallengeStageImg(type: ChallengeStageType, ivImg: ImageView) =
        load(type.toString(), ivImg, null, R.drawable.default_challenge, "stage_")

    fun loadStoreItemImg(productId: String, @DrawableRes defaultImg: Int, ivImg: ImageView) =
        load(productId, ivImg, null, defaultImg)

    /**
     * A fetched image is cropped to a circle unless the list shows square images.
     */
    fun loadWizardListImg(img: String?, ivImg: ImageView, isSquare: Boolean) =
        load(img, ivImg, null, R.drawable.default_challenge, circle = !isSquare)

    fun getCircleCroppedBitmap(bitmap: Bitmap): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, (size - bitmap.width) / 2f, (size - bitmap.height) / 2f, paint)
        return output
    }

    private fun load(
        img: String?, ivImg: ImageView?, pbImgLoading: ProgressBar?, @DrawableRes defaultImg: Int,
        prefix: String = "", circle: Boolean = false
    ) {
        if (ivImg == null) return
        val context = ivImg.context
        val queue = RequestSingleton.getInstance(context).requestQueue
        queue.cancelAll(ivImg)
        ivImg.setImageResource(defaultImg)
        pbImgLoading?.visibility = View.GONE
        if (img.isNullOrEmpty()) return

        if (!img.startsWith("http://") && !img.startsWith("https://")) {
            val id = context.resources.getIdentifier(prefix + img, "drawable", context.packageName)
            if (id != 0) ivImg.setImageResource(id)
            return
        }

        pbImgLoading?.visibility = View.VISIBLE
        val request = ImageRequest(img, { bitmap ->
            ivImg.setImageBitmap(if (circle) getCircleCroppedBitmap(bitmap) else bitmap)
            pbImgLoading?.visibility = View.GONE
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, {
            pbImgLoading?.visibility = View.GONE
        })
        request.tag = ivImg
        queue.add(request)
    }
}

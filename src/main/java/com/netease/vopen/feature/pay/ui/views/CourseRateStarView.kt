/*
 * A five-star rating row that inflates a data-bound layout, keeps its five star images in order,
 * and reports each star's 1-based position to the optional click listener. setStarCount fills
 * stars from the left by switching between the coloured and gray drawables, and stores the count
 * for getStarCount. A click does not change the stars by itself, so a caller must call
 * setStarCount to show a choice.
 */
package com.netease.vopen.feature.pay.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.CourseRateStarLayoutBinding

class CourseRateStarView
@JvmOverloads
constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context!!, attrs, defStyleAttr) {

    private var dataBinding: CourseRateStarLayoutBinding? = null
    // Index order (star1 at 0 to star5 at 4) is what lets setStarCount fill stars from the left.
    private val starViews = mutableListOf<ImageView>()
    private var starCount: Int = 0
    private var textVisible: Boolean = false
    // Receives 1 to 5; while it is null, clicks do nothing.
    var mStarClickListener: OnStarClickListener? = null

    // starViews and starCount are declared above this block, so they are initialised before
    // initViews uses them.
    init {
        initViews()
    }

    private fun initViews() {
        dataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.course_rate_star_layout,
                this,
                true
        )

        // The list must be filled before setStarCount below runs, or its loop would find no stars
        // to draw.
        dataBinding!!.run {
            starViews.add(star1)
            starViews.add(star2)
            starViews.add(star3)
            starViews.add(star4)
            starViews.add(star5)

            star1.setOnClickListener { mStarClickListener?.onStarClick(1) }
            star2.setOnClickListener { mStarClickListener?.onStarClick(2) }
            star3.setOnClickListener { mStarClickListener?.onStarClick(3) }
            star4.setOnClickListener { mStarClickListener?.onStarClick(4) }
            star5.setOnClickListener { mStarClickListener?.onStarClick(5) }
        }

        // starCount is still 0 here, so every star starts gray.
        setStarCount(starCount)
    }

    // Only the first four star layouts get right padding, which sets the gap after each of them.
    fun setStarPadding(padding: Int) {
        dataBinding?.run {
            star1Layout.setPadding(0, 0, padding, 0)
            star2Layout.setPadding(0, 0, padding, 0)
            star3Layout.setPadding(0, 0, padding, 0)
            star4Layout.setPadding(0, 0, padding, 0)
        }
    }

    /**
     * 设置评分星星数[count]（最多五个星）
     */
    fun setStarCount(count: Int) {
        // Out-of-range values such as -1 or 6 are ignored, leaving both starCount and the images
        // unchanged; for count 3, indices 0 to 2 turn coloured and 3 to 4 turn gray.
        if (count in 0..5) {
            this.starCount = count
            for (i in 0 until starViews.size) {
                if (i < count) {
                    updateStar(starViews[i], true)
                } else {
                    updateStar(starViews[i], false)
                }
            }
        }
    }

    private fun updateStar(view: ImageView, selected: Boolean) {
        if (selected) {
            view.setImageResource(R.drawable.icon_rate_star)
        } else {
            view.setImageResource(R.drawable.icon_rate_star_gray)
        }
    }

    fun getStarCount(): Int {
        return starCount
    }

    fun setTextVisible(visible: Boolean) {
        this.textVisible = visible
        dataBinding?.setVisible(visible)
    }

    interface OnStarClickListener {
        fun onStarClick(position: Int)
    }
}

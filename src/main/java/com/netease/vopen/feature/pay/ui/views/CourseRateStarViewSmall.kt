/*
 * A compact star row that shows a rating through visibility rather than drawables. Of five star
 * images kept in order, the first count stay visible and the rest are set to GONE, so the row
 * shrinks to fit the rating. It keeps no count and handles no clicks.
 */
package com.netease.vopen.feature.pay.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.RateStarsBinding

class CourseRateStarViewSmall
@JvmOverloads
constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context!!, attrs, defStyleAttr) {

    private var dataBinding: RateStarsBinding? = null
    // Order matters: index i is hidden unless i is below the count.
    private val starViews = mutableListOf<ImageView>()

    init {
        initViews()
    }

    private fun initViews() {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.course_rate_star_small_layout,
                this,
                true
        )

        dataBinding!!.run {
            starViews.add(star1)
            starViews.add(star2)
            starViews.add(star3)
            starViews.add(star4)
            starViews.add(star5)
        }
    }

    /**
     * 设置评分星星数[count]（最多五个星）
     */
    fun setStarCount(count: Int) {
        // For count 2, star1 and star2 are visible and star3 to star5 are GONE, so they take no
        // space. Counts outside 0 to 5 leave the row as it was.
        if (count in 0..5) {
            for (i in 0 until starViews.size) {
                if (i < count) {
                    updateStar(starViews[i], true)
                } else {
                    updateStar(starViews[i], false)
                }
            }
        }
    }

    private fun updateStar(view: ImageView, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }
}

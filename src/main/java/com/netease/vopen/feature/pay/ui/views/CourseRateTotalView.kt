/*
 * A rating summary header that shows the average score, the formatted reviewer count and five
 * rows, each with a row of small stars and a progress bar. initViews builds the rows from five
 * stars down to one, so progressBars[0] belongs to the five-star row. setReviewStats maps score5
 * through score1 onto indices 0 through 4 and scales each value by 100.
 */
package com.netease.vopen.feature.pay.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.ScoreHeaderBinding
import com.netease.vopen.databinding.StarProcessBinding
import com.netease.vopen.feature.pay.beans.CourseRateInfoBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.widget.progress.HorizontalProgressBar
import kotlin.math.min

class CourseRateTotalView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0):FrameLayout(context!!,attrs,defStyleAttr){

    /**
     * Converted to pixels once and used for both the width and height of every small star.
     */
    private val starSize = DeviceUtil.dpToPxApp(10)
    private var dataBinding: ScoreHeaderBinding? = null
    private val progressBars = mutableListOf<HorizontalProgressBar>()

    init {
        initViews()
    }

    private fun initViews() {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.course_rate_total_view, this, true)
        // i is both the star count of the row and its rank; row i lands at progressBars index 5 -
        // i.
        for (i in 5 downTo 1){
            // Inflated without a parent and attached to starStateLayout only after its stars are
            // added.
            val binding = DataBindingUtil.inflate<StarProcessBinding>(LayoutInflater.from(context),R.layout.course_rate_total_item_state,null,false)
            for(index in 0 until i){
                val starImg = ImageView(context)
                starImg.setImageResource(R.drawable.icon_rate_star_small)
                val params = FrameLayout.LayoutParams(starSize,starSize)
                // Leaves a 2 dp gap after each star.
                params.marginEnd = DeviceUtil.dpToPxApp(2)
                binding.starContainer.addView(starImg,params)
            }

            progressBars.add(binding.starProcess)
            dataBinding?.starStateLayout?.addView(binding.root)
        }
    }

    fun setReviewStats(data: CourseRateInfoBean.ReviewStatInfo) {
        dataBinding?.run {
            scoreTv.text = data.reviewScore.toString()
        }
        // The count is formatted by TextUtil.formatCount before the suffix is added.
        val formatCount = TextUtil.formatCount(data.reviewCount)
        dataBinding?.run {
            rateNumTv.text = "${formatCount}人评价"
        }

        // When reviewStarInfo is null, the bars keep their previous progress while the score and
        // count texts still update.
        data.reviewStarInfo?.apply {
            // min keeps the loop inside the list if fewer than five bars exist.
            for(i in 0 until min(5,progressBars.size)){
                val progressBar = progressBars[i]
                when(i){
                    0->{
                        // Index 0 is the five-star row, so it takes score5; each later index takes
                        // the next lower score.
                        progressBar.setCurrentProgress(score5 * 100)
                    }
                    1->{
                        progressBar.setCurrentProgress(score4 * 100)
                    }
                    2->{
                        progressBar.setCurrentProgress(score3 * 100)
                    }
                    3->{
                        progressBar.setCurrentProgress(score2 * 100)
                    }
                    4->{
                        progressBar.setCurrentProgress(score1 * 100)
                    }
                }
            }
        }
    }
}

/*
 * Fills one search-result row for a paid course from a SearchResultPayBean: image, episode text,
 * highlighted title, either a row of tag chips or a single middle line, a count or time line with
 * an icon, and an outline card of child entries. Most optional views get their visibility set in
 * both branches, so a reused row resets. createTagView builds one chip per tag from the bean's
 * colors and image, and falls back to default styling when a color string cannot be parsed. Taps
 * inside the outline card go through PayClickListener to the SearchResultCallback.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.ResourceIds
import com.netease.vopen.feature.search.adapter.OutlineCardCallbacks
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultTagBean
import com.netease.vopen.feature.search.widget.SearchOutlineCardView
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.ExcludeFontPaddingTextView
import java.math.RoundingMode

class PayItemHolder(private val itemView: View) {

    fun bind(
        context: Context,
        data: SearchResultPayBean,
        callback: SearchResultCallback?,
        position: Int,
        keyword: String?,
        column: String?
    ) {
        ImageLoader.loadImage(itemView.findViewById(ResourceIds.image_view), data.image)
        // quantity is shown exactly as given, with no number formatting. An empty or null value
        // hides the episode view.
        if (TextUtils.isEmpty(data.quantity)) {
            itemView.findViewById<TextView>(ResourceIds.item_episodes).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(ResourceIds.item_episodes).text = data.quantity
            itemView.findViewById<TextView>(ResourceIds.item_episodes).visibility = View.VISIBLE
        }
        val highlightTextColor = context.resources.getColor(R.color.color_ff20d674)

        itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.item_title)
            .setText(
                TextUtil.highlightKeywordsStripped(
                    context,
                    data.title,
                    highlightTextColor
                )
            )

        // The tags and the middle line are alternatives. A non-empty tagList shows the chips and
        // hides middle_tv. Otherwise the chips are hidden and middle_tv shows the author name, the
        // description, or nothing.
        if (!CollectionUtils2.isEmpty(data.tagList)) {
            itemView.findViewById<LinearLayout>(ResourceIds.item_tag_layout).visibility =
                View.VISIBLE
            // Old chips are removed before the new ones are added, so a rebound row shows only
            // this bean's tags.
            itemView.findViewById<LinearLayout>(ResourceIds.item_tag_layout).removeAllViews()
            data.tagList?.forEach {
                val tagView = createTagView(
                    context,
                    itemView.findViewById(ResourceIds.item_tag_layout),
                    it
                )
                itemView.findViewById<LinearLayout>(ResourceIds.item_tag_layout).addView(tagView)
            }
            itemView.findViewById<TextView>(ResourceIds.middle_tv).visibility = View.GONE

        } else {
            itemView.findViewById<LinearLayout>(ResourceIds.item_tag_layout).visibility = View.GONE
            itemView.findViewById<TextView>(ResourceIds.middle_tv).visibility = View.VISIBLE

            if (!TextUtils.isEmpty(data.authorName)) {

                // The author name goes through the same highlighting as the title, and "" + turns
                // the nullable value into a String.
                itemView.findViewById<TextView>(ResourceIds.middle_tv)
                    .setText(
                        TextUtil.highlightKeywordsStripped(
                            context,
                            "" + data.authorName,
                            highlightTextColor
                        )
                    )

            } else if (!TextUtils.isEmpty(data.description)) {
                itemView.findViewById<TextView>(ResourceIds.middle_tv).setText(data.description)
            } else {
                // The text is cleared explicitly so that a reused row does not keep the previous
                // row's text.
                itemView.findViewById<TextView>(ResourceIds.middle_tv).setText("")
            }

        }


        // Types 249 and 250 show a time instead of a play count
        if (data.type==249 || data.type==250){
            itemView.findViewById<ImageView>(ResourceIds.pay_icon_iv).setImageResource(R.drawable.icon_knock)
            itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.study_num_tv).text = data.timeStr
        }else{
            // Counts above 10000 are shown divided by 10000. For example, 25000 becomes 2.5 before
            // formatDecimalMode rounds it half-up. Counts of 10000 and below are shown as the
            // plain integer. When playAmount is null, the text is left unchanged.
            data.playAmount?.let { studyCount ->
                if(studyCount>10000){
                    val sb=TextUtil.formatDecimalMode(
                        studyCount / 10000.0,
                        RoundingMode.HALF_UP
                    ) + ""
                    itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.study_num_tv).setText(sb+"")
                }else{
                    itemView.findViewById<ExcludeFontPaddingTextView>(ResourceIds.study_num_tv).setText(studyCount.toString())
                }

            }
            itemView.findViewById<ImageView>(ResourceIds.pay_icon_iv).setImageResource(R.drawable.icon_view_people)

        }


        // The outline card is hidden when CollectionUtils2 reports sonList empty. Otherwise its
        // listener is set, then bindData gets the children, the card info and this row's position
        // and bean, and only after that is the card made visible.
        if (CollectionUtils2.isEmpty(data.sonList)) {
            itemView.findViewById<SearchOutlineCardView>(ResourceIds.search_outline_layout).visibility = View.GONE
        } else {
            itemView.findViewById<SearchOutlineCardView>(ResourceIds.search_outline_layout).let {
                val payClickListener = PayClickListener(callback, data, keyword, column, position)
                it.setOnSonListClickListener(payClickListener)
                it.bindData(
                    data.sonList,
                    data.outlineCardInfo,
                    keyword,
                    data.searchId,
                    column,
                    position,
                    data
                )
                it.visibility = View.VISIBLE
            }
        }
    }


    private fun createTagView(
        context: Context,
        parent: LinearLayout,
        bean: SearchResultTagBean
    ): View {
        // The chip is inflated with attachToRoot false, so its layout params come from the parent
        // but the caller decides when to add it.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.frag_search_tag, parent, false)
        val tagLayout = itemView.findViewById<LinearLayout>(R.id.tag_layout)
        val tagImg = itemView.findViewById<SimpleDraweeView>(R.id.tag_image)
        val tagName = itemView.findViewById<TextView>(R.id.tag_name)
        try {
            // An empty bgColor uses the default rounded drawable. Otherwise a GradientDrawable
            // with 2dp corners is filled with the parsed color. Color.parseColor throws on an
            // unrecognised string, and the catch then falls back to the default drawable.
            if (TextUtils.isEmpty(bean.bgColor)) {
                tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
            } else {
                bean.bgColor?.apply {
                    val gd4 = GradientDrawable()
                    gd4.cornerRadius = DeviceUtil.dpToPxApp(2).toFloat()
                    gd4.setColor(Color.parseColor(this))
                    tagLayout.background = gd4
                }
            }
        } catch (e: Exception) {
            tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
        }
        if (TextUtils.isEmpty(bean.tagImg)) {
            tagImg.visibility = View.GONE
        } else {
            tagImg.visibility = View.VISIBLE
            ImageLoader.loadImage(tagImg, bean.tagImg)
        }
        try {
            tagName.text = bean.tagName

            // fontColor follows the same rule: an empty or unparsable value falls back to the
            // default text color resource.
            if (TextUtils.isEmpty(bean.fontColor)) {
                tagName.setTextColor(context.resources.getColor(R.color.color_993c3c43))
            } else {
                tagName.setTextColor(Color.parseColor(bean.fontColor))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            tagName.setTextColor(context.resources.getColor(R.color.color_993c3c43))
        }

        return itemView
    }


    //点击事件处理
    class PayClickListener(
        private val callback: SearchResultCallback?,
        private val data: SearchResultPayBean,
        private val keyword: String?,
        private val column: String?,
        private val position: Int
    ) : OutlineCardCallbacks.OnSonClickListener {
        /**
         * A child tap passes SearchOutlineCardView.pageName as the last argument, where the menu
         * and organization rows pass an empty string.
         */
        override fun onSonClick(sonBean: SearchResultSonBean, sonIndex: Int) {
            callback?.onSonClick(sonBean, data, sonIndex, SearchOutlineCardView.pageName)

        }

        /**
         * The "more" action hands the whole pay bean to onPayClick.
         */
        override fun onMoreClick() {
            callback?.onPayClick(data)
        }
    }
}

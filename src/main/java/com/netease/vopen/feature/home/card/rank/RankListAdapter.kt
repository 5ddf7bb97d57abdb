/*
 * Turns CommonCategoryContentBean items into rank rows for a RecyclerView, with one layout and one
 * view holder type. Each bind first pushes the bean into the data binding. It then sets the
 * remaining parts by hand: top padding, subtitle, a medal for ranks 1 to 3, play count with
 * duration or episode count, tag chips and a subtitle marker. Clicks go to the optional listener
 * with the bean and its bind-time position.
 */
package com.netease.vopen.feature.home.card.rank

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.CategoryItemBaseBinding
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class RankListAdapter(context: Context) : BaseRecyclerAdapter<CommonCategoryContentBean>(context) {

    interface OnItemClickListener {
        fun onItemClick(bean: CommonCategoryContentBean, position: Int)
    }

    /**
     * When this is null, row clicks do nothing.
     */
    var listener: OnItemClickListener? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.hm_card_rank_item
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return RankItemViewHolder(rootView)
    }

    inner class RankItemViewHolder(itemView: View) : ItemViewHolder<CommonCategoryContentBean>(itemView) {
        /**
         * This is the gap above every row except the first, converted from 15 dp to pixels.
         */
        private val itemTopPadding = DeviceUtil.dpToPxApp(15)
        /**
         * The binding may be null, so every use below is null-safe and is skipped when the binding
         * is absent.
         */
        private val binding = DataBindingUtil.bind<CategoryItemBaseBinding>(itemView)

        override fun bindData(position: Int, data: CommonCategoryContentBean) {
            if (data !is CommonCategoryContentBean) {
                return
            }

            // The listener is read at click time, so one set after binding still applies, while
            // position stays the value captured here.
            itemView.setOnClickListener(View.OnClickListener { view ->
                listener?.onItemClick(data, position)
            })

            // Both branches set padding because holders are recycled, so a row reused at index 0
            // must drop the top gap it had elsewhere.
            if (position == 0) {
                itemView.setPadding(0, 0, 0, 0)
            } else {
                itemView.setPadding(0, itemTopPadding, 0, 0)
            }

            // Applying the bound content immediately means the manual overrides below come after
            // it instead of being replaced by a deferred binding pass.
            binding?.setContent(data)
            binding?.executePendingBindings()

            // subtitle
            if (!TextUtils.isEmpty(data.description)) {
                // An empty or null description hides the subtitle entirely.
                binding?.subtitleTv?.text = data.description
                binding?.subtitleTv?.visibility = View.VISIBLE
            } else {
                binding?.subtitleTv?.visibility = View.GONE
            }

            // Only rank labels 1, 2 and 3 get a bundled medal image, and any other value,
            // including 0, hides it.
            if (data.rankLabel == 1) {
                ImageLoader.load(binding?.numberImageView, "res:///2131232002")
                binding?.numberImageView?.visibility = View.VISIBLE
            } else if (data.rankLabel == 2) {
                ImageLoader.load(binding?.numberImageView, "res:///2131232003")
                binding?.numberImageView?.visibility = View.VISIBLE
            } else if (data.rankLabel == 3) {
                ImageLoader.load(binding?.numberImageView, "res:///2131232004")
                binding?.numberImageView?.visibility = View.VISIBLE
            } else {
                binding?.numberImageView?.visibility = View.GONE
            }

            // Items with rtype 12 show neither the play count nor the time.
            if (data.rtype == 12) {
                binding?.timeTv?.visibility = View.GONE
                binding?.playCountTv?.visibility = View.GONE
            } else {
                binding?.playCountTv?.visibility = View.VISIBLE
                // Zero or negative counts show a fixed string resource, and any other count is
                // formatted by TextUtil and given a suffix.
                if (data.viewcount  <= 0) {
                    binding?.playCountTv?.setText(R.string.view_count_0)
                } else{
                    binding?.playCountTv?.text = TextUtil.formatCount(data.viewcount) + "次播放"
                }

                binding?.timeTv?.visibility = View.VISIBLE
                // A single-episode item shows quantity as elapsed seconds, so 125 becomes 02:05.
                // Otherwise the episode count is wrapped in text, so 5 gives 共5集.
                if (data.playcount == 1) {
                    binding?.timeTv?.text = DateUtils.formatElapsedTime(data.quantity.toLong())
                } else {
                    val sb = StringBuffer().append("共").append(data.playcount).append("集")
                    binding?.timeTv?.text = sb.toString()
                }
            }

            // tag
            if (CollectionUtils2.isEmpty(data.tagList)) {
                // INVISIBLE rather than GONE keeps the tag row's space reserved.
                binding?.tagLayout?.visibility = View.INVISIBLE
                binding?.tagLayout?.removeAllViews()
            } else {
                binding?.tagLayout?.visibility = View.VISIBLE
                // Chips from this recycled holder's previous bind are cleared first, otherwise
                // they would accumulate.
                binding?.tagLayout?.removeAllViews()
                for (tagBean in data.tagList!!) {
                    // Null entries in the tag list are skipped.
                    tagBean?.let {
                        val tagView = buildTagView(this@RankListAdapter.context, binding?.tagLayout, tagBean)
                        binding?.tagLayout?.addView(tagView)
                    }
                }
            }
            if (data.showChangeSubtitle) {
                binding?.subtitleTag?.visibility = View.VISIBLE

            } else {
                binding?.subtitleTag?.visibility = View.GONE
            }
        }

        /**
         * This inflates one tag chip using the parent's layout params without attaching it, and
         * the caller adds it.
         */
        private fun buildTagView(context: Context, parent: LinearLayout?, tagBean: CommonCategoryContentBean.CommonCategoryTagBean): View {
            val tagView = LayoutInflater.from(context).inflate(R.layout.frag_search_tag, parent, false)
            val tagLayout = tagView.findViewById<View>(R.id.tag_layout)
            val tagImageView = tagView.findViewById<SimpleDraweeView>(R.id.tag_image)
            val nameTv = tagView.findViewById<TextView>(R.id.tag_name)

            // Color.parseColor throws on a malformed string, so both empty and unparsable
            // background colours end with the default rounded drawable.
            try {
                if (TextUtils.isEmpty(tagBean.bgColor)) {
                    tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
                } else {
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = DeviceUtil.dpToPxApp(2).toFloat()
                    drawable.setColor(Color.parseColor(tagBean.bgColor))
                    tagLayout.background = drawable
                }
            } catch (e: Exception) {
                tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
            }

            // Without an image URL the icon is hidden and only the name remains.
            if (TextUtils.isEmpty(tagBean.tagImg)) {
                tagImageView.visibility = View.GONE
            } else {
                tagImageView.visibility = View.VISIBLE
                ImageLoader.load(tagImageView, tagBean.tagImg)
            }

            // The name is set before the colour is parsed, so a bad fontColor still leaves the
            // name showing with the default colour.
            try {
                nameTv.text = tagBean.tagName
                if (TextUtils.isEmpty(tagBean.fontColor)) {
                    nameTv.setTextColor(context.resources.getColor(R.color.color_993c3c43))
                } else {
                    nameTv.setTextColor(Color.parseColor(tagBean.fontColor))
                }
            } catch (e: Exception) {
                nameTv.setTextColor(context.resources.getColor(R.color.color_993c3c43))
            }

            return tagView
        }

    }
}

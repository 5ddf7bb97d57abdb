/*
 * Shows an album's tracks as numbered rows and marks the row whose pid and mid appear in
 * playingId. The adapter keeps two pieces of state that every ItemViewHolder reads on bind: the
 * reversed flag and playingId. A row click writes playingId and then passes the bean and position
 * to listener. reverseList flips the backing list in place and toggles the flag, so each track
 * keeps the same displayed number in either order.
 */
package com.netease.vopen.feature.audio.newaudio.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.util.time.TimeFormatUtil

class AudioListAdapter(context: Context) : BaseRecyclerAdapter<AudioBean>(context) {
    var listener: OnItemClickListener? = null
    /**
     * Read through isReversed by the view holders to choose the numbering formula.
     */
    private var reversed = false
    /**
     * Written on row click as pid_mid_pNumber and split on "_" during bind.
     */
    var playingId: String = ""
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_audio_list_item
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return ItemViewHolder(rootView)
    }

    val isReversed: Boolean
        get() = reversed

    /**
     * Does nothing while dataList is null, so the flag cannot drift out of step with the list
     * order.
     */
    fun reverseList() {
        if (dataList != null) {
            reversed = !reversed
            dataList?.reverse()
            notifyDataSetChanged()
        }
    }

    inner class ItemViewHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<AudioBean>(
        itemView
    ) {
        var bean: AudioBean? = null
            private set
        /**
         * Stays at -1 until the first bind, and the click guard ignores taps on a row that has
         * never been bound.
         */
        private var position = -1
        private val indexView: TextView?
        private val titleView: TextView?
        private val timeView: TextView?
        private val playCountView: TextView?
        private val playIcon: ImageView?
        private val playingView: LinearLayout?
        private val playingIcon: SimpleDraweeView?
        override fun bindData(index: Int, data: AudioBean) {
            position = index
            val item = data
            bean = item
            // With 10 items and no reversal, index 0 shows "10". After reversal the same track
            // sits at index 9 and shows 9 + 1 = "10", so its number does not change.
            if (!isReversed) {
                val totalCount = itemCount
                indexView?.text = (totalCount - index).toString()
            } else {
                indexView?.text = (index + 1).toString()
            }
            titleView?.text = item.title
            timeView?.text = TimeFormatUtil.formatDurationWithHours(item.durationInt)
            val playCount = TextUtil.formatCountAlt(item.hits.toInt())
            playCountView?.text =
                context.resources.getString(R.string.audio_list_text).format(playCount)
            val mPlayingId = playingId
            // A row is current when the "_"-separated parts of playingId include both its pid and
            // mid. The pNumber part set on click is not checked.
            val playingParts = mPlayingId.split("_")
            if (playingParts.contains(item.pid) && playingParts.contains(item.mid)) {
                titleView?.setTextColor(context.resources.getColor(R.color.color_43b478))
                itemView.setBackgroundColor(context.resources.getColor(R.color.color_f3f5f7_60))
                // Only the current row reacts to playback state. While audio plays it shows the
                // animated icon; otherwise it shows the static play icon and stops the animation.
                if (AudioManager.getInstance().isPlaying) {
                    playIcon?.visibility = View.GONE
                    playingView?.visibility = View.VISIBLE
                    // Reuses the animation already attached to the drawee if it has one. Otherwise
                    // it builds a controller once from a res URI whose path is the drawable's
                    // resource id, with autoplay on.
                    var animatable = playingIcon?.controller
                    if (animatable != null && animatable.animatable != null) {
                        animatable.animatable.start()
                    } else {
                        val aniUri = Uri.Builder()
                            .scheme("res")
                            .path(R.drawable.icon_plan_menu_audio_playing.toString())
                            .build()
                        animatable = Fresco.newDraweeControllerBuilder()
                            .setUri(aniUri)
                            .setAutoPlayAnimations(true)
                            .build()
                        playingIcon?.controller = animatable
                    }
                } else {
                    playIcon?.visibility = View.VISIBLE
                    playingView?.visibility = View.GONE
                    val animatable = playingIcon?.controller
                    if (animatable?.animatable != null) {
                        animatable.animatable?.stop()
                    }
                }
            } else {
                // Rows are recycled, so a row that is not current must reset its icons, stopped
                // animation, title color and background. Without this it could keep the highlight
                // from a track it showed earlier.
                playIcon?.visibility = View.VISIBLE
                playingView?.visibility = View.GONE
                val animatable = playingIcon?.controller
                if (animatable?.animatable != null) {
                    animatable.animatable?.stop()
                }
                titleView?.setTextColor(context.resources.getColor(R.color.color_333333))
                itemView.setBackgroundColor(context.resources.getColor(R.color.white))
            }
        }

        init {
            indexView = itemView.findViewById(R.id.item_index)
            titleView = itemView.findViewById(R.id.item_title)
            timeView = itemView.findViewById(R.id.item_time)
            playCountView = itemView.findViewById(R.id.item_play_count)
            playIcon = itemView.findViewById(R.id.item_play_icon)
            playingView = itemView.findViewById(R.id.item_playing_view)
            playingIcon = itemView.findViewById(R.id.item_playing_icon)
            itemView.setOnClickListener {
                if (bean != null && position >= 0) {
                    // Only playingId is updated here. The highlight moves when rows are bound
                    // again, because this click does not notify the adapter.
                    playingId = bean!!.pid + "_" + bean!!.mid + "_" + bean!!.pNumber
                    listener?.onItemClick(bean!!, position)
                }
            }
        }
    }

    /**
     * Receives the clicked bean and its index in the current, possibly reversed, order.
     */
    interface OnItemClickListener {
        fun onItemClick(bean: AudioBean, index: Int)
    }
}

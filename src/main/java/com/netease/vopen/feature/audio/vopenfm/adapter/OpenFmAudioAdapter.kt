/*
 * Lists FM audio items in a RecyclerView, using one layout and one view type for every row. Each
 * row shows its title and duration, its playback progress taken from the stored play record, and a
 * date header when its publish day differs from the previous item's. The adapter's playingKey
 * links rows to playback. A tap stores the item's pid_mid_pNumber before calling
 * onItemClickListener, and each bind compares that key with the item and with AudioManager's
 * current media id. The view holder also returns the event fields that its EVItemViewHolder base
 * reads: key pageTag, id, offset, type, pay type and layout type.
 */
package com.netease.vopen.feature.audio.vopenfm.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.audio.AudioUtils
import com.netease.vopen.feature.audio.vopenfm.beans.OpenFmAudioBean
import com.netease.vopen.feature.audio.vopenfm.helper.OpenFmLogger
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder
import com.netease.vopen.util.time.TimeFormatUtil
import kotlin.math.abs

class OpenFmAudioAdapter(context: Context) : BaseRecyclerAdapter<OpenFmAudioBean>(context) {

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds the underscore-joined pid, mid and pNumber of the last tapped item and stays empty
     * until a tap; bindData splits it to find the matching row.
     */
    var playingKey: String = ""
    /**
     * Returned as the event key of every row.
     */
    var pageTag: String = ""

    override fun createViewHolder(i: Int, rootView: View): RecyclerView.ViewHolder {
        return OpenFmAudioViewHolder(rootView)
    }

    override fun getItemLayoutId(type: Int): Int {
        return R.layout.frag_vopen_fm_audio_item
    }
    override fun getItemViewType(position: Int): Int {
        // One fixed type for all positions, matching the single layout from getItemLayoutId.
        return 2000
    }

    interface OnItemClickListener {
        fun onItemClick(hotMusicBean: OpenFmAudioBean, i: Int)
    }

    internal inner class OpenFmAudioViewHolder(itemView: View) : BaseRecyclerAdapter.EVItemViewHolder<OpenFmAudioBean>(itemView) {
        private var bean: OpenFmAudioBean? = null
        /**
         * Stays -1 until the first bindData, and the click handler ignores taps while it is
         * negative.
         */
        private var position = -1
        private val dateLayout: RelativeLayout?
        private val dateView: TextView?
        private val playingView: SimpleDraweeView?
        private val playButton: ImageView?
        private val titleView: TextView?
        private val progressView: TextView?
        private val durationView: TextView?

        override fun getEvKey(): String {
            return pageTag
        }

        override fun getId(): String? {
            return bean?.mid
        }

        override fun getOffset(): String {
            // The adapter position as a decimal string, for example "3".
            return position.toString()
        }

        override fun getType(): String {
            return 6.toString() + ""
        }

        override fun getPayType(): String {
            return BaseEvViewHolder.TYPE_FREE
        }

        override fun getLayoutType(): String {
            return BaseEvViewHolder.LAYOUT_S
        }


        override fun bindData(position: Int, obj: OpenFmAudioBean) {
            if (obj is OpenFmAudioBean) {
                this.position = position
                val bean = obj
                this.bean = bean
                // The first row always shows its date, with a 24 dp header; later rows that show a
                // date use a 44 dp header.
                if (position == 0) {
                    dateLayout?.visibility = View.VISIBLE
                    dateView?.text = TimeFormatUtil.formatDate(bean.publishTime, "yyyy-MM-dd")
                    val layoutParams = dateLayout?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = DeviceUtil.dpToPxApp(24)
                    }
                    dateLayout?.layoutParams = layoutParams
                } else {
                    dateView?.text = TimeFormatUtil.formatDate(bean.publishTime, "yyyy-MM-dd")
                    // Example: items published on days A, A and B get headers at rows 0 and 2
                    // only, because row 1 has the same day as row 0 and hides its header. A
                    // missing previous item also hides the header.
                    val lastBean = getItem(position - 1)
                    if (lastBean == null) {
                        dateLayout?.visibility = View.GONE
                    }
                    if (lastBean != null) {
                        val lastDay = TimeFormatUtil.formatDate(lastBean.publishTime, "yyyy-MM-dd")
                        val currentDay = TimeFormatUtil.formatDate(bean.publishTime, "yyyy-MM-dd")
                        if (!TextUtils.equals(lastDay, currentDay)) {
                            dateLayout?.visibility = View.VISIBLE
                            val layoutParams = dateLayout?.layoutParams
                            if (layoutParams != null) {
                                layoutParams.height = DeviceUtil.dpToPxApp(44)
                            }
                            dateLayout?.layoutParams = layoutParams
                        } else {
                            dateLayout?.visibility = View.GONE
                        }
                    }
                }
                titleView?.text = bean.title
                durationView?.text = TimeFormatUtil.formatDurationWithHours(bean.durationInt)
                // This local shadows the holder's position field; it is the stored play record for
                // the media id, not the list index.
                val position = AudioUtils.getPlayRecordByMediaId(bean.mediaId)
                OpenFmLogger.log("audio_position",
                        "mediaId = " + bean.mediaId + " title = " + bean.title +
                                ", position =" + position + ", duration= " + bean.duration * 1000)
                // Duration times 1000 is compared with the record, and a gap under 1000 counts as
                // finished, so no percentage is shown.
                if (abs(bean.duration * 1000 - position) < 1000) {
                    progressView?.text = ""
                } else {
                    // Example: duration 300 and record 150000 give 150000 / 300000 * 100 = 50,
                    // shown as "50%".
                    val p = (position * 1.0f / (bean.duration * 1000) * 100).toInt()
                    progressView?.text = p.toString() + "%"
                }
                // Example: key "p1_m2_3" splits into p1, m2 and 3, so a row with pid p1 and mid m2
                // is highlighted. Parts are matched only by membership, so their order is not
                // checked.
                val playingParts = playingKey.split("_")
                if (playingParts.contains(bean.pid) &&
                        playingParts.contains(bean.mid)) {
                    titleView?.setTextColor(context.resources.getColor(R.color.color_43b478))
                    val currentMediaId = AudioManager.getInstance().currentPlayMediaId
                    // The animation runs only when the player is playing and its current media id
                    // equals the whole key string; otherwise the highlighted row shows the play
                    // button.
                    if (AudioManager.getInstance().isPlaying && TextUtils.equals(currentMediaId, playingKey)) {
                        playButton?.visibility = View.GONE
                        playingView?.visibility = View.VISIBLE
                        val animatable = playingView?.controller?.animatable
                        animatable?.start()
                        // When no animated image is loaded yet, a controller for the bundled
                        // playing drawable is built with autoplay on, so the animation starts once
                        // the image loads.
                        if (animatable == null) {
                            val uri = Uri.Builder()
                                    .scheme("res")
                                    .path(R.drawable.icon_fm_playing_1.toString())
                                    .build()
                            // 构建 Fresco 控制器
                            val controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setAutoPlayAnimations(true)
                                    .build()
                            // 设置控制器到 SimpleDraweeView 中
                            playingView?.controller = controller
                        }
                    } else {
                        playButton?.visibility = View.VISIBLE
                        playingView?.visibility = View.GONE
                        playingView?.controller?.animatable?.stop()
                    }
                } else {
                    // Rows that do not match the key reset color, buttons and animation, because a
                    // recycled holder may still carry the playing state.
                    titleView?.setTextColor(context.resources.getColor(R.color.color_dbffffff))
                    playButton?.visibility = View.VISIBLE
                    playingView?.visibility = View.GONE
                    playingView?.controller?.animatable?.stop()
                }
            }
        }

        init {
            itemView.setOnClickListener {
                // playingKey is updated before the listener runs, so a rebind started from the
                // listener already sees the new key.
                if (bean != null && position >= 0) {
                    playingKey = bean!!.pid + "_" + bean!!.mid + "_" + bean!!.pNumber
                    onItemClickListener?.onItemClick(bean!!, position)
                }
            }
            dateLayout = itemView.findViewById(R.id.fm_audio_date_layout); //日期区域
            dateView = itemView.findViewById(R.id.fm_item_data);  //日期
            playingView = itemView.findViewById(R.id.fm_item_playing_sdv); //播放中图标
            playButton = itemView.findViewById(R.id.fm_item_play); // 播放按钮
            titleView = itemView.findViewById(R.id.fm_item_title); // 音频标题View
            progressView = itemView.findViewById(R.id.icon_item_progress); //播放进度百分比
            durationView = itemView.findViewById(R.id.icon_item_time); //时长
        }

    }

    companion object

}

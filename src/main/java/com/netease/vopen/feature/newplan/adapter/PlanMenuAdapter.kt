/*
 * Renders a plan's directory entries in either a numbered list or a multi-select list with check
 * icons. Selection lives in selectedIds, keyed by directoryId. selectAll, clearSelection and each
 * row click all change it, pass that same set to the listener, then redraw every row. The
 * selectMode, multiSelect and lastLearn flags are read during binding and clicks. Setting
 * multiSelect or selectMode directly does not redraw anything, so rows show the change only on
 * their next bind.
 */
package com.netease.vopen.feature.newplan.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.newplan.beans.PlanDefaultBean
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean
import com.netease.vopen.util.time.TimeFormatUtil
import java.util.HashSet

class PlanMenuAdapter(context: Context,list: MutableList<PlanDefaultBean>?) : BaseRecyclerAdapter<PlanDefaultBean>(context, list){

    /**
     * When true, every row reads as completed, whatever its status or rate.
     */
    var selectMode: Boolean = false
    /**
     * Switches each row between showing its index and play icon and showing a check icon. It also
     * turns a click from opening an item into toggling its selection.
     */
    var multiSelect: Boolean = false
    /**
     * The row whose directoryId matches this shows the last-learn icon. When null, the icon is
     * hidden on every row.
     */
    var lastLearn: PlanMenuLastLearnBean? = null
    var listener: SelectionListener? = null
    /**
     * This holds directoryIds, so entries that share an id are selected and counted as one. The
     * listener receives this same set, not a copy.
     */
    val selectedIds: MutableSet<Int> = HashSet<Int>()

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {

        return PlanMenuViewHolder(rootView)
    }

    /**
     * Every position uses the same layout.
     */
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.frag_plan_menu_item
    }

    /**
     * If dataList is null, the old selection is kept, but the listener is still called and the
     * list redrawn.
     */
    fun selectAll(){
        dataList?.let {
            selectedIds.clear()
            it.forEach{
                selectedIds.add(it.directoryId)
            }
        }
        listener?.onSelectionChanged(selectedIds)
        notifyDataSetChanged()
    }

    fun clearSelection(){
        selectedIds.clear()
        listener?.onSelectionChanged(selectedIds)
        notifyDataSetChanged()
    }

    /**
     * Redraws all rows, because both the previously and newly marked rows must change.
     */
    fun updateLastLearn(learn: PlanMenuLastLearnBean?){
        lastLearn = learn
        notifyDataSetChanged()
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only what it needs.
     */
    interface SelectionListener{
        fun onSelectionChanged(selectIdSet: MutableSet<Int>) {}
        fun onItemClick(itemBean: PlanDefaultBean, position: Int) {}
    }

    /**
     * Caches its views along with the item and position from the last bind. The click handler set
     * once in init reads these at click time, so it always acts on the most recently bound data.
     */
    inner class PlanMenuViewHolder(itemView: View) : ItemViewHolder<PlanDefaultBean>(itemView){

        private var indexText: TextView? = null
        private var chooseIcon: ImageView? = null
        private var titleText: TextView? = null
        private var progressText: TextView? = null
        private var typeText: TextView? = null
        private var durationText: TextView? = null
        private var lastLearnIcon: ImageView? = null
        private var playIcon: ImageView? = null
        private var item: PlanDefaultBean? = null
        private var position: Int = 0

        init {
            indexText = itemView.findViewById(R.id.index_tv)
            chooseIcon = itemView.findViewById(R.id.choose_iv)
            titleText = itemView.findViewById(R.id.title_tv)
            progressText = itemView.findViewById(R.id.progress_tv)
            typeText = itemView.findViewById(R.id.type_tv)
            durationText = itemView.findViewById(R.id.time_tv)
            lastLearnIcon = itemView.findViewById(R.id.last_learn_iv)
            playIcon = itemView.findViewById(R.id.play_iv)

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Before the first bind, item is null and a click does nothing.
                    if (multiSelect){
                       item?.let {
                           if (selectedIds.contains(it.directoryId)){
                               selectedIds.remove(it.directoryId)
                           } else {
                               selectedIds.add(it.directoryId)
                           }
                           listener?.onSelectionChanged(selectedIds)
                           // Redraws every row so the check icon of the toggled row updates.
                           notifyDataSetChanged()
                       }
                    } else {
                        item?.let {
                            listener?.onItemClick(it, position)
                        }
                    }
                }
            })
        }

        override fun bindData(position: Int, data: PlanDefaultBean) {
            if (data is PlanDefaultBean){
                item = data
                this.position = position
                // These three lines run on every bind, because recycled rows keep the visibility
                // from their previous mode.
                indexText?.visibility = if (multiSelect) View.GONE else View.VISIBLE
                playIcon?.visibility = if (multiSelect) View.GONE else View.VISIBLE
                chooseIcon?.visibility = if (multiSelect) View.VISIBLE else View.GONE

                titleText?.text = data.title

                if (multiSelect){
                    if (selectedIds.contains(data.directoryId)){
                        chooseIcon?.setImageResource(R.drawable.icon_plan_menu_choosed)
                    } else {
                        chooseIcon?.setImageResource(R.drawable.icon_plan_menu_un_choosed)
                    }
                } else {
                    // The index is one-based. Position 98 shows "99" at 14dp, while position 99
                    // shows "100" at the smaller 12dp.
                    indexText?.text = "${position+1}"
                    if (position+1<100){
                        indexText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14F)
                    } else {
                        indexText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12F)
                    }
                }

                // A status of 1 means finished. Otherwise the rate is scaled by 100 and truncated,
                // so 0.456 shows as 45%.
                if (selectMode){
                    progressText?.text = "学习已完成"
                } else {
                    if (data.status==1){
                        progressText?.text = "学习已完成"
                    } else {
                        val rate = (data.rate*100).toInt()
                        val sb = StringBuffer("")
                        sb.append("已完成").append(rate).append("%")
                        progressText?.text = sb.toString()
                    }
                }

                //类型，2：视频，6：音频
                when(data.contentType){
                    2 -> {//视频
                        typeText?.visibility = View.VISIBLE
                        typeText?.text = "视频"
                        val drawable = context.resources.getDrawable(R.drawable.icon_plan_menu_video_1)
                        typeText?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                    }
                    6 -> {//音频
                        typeText?.visibility = View.VISIBLE
                        typeText?.text = "音频"
                        val drawable = context.resources.getDrawable(R.drawable.icon_plan_menu_audio_1)
                        typeText?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                    }
                    // Types 13 and 1 show an episode count taken from subCount; for example,
                    // subCount 12 gives "共12集".
                    13 , 1 -> {//系列
                        typeText?.visibility = View.VISIBLE
                        val sb = StringBuffer("")
                        sb.append("共").append(data.subCount.toString()).append("集")
                        typeText?.text = sb.toString()
                        val drawable = context.resources.getDrawable(R.drawable.icon_plan_menu_set)
                        typeText?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                    }
                    else -> {
                        // Any other content type hides the label.
                        typeText?.visibility = View.GONE
                    }
                }

                // Both a null lastLearn and a non-matching id hide the icon, so a recycled row
                // never keeps a stale mark.
                lastLearn?.let {
                    if (it.directoryId==data.directoryId){
                        lastLearnIcon?.visibility = View.VISIBLE
                    } else {
                        lastLearnIcon?.visibility = View.GONE
                    }
                } ?: run {
                    lastLearnIcon?.visibility = View.GONE
                }

                // Series types never show a duration. Other types show it only when
                // contentDuration is above zero, formatted after conversion to Int.
                if (data.contentType==1 || data.contentType == 13){
                    durationText?.visibility = View.GONE
                } else {
                    if (data.contentDuration>0){
                        durationText?.visibility = View.VISIBLE
                        durationText?.text = TimeFormatUtil.formatDurationWithHours(data.contentDuration.toInt())
                        val drawable = context.resources.getDrawable(R.drawable.icon_plan_menu_time)
                        durationText?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                    } else {
                        durationText?.visibility = View.GONE
                    }
                }
            }

        }

    }
}

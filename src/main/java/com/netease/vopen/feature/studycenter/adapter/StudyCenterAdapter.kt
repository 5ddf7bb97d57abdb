/*
 * Shows a mixed list of study-center entries in a RecyclerView and picks each row's layout from
 * the runtime type of its entry: a PlanBean becomes a recommendation header, any List becomes a
 * direction strip, a RecOutGroup becomes a group card, and anything else gets the plan content
 * row. setData replaces the whole list, sets headerCount and stamps loadTime, and rows read both
 * values when they bind or report. Header and direction rows hand their binding to StudyPlanHolder
 * and StudyDirectionHolder. Group and content rows fill their own views and report show and click
 * events through GalaxyReporter. Actions from a content row's more-menu go back to the screen
 * through OnScPlanListener.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.ad.convert.MiniProgramLauncher
import com.netease.vopen.databinding.DirectionBinding
import com.netease.vopen.databinding.GroupItemBinding
import com.netease.vopen.databinding.PlanItemBindingBase
import com.netease.vopen.databinding.StudyCenterHeaderRecommendItemBaseBinding
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.studycenter.beans.PlanBean
import com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean
import com.netease.vopen.feature.studycenter.calendar.StudyDirectionHolder
import com.netease.vopen.feature.studycenter.calendar.StudyPlanHolder
import com.netease.vopen.feature.studycenter.view.SCPlanBottomMoreDialog
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.share.ShareManager
import com.netease.vopen.util.ActionBeanFactory
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.POPUPBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class StudyCenterAdapter(private val activity: Activity, private val listener: OnScPlanListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * getItemViewType returns these codes and onCreateViewHolder switches on them, so the four
     * values must stay distinct.
     */
    companion object {
        private val typeHeader = 0
        private val typeDirection = 1
        private val typeGroup = 2
        private val typePlan = 3
    }


    /**
     * Adapter positions minus headerCount give the position handed to StudyPlanHolder and to click
     * reports; with headerCount 2, the row at adapter position 5 reports 3.
     */
    private var headerCount = 0
    /**
     * Holds entries of different types side by side; the class of each entry alone decides which
     * row type shows it.
     */
    val items = ArrayList<Any>()
    /**
     * Time of the last setData; it goes to StudyPlanHolder.bind and becomes the rid of click
     * reports, tying each click to the load that built the list.
     */
    private var loadTime = System.currentTimeMillis()


    /**
     * loadTime and headerCount are set before notifyDataSetChanged, so every row that rebinds sees
     * the new values.
     */
    fun setData(itemList: List<Any>, headerCount: Int) {
        this.loadTime = System.currentTimeMillis()
        this.headerCount = headerCount
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects later setData calls.
     */
    fun getItems(): List<Any> {
        return items
    }

    fun getHeaderCount(): Int {
        return headerCount
    }

    /**
     * Content may be null if the row was clicked before any content was bound to it.
     */
    interface OnScPlanListener {

        fun onPrimaryAction(content: ContentListBean?)

        fun onSecondaryAction(content: ContentListBean?)
    }

    /**
     * Any code other than header, direction or group falls through to the plan content layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        var vh: RecyclerView.ViewHolder
        if (viewType == typeHeader) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.study_center_header_recommend_item, parent, false)
            vh = PlanViewHolder(itemView)
        } else if (viewType == typeDirection) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.sc_hm_direction, parent, false)
            vh = DirectionViewHolder(itemView)
        } else if (viewType == typeGroup) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.sc_group_item, parent, false)
            vh = GroupViewHolder(itemView)
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.sc_plan_item, parent, false)
            vh = PlanItemViewHolder(itemView)
        }
        return vh
    }

    /**
     * Both the holder type and the entry type are checked; if they disagree, nothing is bound and
     * the recycled row keeps its previous content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlanViewHolder) {
            if (items[position] is PlanBean) {
                holder.bindPlan(items[position] as PlanBean, position)
            }
        } else if (holder is DirectionViewHolder) {
            if (items[position] is List<*>) {
                holder.bindList(items[position] as List<*>, position)
            }
        } else if (holder is GroupViewHolder) {
            if (items[position] is SCDiscussDetailBean.RecOutGroup) {
                holder.bindGroup(items[position] as SCDiscussDetailBean.RecOutGroup, position)
            }
        } else if (holder is PlanItemViewHolder) {
            if (items[position] is ContentListBean) {
                holder.bindContent(items[position] as ContentListBean, position)
            }
        }
    }

    /**
     * The default is typePlan, so an entry of an unknown class gets a content row, but
     * onBindViewHolder binds it only if it is a ContentListBean.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        var type = typePlan
        if (item is PlanBean) {
            type = typeHeader
        } else if (item is List<*>) {
            type = typeDirection
        } else if (item is SCDiscussDetailBean.RecOutGroup) {
            type = typeGroup

        } else if (item is ContentListBean) {
            type = typePlan
        }
        return type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inflated from the header layout; one StudyPlanHolder is built per holder and reused across
     * binds.
     */
    private inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = DataBindingUtil.bind<StudyCenterHeaderRecommendItemBaseBinding>(itemView)
        private val presenter: StudyPlanHolder

        init {
            presenter = StudyPlanHolder(activity, binding)
        }

        fun bindPlan(bean: PlanBean?, position: Int) {
            if (bean != null) {
                this.presenter.bind(bean, position - headerCount, loadTime)
            }
        }
    }

    private inner class DirectionViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        private val binding = DataBindingUtil.bind<DirectionBinding>(headerView)
        private val presenter: StudyDirectionHolder

        init {
            presenter = StudyDirectionHolder(activity, binding)
        }

        /**
         * The whole list goes to showTargets, which draws the direction targets.
         */
        fun bindList(list: List<*>, position: Int) {
            presenter.showTargets(list)
        }
    }


    private fun reportEntryShow(tag: String, id: String) {
        val bean = ENTRY_SHOWBean()
        bean.column = ""
        bean.tag = tag
        bean.id = id
        GalaxyReporter.reportEntryShow(bean)
    }

    private fun reportEntryClick(tag: String, id: String) {
        val bean = ENTRY_CLKBean()
        bean.column = ""
        bean.tag = tag
        bean.id = id
        GalaxyReporter.reportEntryClick(bean)
    }

    private fun reportPopup(tag: String, action: String) {
        val bean = POPUPBean()
        bean.tag = tag
        bean.action = action
        bean._pt = ""
        GalaxyReporter.reportPopup(bean)
    }

    /**
     * rid is loadTime as text and offset is the given position, so a click at offset 4 after a
     * load at time 12345 sends rid "12345" and offset "4"; type and id are filled only when the
     * bean is non-null.
     */
    private fun reportRccClick(bean: ContentListBean?, position: Int) {
        val bean1 = RCCBean()
        bean1.column = ""
        bean1._pt = ""
        bean1._pm = ""
        bean1.rid = "" + loadTime
        if (bean != null) {
            bean1.type = "" + bean.contentType
            bean1.id = bean.contentId
        }
        bean1.offset = "" + position
        GalaxyReporter.reportRcc(bean1)
    }

    /**
     * The join listener is attached once in init and reads the group field when clicked, so a
     * recycled holder acts on its latest bound group.
     */
    private inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = DataBindingUtil.bind<GroupItemBinding>(itemView)
        private var group: SCDiscussDetailBean.RecOutGroup? = null

        init {
            binding?.actionTv?.setOnClickListener(GroupJoinClickListener())
        }


        /**
         * The group is stored before the null check, so binding null clears the click target; a
         * show event is reported on every bind, including rebinds while scrolling.
         */
        fun bindGroup(group: SCDiscussDetailBean.RecOutGroup?, position: Int) {
            this.group = group
            if (this.group != null) {
                reportEntryShow("", this.group!!.outGroupId.toString() + "")

                binding?.titleTv?.text = this.group!!.title
                // The subtitle is the join count, a fixed label, then relateName.
                binding?.subtitleTv?.text = this.group!!.joinCount.toString() + "人已选方向：" + this.group!!.relateName
                ImageLoader.load(binding?.iconIv, this.group!!.image)
            }
        }

        private inner class GroupJoinClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // Copying the mutable property into a local value lets the compiler smart-cast it
                // to non-null for the rest of the method.
                val group = group
                if (group == null) {
                    return
                }
                reportEntryClick("", "" + group.outGroupId)
                reportPopup("", "")
                // The dialog title formats group.title into a string resource; JoinConfirmListener
                // keeps this group, so a later rebind cannot change what confirm launches.
                DialogTool.showCloseableLayoutDialog(activity, activity.resources.getString(R.string.join_sc_group_title, group.title),
                        activity.resources.getString(R.string.join_sc_group_subtitle), "", "",
                        JoinConfirmListener(group), false)
            }

            private inner class JoinConfirmListener(private val group: SCDiscussDetailBean.RecOutGroup) : DialogTool.OnSureCancelListener {

                /**
                 * The dialog is dismissed first, then the choice is reported. If WeChat is not
                 * installed, only a toast shows; otherwise the mini program opens at outAppId and
                 * outPath.
                 */
                override fun onSure(dialog: Dialog) {
                    dialog.dismiss()
                    reportPopup("", "")
                    val weixinUtils = ShareManager.getInstance()
                    if (!weixinUtils.isWeixinInstalled) {
                        ToastUtil.showShortToast("")
                        return
                    }
                    MiniProgramLauncher.getInstance().launchMiniProgram(group.outAppId, group.outPath,0)
                }

                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                    reportPopup("", "")
                }
            }
        }
    }

    /**
     * Both listeners are set once in init and read the content field when clicked, so they follow
     * whatever was last bound.
     */
    private inner class PlanItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var content: ContentListBean? = null
        private val binding = DataBindingUtil.bind<PlanItemBindingBase>(itemView)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The report runs before the null check, so a click on a row with no content
                    // still reports, with no type or id.
                    reportRccClick(content, layoutPosition - headerCount)
                    val bean = content
                    if (bean == null) {
                        return
                    }
                    val bean1 = GalaxyBean.obtain()
                    bean1.column = ""
                    bean1._pt = ""
                    bean1.setPm("")
                    // planType 1 opens FreeVideoActivity with plid, typeInfo and a bundle flag
                    // marking the collection entry; planType 3 opens PlanContentActivity and needs
                    // typeInfo to parse as an integer; any other type is dispatched through
                    // VActionManager.
                    if (bean.planType == 1) {

                        val bundle = Bundle()
                        bundle.putInt("KEY_FROM_SC_COLLECTION", 1)
                        FreeVideoActivity.start(activity as Activity, bean.plid, bean.typeInfo, -1, true, false, bundle, bean1)
                    } else if (bean.planType == 3) {
                        try {
                            PlanContentActivity.gotoPlanContentActivity(activity, Integer.parseInt(bean.typeInfo), bean.name)
                        } catch (e: Exception) {
                            // a typeInfo that is not a number opens nothing
                        }

                    } else {
                        VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, bean, bean1))
                    }
                }
            })
            // The third dialog argument is true unless content exists and has finishStatusShow 2.
            // Schedule and remove forward the current content to onPrimaryAction and
            // onSecondaryAction.
            binding?.moreIv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    //显示更多
                    val dialog = SCPlanBottomMoreDialog(view.context, object : SCPlanBottomMoreDialog.OnPlanActionListener {
                        override fun onSchedule() {
                            listener.onPrimaryAction(content)
                        }

                        override fun onRemove() {
                            listener.onSecondaryAction(content)
                        }
                    }, content == null || content?.finishStatusShow != 2)
                    dialog.show()
                }
            })
        }

        /**
         * Content is stored before the null check, so a null bind leaves the views as they were
         * but stops clicks from acting on old content.
         */
        fun bindContent(content: ContentListBean?, position: Int) {
            this.content = content
            if (content == null) return

            ImageLoader.load(binding?.itemIv, content.image)
            binding?.titleText?.text = content.name
            // The subtitle is the count, then, only when joinCount is above zero, a dot separator
            // and the join count. From 10000 up, the count is divided by 10000 first, so 25300
            // passes 2.53 to formatDecimalHalfUp.
            val builder = StringBuilder()
            builder.append(content.count)
            builder.append("")
            if (content.joinCount > 0) {
                builder.append(activity.resources.getString(R.string.vopen_sc_dot))
                builder.append(if (content.joinCount >= 10000) TextUtil.formatDecimalHalfUp(content.joinCount / 10000.0) + "" else content.joinCount)
                builder.append("")
            }
            binding?.subtitleText?.text = builder.toString()

            //已读百分比显示
            when (content.finishStatusShow) {
                // Status 0 empties the bar. Status 1 scales the processRate fraction, so 0.456
                // sets the bar to 45.6 and the text to "45%", because toInt truncates. Status 2
                // fills the bar. Any other value leaves the bar and text from the previous bind.
                0 -> {
                    binding?.progressBar?.setCurrentProgress(0f)
                    binding?.progressText?.text = ""
                }
                1 -> {
                    binding?.progressBar?.setCurrentProgress((content.processRate * 100).toFloat())
                    binding?.progressText?.text = "" + (content.processRate * 100).toInt() + "%"
                }
                2 -> {
                    binding?.progressBar?.setCurrentProgress(100f)
                    binding?.progressText?.text = ""
                }
            }


            // INVISIBLE keeps the more button's space in the layout while the schedule label
            // shows; otherwise the label is removed entirely with GONE.
            if (content.calendarProcess == 1) {
                binding?.moreIv?.visibility = View.INVISIBLE
                binding?.scheduleText?.visibility = View.VISIBLE
            } else {
                binding?.moreIv?.visibility = View.VISIBLE
                binding?.scheduleText?.visibility = View.GONE
            }
            // The certificate icon shows only for certStatus 1.
            binding?.certIv?.visibility = if (content.certStatus == 1) View.VISIBLE else View.GONE
        }

    }


}

/*
 * Shows a list of pay modules, each with a name and an image, all built from one layout and one
 * holder class. ModuleHolder records the bound position and bean, and a click on a bound row goes
 * through dispatchModuleClick to an optional PayModuleClickListener. The listener can be replaced
 * at any time with setListener, and a click reaches whichever listener is set when it happens.
 */
package com.netease.vopen.feature.pay.newpay.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean
import com.netease.vopen.util.image.ImageLoader

/**
 * 精品页模块adapter
 */
class PayModuleAdapter(context: Context) : BaseRecyclerAdapter<PayModuleBean>(context) {

    /**
     * Null means module clicks are dropped.
     */
    private var listener: PayModuleClickListener? = null

    fun setListener(listener: PayModuleClickListener?) {
        this.listener = listener
    }

    override fun getItemLayoutId(viewType: Int) = R.layout.frag_hm_tab_pay_module

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder =
            ModuleHolder(rootView)

    inner class ModuleHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<PayModuleBean>(itemView) {

        // -1 marks a holder that has not been bound, so clicks before the first bind do nothing.
        private var position: Int = -1
        private var module: PayModuleBean? = null
        private val nameView: TextView? = itemView.findViewById(R.id.pay_module_text)
        private val imageView: SimpleDraweeView? = itemView.findViewById(R.id.pay_module_image)

        init {
            itemView.setOnClickListener {
                if (position != -1) {
                    module?.let {
                        dispatchModuleClick(it)
                    }
                }
            }
        }

        // Stores the position and bean that the click handler uses, then loads the image URL into
        // the SimpleDraweeView.
        override fun bindData(position: Int, o: PayModuleBean) {
            if (o !is PayModuleBean) return
            this.position = position
            module = o
            nameView?.text = o.name
            ImageLoader.load(imageView, o.imgUrl)
        }

    }

    /**
     * Public, so other code can trigger the same callback as a row click.
     */
    fun dispatchModuleClick(moduleBean: PayModuleBean) {
        listener?.onModuleClick(moduleBean)
    }
}

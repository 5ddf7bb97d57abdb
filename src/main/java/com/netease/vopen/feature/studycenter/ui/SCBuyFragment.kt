/*
 * Shows the user's purchased content in a RecyclerView and times how long each row stays on screen
 * while the fragment is visible. A row's bean gets a start time when the row is attached or when
 * the fragment is shown. When the row is detached or the fragment is hidden, the elapsed time
 * becomes an EVBean queued in EVManager, and the queue is flushed on hide. Data flows from
 * ContentListViewModel's resultLive into the adapter. refreshData needs the view model that
 * observeData creates and polls every 500 ms until it exists.
 */
package com.netease.vopen.feature.studycenter.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.event.SizeHolder
import com.netease.vopen.feature.studycenter.adapter.ContentListAdapter
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.studycenter.mvvm.ContentListViewModel
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.bean.EVBean
import de.greenrobot.event.EventBus

class SCBuyFragment : BaseFragment() {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ContentListAdapter? = null
    private var viewModel: ContentListViewModel? = null

    // Retries the refresh once the view model has been created
    private val refreshHandler =
        Handler(Handler.Callback {
            refreshData()
            true
        })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is inflated once and kept in rootView, so setup and observation run only on the
        // first call and later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sc_buy, container, false)
            initRecyclerView()
            observeData()
        }
        // A reused view can still be attached to its previous container, and adding it again
        // without detaching it would throw, since a view can have only one parent.
        rootView?.parent?.let {
            if (it is ViewGroup) it.removeView(rootView)
        }
        return rootView
    }

    private fun initRecyclerView() {
        recyclerView = rootView?.findViewById(R.id.fragment_sc_buy_recyler)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = activity?.let {
            ContentListAdapter(
                it
            )
        }
        recyclerView?.adapter = adapter
        // Timing starts only while the fragment is visible, but ending runs on every detach, so a
        // row timed by startVisibleEvents is still closed when it scrolls away.
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewAttachedToWindow(view: View) {
                if(mIsFragmentVisible) {
                    startViewEvent(view)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                endViewEvent(view)
            }
        })
    }

    private fun startViewEvent(view: View){
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            // The layout position is bounds-checked against dataList because it can fall outside
            // the list, such as -1 for a view without a position.
            val position = layoutParams.viewLayoutPosition
            if (position >= 0 && position < (adapter?.dataList?.size ?: 0)) {
                adapter?.dataList?.get(position)?.run {
                    // Only a zero or negative start is replaced, so a row already being timed
                    // keeps its original start time.
                    if (evBeginTime <= 0) {
                        evBeginTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    private fun endViewEvent(view: View){
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            val position =
                layoutParams.viewLayoutPosition
            if (position >= 0 && position < (adapter?.dataList?.size ?: 0)) {
                adapter?.dataList?.get(position)?.run {
                    // A positive evBeginTime marks active timing; the event is queued once and the
                    // field is reset to 0, so a later detach or endVisibleEvents on the same row
                    // adds nothing.
                    if (evBeginTime > 0) {
                        EVManager.getInstance().addEvent(createEvBean(this, position))
                        evBeginTime = 0
                    }
                }
            }
        }
    }

  private fun startVisibleEvents(){
      val layoutManager = recyclerView?.layoutManager
      if(layoutManager is LinearLayoutManager){
          // When nothing is laid out both calls return -1, giving the range -1..-1, which the
          // index check skips.
          val start = layoutManager.findFirstVisibleItemPosition()
          val end = layoutManager.findLastVisibleItemPosition()

          for (i in start .. end) {
              if (i >= 0 && i < (adapter?.dataList?.size ?: 0)) {
                  adapter?.dataList?.get(i)?.run {
                      if (evBeginTime <= 0) {
                          evBeginTime = System.currentTimeMillis()
                      }
                  }
              }
              if(i == end)
                  break
          }
      }
  }

  private fun endVisibleEvents(){
      val layoutManager = recyclerView?.layoutManager
      if(layoutManager is LinearLayoutManager){
          val start = layoutManager.findFirstVisibleItemPosition()
          val end = layoutManager.findLastVisibleItemPosition()

          // Closes timing for each row on screen; for example, visible rows 2..5 that are being
          // timed produce four events, each with its own duration.
          for (i in start .. end) {
              if (i >= 0 && i < (adapter?.dataList?.size ?: 0)) {
                  adapter?.dataList?.get(i)?.run {
                      if (evBeginTime > 0) {
                          EVManager.getInstance().addEvent(createEvBean(this, i))
                          evBeginTime = 0
                      }
                  }
              }
              if(i == end)
                  break
          }
      }
  }

    private fun observeData() {
        viewModel = ContentListViewModel()
        // Only successful results reach the adapter, so a failure leaves the previous list shown;
        // the item count is also posted on EventBus as a SizeHolder height.
        viewModel?.resultLive?.observe(this, { result ->
            if (result.isSuccess) {
                adapter?.setData(result.data as List<ContentListBean>?)
                EventBus.getDefault().post(SizeHolder(height = result.data?.size ?: 0))
            }
        })
    }

    fun refreshData() {
        if (viewModel != null) {
            // mRefreshTime is set before loading so events queued afterwards carry this load's
            // time as their id.
            mRefreshTime = System.currentTimeMillis()
            viewModel?.loadContent()
        } else
            refreshHandler.sendEmptyMessageDelayed(0, 500)
    }

    override fun onFragShow() {
        super.onFragShow()
        if(mIsFragmentVisible){
            startVisibleEvents()
        }
    }

    override fun onFragHidden(delta: Long) {
        super.onFragHidden(delta)
        // Rows still on screen are closed before sendToGalaxy so their events are included in this
        // flush.
        endVisibleEvents()
        EVManager.getInstance().sendToGalaxy()

    }

    private fun createEvBean(bean : ContentListBean?, index: Int): EVBean {

        val evBean: EVBean = EVBean()
        evBean.column = "学习中心"
        evBean._pm = "已购"
        evBean._pt = "学习中心"
        // offsets holds the row index and id holds the last refresh time, both as strings.
        evBean.offsets = index.toString() + ""
        evBean.id = mRefreshTime.toString() + ""

        bean?.run {
            // dus is the milliseconds since evBeginTime; for example, a start of 1000 and a
            // current time of 4500 give "3500".
            evBean.dus = (System.currentTimeMillis() - evBeginTime).toString()
            evBean.types = contentType.toString()
            evBean.ids = contentId
        }
        return evBean
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}

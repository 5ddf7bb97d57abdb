/*
 * Drives the horizontal exchange-item strip in the sign-in header. The constructor binds the given
 * container view, installs a horizontal adapter, and wires up the "more" click and per-item
 * exposure tracking. setExchangeList stores the list, shows or hides the whole header, and hands
 * the items to the adapter. Whenever a child view attaches, its layout position indexes into the
 * stored list, and an exposure event is queued at most once per item; the item's EV refresh time
 * marks it as already reported. Exposure does nothing until setExchangeList has supplied a list.
 */
package com.netease.vopen.feature.signtask.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.databinding.SigninHeaderXuebiBinding;
import com.netease.vopen.feature.signtask.adapter.XuebiHeaderAdapter;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class ExchangePanel {

    private final Context context;
    private final SigninHeaderXuebiBinding binding;
    /**
     * Passed both to the adapter and to the full exchange-list screen opened from "more".
     */
    private GalaxyBean galaxyBean;

    private XuebiHeaderAdapter exchangeAdapter;
    /**
     * Stored alongside the adapter's items so exposure can look up the bean for a child's layout
     * position.
     */
    private List<XuebiExchangeBean> exchangeList;

    public ExchangePanel(Context context, View container, GalaxyBean bean) {
        this.context = context;
        this.galaxyBean = bean;
        // Binds a view that is already inflated rather than inflating a new one; setupRecycler and
        // setExchangeList skip their work if this yields null.
        binding = (SigninHeaderXuebiBinding) DataBindingUtil.bind(container);
        setupRecycler();
        bindListeners();
    }

    private void setupRecycler() {
        if (context == null || binding == null) {
            return;
        }

        // Horizontal and not reversed, so layout position 0 is the leftmost item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        binding.recycler.setLayoutManager(layoutManager);
        exchangeAdapter = new XuebiHeaderAdapter(context, galaxyBean);
        binding.recycler.setAdapter(exchangeAdapter);
    }

    private void bindListeners() {
        binding.moreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full exchange list first, then reports the entry click with fixed
                // column, tag, page and module labels.
                IntentLauncher.startXuebiExchangeList(context, galaxyBean);
                ENTRYXBean bean = new ENTRYXBean();
                bean.column = "签到";
                bean.tag = "更多";
                bean._pt = "签到页";
                bean._pm = "学币兑换";
                GalaxyReporter.reportEntryx(bean);
            }
        });
        // Child attachment is used as the exposure trigger, so it fires each time an item scrolls
        // into view again; reportItemExposure discards the repeats.
        binding.recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Before any list has been set there is nothing to map a position onto.
                if (exchangeList == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                    return;
                }
                // The layout position is used as the list index, which holds while the adapter
                // shows this same list in the same order.
                int position = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                reportItemExposure(exchangeList, position);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }


    /**
     * The list is stored even when the binding is missing, so exposure lookups still see it. A
     * null or empty list hides the entire header root instead of showing an empty strip.
     */
    public void setExchangeList(List<XuebiExchangeBean> list) {
        this.exchangeList = list;
        if (context == null || binding == null) {
            return;
        }

        if (list != null && list.size() > 0) {
            // The subtitle is fixed markup with its em-tagged parts highlighted in the given
            // color; it does not depend on the list contents.
            binding.getRoot().setVisibility(View.VISIBLE);
            // html 文本
            binding.subtitleTv.setText(TextUtil.highlightKeywordsStripped(context, "<em>1</em>学币=<em>1</em>元", context.getResources().getColor(R.color.color_20d674)));
            exchangeAdapter.setItems(list);
        } else {
            binding.getRoot().setVisibility(View.GONE);
        }
    }


    /**
     * Out-of-range positions are ignored, so a child that attaches while the list is shorter than
     * the adapter's data does not throw.
     */
    private void reportItemExposure(List<XuebiExchangeBean> list, int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        XuebiExchangeBean item = list.get(position);
        // A nonzero refresh time means the item was already reported. For example, the first
        // attach of position 2 sees 0, queues an event and stamps the current time in ms;
        // scrolling it back into view sees that stamp and returns. Beans from a newly supplied
        // list start unstamped.
        if (item.getEVRefreshTime() > 0) {
            return;
        }
        EVBean bean = buildExposureEvent(item, position);
        EVManager.getInstance().addEvent(bean);
        item.setEVRefreshTime(System.currentTimeMillis());
    }

    /**
     * Id, position and clientCommonType are sent as strings; the offset is the layout position,
     * not a data id.
     */
    private EVBean buildExposureEvent(XuebiExchangeBean item, int position) {
        EVBean bean = new EVBean();
        bean.column = "签到";
        bean.ids = item.getId() + "";
        bean.offsets = position + "";
        bean._pt = "签到页";
        bean.tag = "曝光事件";
        bean._pm = "学币兑换";
        bean.types = item.clientCommonType + "";
        return bean;
    }
}

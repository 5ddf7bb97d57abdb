/*
 * Loads recommendation modules through a RecommendLoader and flattens them into one list for a
 * RecommendView. Each module that has rows to show becomes a header item, then its first content
 * items, then an optional "more" footer item. typeStyle on each item tells the list which layout
 * to use: 3 for the header, the module style for content, and 4 for the footer.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.RecommendLoader;
import com.netease.vopen.feature.pay.beans.IRecommendBean;
import com.netease.vopen.feature.pay.beans.PayRecContentBean;
import com.netease.vopen.feature.pay.beans.PayRecModuleBean;
import com.netease.vopen.feature.pay.view.RecommendView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PayRecommendPresenter {
    private RecommendLoader model;
    private RecommendView view;

    public PayRecommendPresenter(RecommendView view) {
        model = null;
        this.view = view;
        initModel();
    }

    private void initModel() {
        model = new RecommendLoader(new RecommendLoader.RecommendCallback() {

            public void onSuccess(List<PayRecModuleBean> data, String json) {
                view.onRecommendLoaded(buildItems(data), json);
            }

            public void onFailure(int code, String error) {
                view.onRecommendFailed(code, error);
            }
        });
    }

    public void loadRecommend(String key) {
        model.load(key);
    }

    /**
     * Returns null when data is null, otherwise a flat list. Modules with no contents, or with a
     * style that yields zero rows, are left out entirely. The capacity of size * 8 only presizes
     * the list.
     */
    private List<IRecommendBean> buildItems(List<PayRecModuleBean> data) {
        int rows, maxCount;
        List<IRecommendBean> items = null;
        if (data != null) {
            items = new ArrayList<>(data.size() * 8);
            for (PayRecModuleBean module : data) {
                if (module.contents == null || module.contents.isEmpty()) {
                    continue;
                }
                rows = 0;
                // Style 101 shows at most three items. Style 211 shows up to showCount items,
                // rounded down to an even number: 7 contents with showCount 6 give 6, and 5
                // contents with showCount 6 give 4. Any other style keeps rows at 0, and the
                // module is skipped.
                if (module.style == 101) {
                    rows = module.contents.size() >= 3 ? 3 : module.contents.size();
                } else if (module.style == 211) {
                    maxCount = module.contents.size() >= module.showCount ?
                            module.showCount : module.contents.size();
                    rows = maxCount - maxCount % 2;
                }
                if (rows <= 0) {
                    continue;
                }
                // module header
                module.typeStyle = 3;
                // The module bean itself is the header item, so the header and the module are the
                // same object.
                items.add(module);
                for (int i = 0; i < rows; i++) {
                    // Content beans are changed in place. Their typeStyle becomes the module style
                    // and rank becomes the index within the module. CourseViewHolder.bindRecommend
                    // uses the parity of that rank to pick the column.
                    PayRecContentBean data0 = module.contents.get(i);
                    data0.typeStyle = module.style;
                    data0.setModelName(module.name);
                    data0.setRank(i);

                    items.add(data0);
                }
                // A footer is added when the module's hasMore is 1 or when rows cut off some
                // contents; for example, 5 contents with style 101 show 3 and get a footer. The
                // footer is a new bean carrying only id, type and name.
                if (module.hasMore == 1 || rows < module.contents.size()) {
                    // "more" footer
                    PayRecModuleBean more = new PayRecModuleBean();
                    more.moduleId = module.moduleId;
                    more.typeStyle = 4;
                    more.type = module.type;
                    more.name = module.name;

                    items.add(more);
                }
            }
        }
        return items;
    }
}

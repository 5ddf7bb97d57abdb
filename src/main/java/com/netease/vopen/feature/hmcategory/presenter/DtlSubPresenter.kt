/*
 * Forwards content-list requests to a ContentListRequest and relays the results to the view. Both
 * load methods call the model, which reports back through the DtlSubCallback built at
 * construction. That callback passes the beans and the next cursor, or the error code and message,
 * straight to the CategoryContentCallback.
 */
package com.netease.vopen.feature.hmcategory.presenter

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.callback.CategoryContentCallback
import com.netease.vopen.feature.hmcategory.model.ContentListRequest

class DtlSubPresenter(dtlSubView: CategoryContentCallback) {

    private var dtlSubView: CategoryContentCallback? = dtlSubView

    private var model: ContentListRequest? = ContentListRequest(object : DtlSubCallback {
        override fun onSuccess(tedContentBeans: List<CommonCategoryContentBean>, cursor: String?) {
            this@DtlSubPresenter.dtlSubView?.onSuccess(tedContentBeans, cursor)
        }

        override fun onError(code: Int?, message: String?) {
            this@DtlSubPresenter.dtlSubView?.onError(code, message)
        }
    })

    /**
     * Loads at classify level; loadContent also passes moduleId and flag so the request targets
     * one module.
     */
    fun loadContentPage(classifyId: String?, page: Int, pageSize: Int, cursor: String) {
        model?.requestClassifyContent(classifyId, page, pageSize, cursor)
    }

    fun loadContent(moduleId: Int, classifyId: String?, page: Int, pageSize: Int, flag: Int, cursor: String) {
        model?.requestModuleContent(moduleId, classifyId, page, pageSize, flag, cursor)
    }

    interface DtlSubCallback {
        fun onSuccess(tedContentBeans: List<CommonCategoryContentBean>, cursor: String?)
        fun onError(code: Int?, message: String?)
    }
}

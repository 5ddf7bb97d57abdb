/*
 * Bridges category home loading: load calls go to a HomeListRequest, and its HomeCallback results
 * reach the CategoryHomeCallback view as onSuccess or onError. detach() stops the model and clears
 * both references. After that, every load call and any callback that arrives later does nothing,
 * because of the safe calls.
 */
package com.netease.vopen.feature.hmcategory.presenter

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryHomeBean
import com.netease.vopen.feature.hmcategory.callback.CategoryHomeCallback
import com.netease.vopen.feature.hmcategory.model.HomeListRequest

class HomePresenter(tedCategoryView: CategoryHomeCallback) {
    private var view: CategoryHomeCallback? = tedCategoryView
    private var model: HomeListRequest? = HomeListRequest(object : HomeCallback {
        override fun onError(code: Int?, message: String?) {
            view?.onError(code, message)
        }

        override fun onHomeDataLoaded(tedHomeDatas: List<CommonCategoryHomeBean.CommonCategoryHomeData>, cursor: String?) {
            view?.onSuccess(tedHomeDatas, cursor)
        }
    })

    fun loadHomePage(classifyId: String?, page: Int, cursor: String = "") {
        model?.requestHomeByClassify(classifyId, page, cursor)
    }

    /**
     * Expression body, so the result of requestHomeData is returned, or null after detach().
     */
    fun loadHomeData(classifyId: String?, moduleId: Int, page: Int, pageSize: Int, cursor: String = "") =
        model?.requestHomeData(classifyId, moduleId, page, pageSize, cursor)

    fun detach() {
        model?.detach()
        model = null
        view = null
    }


    interface HomeCallback {
        fun onHomeDataLoaded(tedHomeDatas: List<CommonCategoryHomeBean.CommonCategoryHomeData>, cursor: String?)
        fun onError(code: Int?, message: String?)
    }
}

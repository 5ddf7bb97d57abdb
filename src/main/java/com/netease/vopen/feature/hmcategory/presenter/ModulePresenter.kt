/*
 * Loads category modules through a ModuleListRequest and hands the resulting
 * CommonCategoryModuleBean list to the CategoryModuleCallback view. As in HomePresenter, detach()
 * clears the model and the view, so later calls do nothing.
 */
package com.netease.vopen.feature.hmcategory.presenter

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.feature.hmcategory.callback.CategoryModuleCallback
import com.netease.vopen.feature.hmcategory.model.ModuleListRequest

class ModulePresenter(view: CategoryModuleCallback) {

    private var view: CategoryModuleCallback? = view

    private var model: ModuleListRequest? = ModuleListRequest(object : ModuleCallback {
        override fun onModulesLoaded(tedTagBeans: List<CommonCategoryModuleBean>) {
            this@ModulePresenter.view?.onSuccess(tedTagBeans)
        }

        override fun onError(code: Int?, message: String?) {
            // Errors reach the view through onModulesError, not onError.
            this@ModulePresenter.view?.onModulesError(code, message)
        }
    })

    /**
     * Both loaders return the model call's result, or null after detach(); loadModules also sends
     * a position.
     */
    fun loadModules(classifyId: String?, position: Int) = model?.requestNavigationModules(classifyId, position)

    fun loadModuleTags(classifyId: String?) = model?.requestModulesByClassify(classifyId)

    /**
     * model.detach() must run before model is set to null, since the reference is gone afterwards.
     */
    fun detach() {
        model?.detach()
        model = null
        view = null
    }

    interface ModuleCallback {
        fun onModulesLoaded(tedTagBeans: List<CommonCategoryModuleBean>)
        fun onError(code: Int?, message: String?)
    }
}

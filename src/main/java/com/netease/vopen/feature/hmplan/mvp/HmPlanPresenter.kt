/*
 * Sends plan-loading calls from a view to HmPlanRequest and passes the request's success or error
 * results back to that view. One request object is created with the presenter and reused for every
 * loadPlan call. Results are dropped while view is null.
 */
package com.netease.vopen.feature.hmplan.mvp

import com.netease.vopen.feature.hmplan.bean.HmPlanBean

class HmPlanPresenter(view: HmPlanView?) {
    var view: HmPlanView? = view
        private set

    private var request: HmPlanRequest? = HmPlanRequest(object : HmPlanRequest.HmPlanRequestCallback {
        override fun onSuccess(bean: HmPlanBean?) {
            this@HmPlanPresenter.view?.onSuccess(bean)
        }

        override fun onError(code: Int, msg: String?) {
           this@HmPlanPresenter.view?.onError(code,msg)
        }
    })

    fun loadPlan(fn: Int, fnType: String?, more: Boolean) {
        request?.requestPlan(fn, fnType, more)
    }

    interface HmPlanView {
        fun onSuccess(bean: HmPlanBean?)
        fun onError(code: Int, msg: String?)
    }

}

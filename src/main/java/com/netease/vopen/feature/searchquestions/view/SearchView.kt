/*
 * Receives online search results, or an error code and message, from SearchPresenter.
 */
package com.netease.vopen.feature.searchquestions.view

import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray

interface SearchView {
    fun onSuccess(array: SqOnlineBeanArray?, message: String?)
    fun onError(errorCode: Int, errorMsg: String?)
}

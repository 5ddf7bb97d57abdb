/*
 * Defines the callbacks the pay home page items use to report clicks.
 */
package com.netease.vopen.feature.pay.newpay.adapter

interface PayClickListener {
    fun onItemClickAt(type: Int, item: Any, index: Int)
    fun onItemClick(type: Int, item: Any)
    fun isHeaderLayoutEnabled(): Boolean
}

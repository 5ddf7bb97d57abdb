/*
 * Receives the module bean when a pay module row is clicked.
 */
package com.netease.vopen.feature.pay.newpay.adapter

import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean

interface PayModuleClickListener {
    fun onModuleClick(module: PayModuleBean)
}

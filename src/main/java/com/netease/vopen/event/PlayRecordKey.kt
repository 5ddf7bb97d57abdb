/*
 * Groups a pid, a mid and a Long timestamp as mutable fields.
 */
package com.netease.vopen.event

class PlayRecordKey(
    var pid: String,
    var mid: String,
    var timestamp: Long
)

/*
 * Wraps an Int in a private property that code outside the class cannot read.
 */
package com.netease.vopen.event

class IntHolder(private val value: Int)

/*
 * Pairs a mutable integer code with a name, defaulting to -1 and empty.
 */
package com.netease.vopen.event

class CodedLabel(var code: Int = -1, var name: String = "")

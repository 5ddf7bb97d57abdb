/*
 * Holds a mutable count, while the companion's count always returns 1.
 */
package com.netease.vopen.event

class CountHolder(var count: Int) {
    companion object {
        private val DEFAULT_COUNT = 1

        val count: Int
            get() = DEFAULT_COUNT
    }
}

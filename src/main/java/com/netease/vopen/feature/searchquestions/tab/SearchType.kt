/*
 * Holds an integer search type that is set once in the constructor; outside code can only read it.
 */
package com.netease.vopen.feature.searchquestions.tab

class SearchType(type: Int) {

    var type: Int = -1
        private set

    init {
        this.type = type
    }

    companion object
}

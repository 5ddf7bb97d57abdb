/*
 * Holds the school list response. rec is a named list of SchoolBean; each DataBean holds a list of
 * fls strings and LetterBeans, and each LetterBean holds its own SchoolBean list. type defaults to
 * -1.
 */
package com.netease.vopen.feature.filter.bean

class SchoolListBean {
    var rec: RecBean? = null
    var title: String? = ""
    var subTitle: String? = ""
    var preUri: String? = ""
    var type:Int = -1
    var data: List<DataBean> = ArrayList()

    class RecBean {
        var name: String? = ""
        var list: List<SchoolBean> = ArrayList()
    }

    class DataBean {
        var name: String? = ""
        var fls: List<String> = ArrayList()
        var list: List<LetterBean> = ArrayList()
    }

    class LetterBean {
        var fl: String? = ""
        var l: List<SchoolBean> = ArrayList()
    }
}

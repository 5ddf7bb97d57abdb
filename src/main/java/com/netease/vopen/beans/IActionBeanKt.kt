/*
 * Lets a Kotlin subclass provide action data by overriding the Kt methods, each of which has a
 * default except the content id and the type. getActionBean exposes the object as an IActionBean
 * through an inner adapter that forwards every call to the outer instance.
 */
package com.netease.vopen.beans

import com.netease.vopen.util.galaxy.bean.GalaxyBean

abstract class IActionBeanKt {

    abstract fun getContentIdKt(): String

    abstract fun getTypeKt(): Int?

    open fun getTagKt(): String = ""

    open fun getTitleKt(): String = ""

    open fun getUrlKt(): String = ""

    open fun getPidKt() = ""

    open fun getColumnKt(): String = ""

    open fun getKeyWordKt(): String = ""

    open fun getSubscribeIdKt(): Int? = 0

    open fun getPicKt(): String = ""
    open fun setBeanOuterGalaxyKt(bean: GalaxyBean?) {}

    open fun getBeanOuterGalaxyKt(): GalaxyBean? = null


    /**
     * Creates a new adapter on each call. The adapter holds no state of its own and reads the
     * outer object live.
     */
    fun getActionBean() = ActionBeanImpl()

    inner class ActionBeanImpl : IActionBean {

        // A null type becomes 0, as does a null subscribe id below.
        override fun getType() = this@IActionBeanKt.getTypeKt() ?: 0

        override fun getTag() = this@IActionBeanKt.getTagKt()

        override fun getContentId() = this@IActionBeanKt.getContentIdKt()

        override fun getPid() = this@IActionBeanKt.getPidKt()

        override fun getTitle() = this@IActionBeanKt.getTitleKt()

        override fun getPic() = this@IActionBeanKt.getPicKt()

        override fun getUrl() = this@IActionBeanKt.getUrlKt()

        override fun getColumn() = this@IActionBeanKt.getColumnKt()

        override fun getSubscribeid() = this@IActionBeanKt.getSubscribeIdKt() ?: 0

        override fun getKeyWord() = this@IActionBeanKt.getKeyWordKt()

        // The default setBeanOuterGalaxyKt discards the bean, and the default getter returns null,
        // unless a subclass overrides them.
        override fun setBeanOuterGalaxy(bean: GalaxyBean?) {
            this@IActionBeanKt.setBeanOuterGalaxyKt(bean)
        }

        override fun getBeanOuterGalaxy() = this@IActionBeanKt.getBeanOuterGalaxyKt()
    }
}

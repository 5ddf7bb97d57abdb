/*
 * A click listener that does nothing, given by createTagView to type 0 tags.
 */
package com.netease.vopen.feature.hmcategory.ted

import android.view.View

object EmptyClickListener : View.OnClickListener {
	override fun onClick(view: View) {
	}
}

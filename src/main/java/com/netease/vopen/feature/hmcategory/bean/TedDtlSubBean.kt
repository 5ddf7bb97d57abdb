/*
 * Inherits every field and method of CommonCategoryContentBean and adds none.
 */
package com.netease.vopen.feature.hmcategory.bean

import androidx.annotation.Keep

@Keep
class TedDtlSubBean : CommonCategoryContentBean()

/*
 * Subclasses Gson's TypeToken to capture the generic type List<MyQuestionBean> for Gson parsing at
 * runtime.
 */
package com.netease.vopen.classbreak.ui.mybreak.tab;

import com.netease.vopen.feature.classbreak.beans.MyQuestionBean;

import java.util.List;

class MyQuestionsTypeToken extends com.google.gson.reflect.TypeToken<List<MyQuestionBean>> {
    final MyQuestionsFragment fragment;

    MyQuestionsTypeToken(MyQuestionsFragment f) {
        this.fragment = f;
    }
}

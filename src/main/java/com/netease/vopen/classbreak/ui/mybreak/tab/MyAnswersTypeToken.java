/*
 * Subclasses Gson's TypeToken so the full generic type List<MyAnswerBean> survives erasure and can
 * be given to Gson when parsing.
 */
package com.netease.vopen.classbreak.ui.mybreak.tab;

import com.netease.vopen.feature.classbreak.beans.MyAnswerBean;
import com.netease.vopen.feature.classbreak.ui.mybreak.tab.MyAnswersFragment;

import java.util.List;

class MyAnswersTypeToken extends com.google.gson.reflect.TypeToken<List<MyAnswerBean>> {
    final MyAnswersFragment fragment;

    MyAnswersTypeToken(MyAnswersFragment fragment) {
        this.fragment = fragment;
    }
}

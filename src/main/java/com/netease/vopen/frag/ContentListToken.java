package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.ContentInfo;

import java.util.List;

/** The type of a page of ContentFragment's list. */
class ContentListToken extends TypeToken<List<ContentInfo>> {

    ContentListToken(ContentFragment fragment) {
    }
}

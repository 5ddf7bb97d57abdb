/*
 * Gson type token capturing the generic type List<ContentInfo> so a JSON array can be parsed into
 * it; it also holds the owning fragment.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.ContentInfo;

import java.util.List;

class CourseContentListToken extends com.google.gson.reflect.TypeToken<List<ContentInfo>> {
  final CourseListFragment fragment;

  CourseContentListToken(CourseListFragment fragment) {
    this.fragment = fragment;
  }
}

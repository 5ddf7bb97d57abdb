package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

/**
 * A tap on a row of ContentFragment's list opens it as the course lists do (frag/CourseListFragment): a single
 * course's video page, a series' topic page or an H5 page.
 */
class ContentItemClickListener implements AdapterView.OnItemClickListener {

    final ContentFragment fragment;

    ContentItemClickListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's header rows come first: the adapter's row is the parent's item at this position
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ContentInfo)) {
            return;
        }
        ContentInfo info = (ContentInfo) item;
        switch (info.rtype) {
            case 2:
                FreeVideoActivity.start(VopenApp.appContext, info.plid, info.rid, null);
                break;
            case 3:
                TopicActivity.start(fragment.getActivity(), info.pageUrl, info.title, info.courseType);
                break;
            case 7:
                BrowserActivity.start(VopenApp.appContext, info.pageUrl);
                break;
            default:
                break;
        }
    }
}

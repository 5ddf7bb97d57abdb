package com.netease.vopen.frag;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.VDetail;
import com.netease.vopen.util.Dict;

import java.util.Map;

/**
 * A course row opens the course's page (VDetail, with its plid as Index opens it); the filter header and the
 * no-item footer open nothing.
 */
class CourseItemClickListener implements AdapterView.OnItemClickListener {

    final HmAllCourseFragment fragment;

    CourseItemClickListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Map) || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), VDetail.class);
        intent.putExtra("_vplid", (String) ((Map<?, ?>) item).get(Dict.plid));
        fragment.startActivity(intent);
    }
}

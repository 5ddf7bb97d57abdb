package com.netease.vopen.frag;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.VDetail;
import com.netease.vopen.util.Dict;

import java.util.Map;

/** A tap on a related course of VdRelatedCourseFragment opens its VDetail, as the course lists of Index do (_vplid). */
class RelatedItemClickListener implements AdapterView.OnItemClickListener {

    final VdRelatedCourseFragment fragment;

    RelatedItemClickListener(VdRelatedCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Map) || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), VDetail.class);
        intent.putExtra("_vplid", String.valueOf(((Map) item).get(Dict.plid)));
        fragment.startActivity(intent);
    }
}

/*
 * Builds one gallery page from the course map at the given position: an image 160 dp high, cropped
 * to fill, above the course title. The picture at the course's imgpath is loaded through
 * BaseImageDownloader, with a grey background showing until it arrives. A tap starts VDetail,
 * passing the course's plid under "_vplid".
 */
package com.netease.vopen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.activity.VDetail;

import java.util.HashMap;
import java.util.List;

/**
 * One course of the front page's gallery: its picture and title; a tap opens the course.
 */
public class GalleryViewItem extends LinearLayout {

    public GalleryViewItem(final Context context, int position, List<HashMap<String, Object>> courses) {
        super(context);
        setOrientation(VERTICAL);
        // The position must be a valid index of courses, or get throws.
        final HashMap<String, Object> course = courses.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFCCCCCC);
        float density = context.getResources().getDisplayMetrics().density;
        // The 160 dp height becomes pixels by the screen density: 2.0 gives 320 px and 1.5 gives
        // 240.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(160 * density)));
        TextView title = new TextView(context);
        // String.valueOf shows "null" for a course without a title rather than failing.
        title.setText(String.valueOf(course.get(Dict.title)));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        new BaseImageDownloader(context, null).download((String) course.get(Dict.imgpath), image, 0, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VDetail.class);
                Bundle b = new Bundle();
                b.putString("_vplid", (String) course.get(Dict.plid));
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }
}

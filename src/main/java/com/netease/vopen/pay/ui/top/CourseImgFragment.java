/*
 * Shows a course's horizontal cover image in a fragment, with the display size worked out in
 * onCreateView from the screen width as a 16:9 box; bindCourse then loads the image at that size
 * and does nothing for a null bean or course info.
 */
package com.netease.vopen.pay.ui.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.display.DensityUtil;

public class CourseImgFragment extends BaseFragment {
    private View rootView;
    private SimpleDraweeView imageView;

    /**
     * Read again in onCreateView, so the width in use is the screen width at the time the view is
     * created.
     */
    private int imageWidth = DensityUtil.screenWidth;
    private int imageHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_top_img_layout, container, false);
        initViews();
        imageWidth = DensityUtil.screenWidth;
        // The height is 9/16 of the width, e.g. a width of 1280 gives 720.
        imageHeight = (int) (imageWidth * 9 / 16.f);
        return rootView;
    }

    private void initViews() {
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.course_dtl_top_iv);
    }

    public void bindCourse(PayCourseBean bean) {
        if (bean == null || bean.getCourseInfo() == null) {
            return;
        }
        String url = bean.getCourseInfo().getImageHorizontalUrl();
        // Passes the 16:9 size so the loader can decode the image at display size.
        ImageLoader.display(imageView, url, imageWidth, imageHeight);
    }
}

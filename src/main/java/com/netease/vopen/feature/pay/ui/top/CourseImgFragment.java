/*
 * Shows a course's horizontal cover image in a fragment whose image request is sized to the screen
 * width at a 16:9 ratio. onCreateView inflates the layout, finds the image view and fixes the
 * requested width and height, and setCourse then passes the URL and those sizes to ImageLoader. A
 * setCourse call made before onCreateView passes a null view and a zero height.
 */
package com.netease.vopen.feature.pay.ui.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

public class CourseImgFragment extends BaseFragment {

    private SimpleDraweeView courseImageView;

    /**
     * Read again in onCreateView, so the image width follows the cached screen width at the time
     * the view is built.
     */
    private int imageWidth = DeviceUtil.cachedWidth;
    private int imageHeight = 0;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_top_img_layout, container, false);
        findViews();
        imageWidth = DeviceUtil.cachedWidth;
        // Height is width × 9 / 16, so a 1080 px width asks ImageLoader for a 1080 × 607 image.
        imageHeight = (int) (imageWidth * 9 / 16.0f);
        return rootView;
    }

    private void findViews() {
        courseImageView = (SimpleDraweeView) rootView.findViewById(R.id.course_dtl_top_iv);
    }

    public void setCourse(PayCourseBean bean) {
        // A null bean or null course info does nothing, so any image already shown stays.
        if (bean != null && bean.getCourseInfo() != null) {
            String url = bean.getCourseInfo().getImageHorizontalUrl();
            ImageLoader.loadImage(courseImageView, url, imageWidth, imageHeight);
        }
    }
}

package com.netease.vopen.feature.coursemenu.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMyCreateFragment;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMyStoreFragment;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我创建的/我收藏的课程表列表适配器
 */
public class CourseCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CourseCollectListBean.CourseCollectItemsBean> collects;
    private List<Object> placeholders;
    private LayoutInflater inflater;
    private Context context;
    private boolean selectMode;

    public OnCollectCheckedListener listener;
    private int tabType;

    public CourseCollectAdapter(Context context, ArrayList<CourseCollectListBean.CourseCollectItemsBean> items) {
        this.context = context;
        this.collects = items;
        this.placeholders = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cmenuView = this.inflater.inflate(R.layout.course_collect_store_list_item, parent, false);
        return new CourseCollectViewHolder(cmenuView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof CourseCollectViewHolder){
            CourseCollectListBean.CourseCollectItemsBean item = collects.get(position);
            ((CourseCollectViewHolder) viewHolder).bind(item,position);
        }
    }

    @Override
    public int getItemCount() {
        return collects.size();
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setSelectMode(boolean select) {
        if (this.selectMode != select) {
            this.selectMode = select;
            this.notifyDataSetChanged();
        }
    }

    class CourseCollectViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private TextView titleView, countView, storeCountView;
        private ImageView privateStateIcon;
        private CheckBox checkBox;
        private View rootView, courseRoot, divider;
        private CourseCollectListBean.CourseCollectItemsBean item;
        private int position;

        public CourseCollectViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = (SimpleDraweeView) view.findViewById(R.id.course_collect_img);
            privateStateIcon = (ImageView) view.findViewById(R.id.iv_private_state_img);
            courseRoot = view.findViewById(R.id.rl_course_collect);
            titleView = (TextView) view.findViewById(R.id.tv_course_collect_title);
            countView = (TextView) view.findViewById(R.id.tv_course_collect_count);
            storeCountView = (TextView) view.findViewById(R.id.tv_course_store_count);
            checkBox = (CheckBox) view.findViewById(R.id.cb_course_select);
            divider = view.findViewById(R.id.vertical_line);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCollectChecked(position, item.courseListKey, checkBox.isChecked());
                }
            });
        }

        public void bind(CourseCollectListBean.CourseCollectItemsBean item, int position) {
            this.position = position;
            if (item == null) {
                return;
            }
            this.item = item;

            Uri uri ;
            if (item.courseListKey.equals("0")) {
                uri = Uri.parse("res://com.netease.vopen/" + R.drawable.store_empty);
                coverImage.setImageURI(uri);
            } else {
                coverImage.setImageURI(Uri.parse(item.bgImg));
            }

            if (item.isGood == 1) {
                privateStateIcon.setVisibility(View.VISIBLE);
            }else{
                privateStateIcon.setVisibility(View.GONE);
            }
            countView.setText(String.format(context.getResources().getString(R.string.course_collect_content_count), item.courseCnt + ""));
            titleView.setText(item.name);
            if (item.courseListKey.equals("0")) {
                storeCountView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
                storeCountView.setVisibility(View.VISIBLE);
                storeCountView.setText(String.format(context.getResources().getString(R.string.course_collect_store_person_number),TextUtil.formatCountAlt(item.storeCnt)));
            }
            if(!isSelectMode()){
                checkBox.setVisibility(View.GONE);
            }else{
                checkBox.setVisibility(View.VISIBLE);
                if(tabType == 0){
                    if(!item.courseListKey.equals("0")) {
                        if(CourseCollectMyCreateFragment.selectedCourseKeys.contains(item.courseListKey)) {
                            checkBox.setChecked(true);
                        }else {
                            checkBox.setChecked(false);
                        }
                    }else{
                        checkBox.setVisibility(View.GONE);
                    }
                }else{
                    if(CourseCollectMyStoreFragment.selectedCourseKeys.contains(item.courseListKey)) {
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    public void setListener(OnCollectCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCollectCheckedListener {
        void onCollectChecked(int position, String id, boolean mChecked);
    }
}

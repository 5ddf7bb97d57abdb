/*
 * Fills a ListView-style adapter with combo-course rows, one row per bean in the given list.
 * getView reuses a recycled row when one is passed in and reads its cached child views from the
 * row's tag. Otherwise it inflates item_course_set_list and stores a new holder as the tag. Each
 * bind loads the image and fills the title, the two prices and the interest count. It also
 * shortens the discounted course's title and shows the reduction line only when the reduction is
 * non-zero.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.ComboCourseListBean;
import com.netease.vopen.feature.payment.PriceConverter;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 套餐课程 课程列表
 */

public class ComboCourseListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list show up once the
     * adapter is told to refresh.
     */
    private List<ComboCourseListBean> courses;
    private LayoutInflater inflater;
    private Context context;

    public ComboCourseListAdapter(Context context,List<ComboCourseListBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.courses = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public ComboCourseListBean getCourse(int position) {
        return courses.get(position);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it lives in the
     * row view's tag.
     */
    public class ComboCourseViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView originPrice;
        TextView currentPrice;
        TextView interestCount;
        TextView discountDesc;
        TextView discountTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComboCourseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_set_list, parent, false);
            holder = new ComboCourseViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image_iv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.originPrice = (TextView) convertView.findViewById(R.id.course_origin_price_tv);
            holder.currentPrice = (TextView) convertView.findViewById(R.id.course_current_price_tv);
            holder.discountDesc = (TextView) convertView.findViewById(R.id.discount_desc_tv);
            holder.discountTitle = (TextView) convertView.findViewById(R.id.discount_course_title);
            holder.interestCount = (TextView) convertView.findViewById(R.id.get_interests_tv);
            convertView.setTag(holder);
        } else {
            holder = (ComboCourseViewHolder) convertView.getTag();
        }
        ComboCourseListBean course = getCourse(position);
        ImageLoader.loadImage(holder.image, course.getMobImage());
        holder.name.setText(course.getTitle());
        // Overwrites the paint flags on every bind with strike-through plus anti-alias, so the
        // original price is struck through even on recycled rows.
        holder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //课程集单课程原价
        holder.originPrice.setText(String.format(context.getResources().getString(R.string.course_set_origin_price),""+PriceConverter.toYuan(course.getTotalOriginPrice())));
        //课程集价格
        holder.currentPrice.setText(String.format(context.getResources().getString(R.string.course_set_current_price),""+PriceConverter.toYuan(course.getComboPrice())));
        holder.interestCount.setText(course.getPurchaseCount()+"人感兴趣");
        //加折课程的名称
        String courseTitle = course.getCourseTitle();
        // Titles longer than 8 characters keep their first 8 and gain "···". For example, a
        // 10-character title becomes 8 characters plus the ellipsis, while an 8-character title
        // stays whole.
        if(courseTitle.length() > 8){
            String substring = courseTitle.substring(0, 8);
            courseTitle = substring+"···";
        }
        holder.discountTitle.setText(String.format(context.getResources().getString(R.string.course_set_title),""+courseTitle));
        // Visibility is set in both branches because a recycled row keeps its last state. Any
        // reduction other than exactly 0, negative included, shows the line.
        if(course.getCourseReducePrice() == 0){
            holder.discountDesc.setVisibility(View.GONE);
        }else{
            holder.discountDesc.setVisibility(View.VISIBLE);
            //优惠金额
            holder.discountDesc.setText(String.format(context.getResources().getString(R.string.course_set_discount),""+PriceConverter.toYuan(course.getCourseReducePrice())));
        }
        return convertView;
    }

}

/*
 * Shows subscription categories as a checklist whose checked state lives in each bean's isChecked
 * field, not in the adapter. Each bind installs a new SubscribeCategoryListener built from the
 * adapter, the row's holder and its category, so taps act on the category the row currently shows.
 * getCheckedClassifies and getCheckedCount rescan the whole list on every call, and
 * setSelectionListener stores the count callback in a package-visible field.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeClassifyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held as passed; the beans' isChecked fields are the only record of which categories are
     * chosen.
     */
    private List<SubscribeClassify> classifies;
    Context context;


    @Override
    public Object getItem(int i) {
        return getClassify(i);
    }

    public SubscribeClassifyAdapter(Context context, List<SubscribeClassify> classifies) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies == null ? 0 : classifies.size();
    }

    public SubscribeClassify getClassify(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // create new view
            view = inflater.inflate(R.layout.item_subcribe_choose, parent, false);
            holder = new ViewHolder();
            // The tag is set before the lookups; the order does not matter, since the holder is
            // the same object that gets filled below.
            view.setTag(holder);
            holder.cover = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
            holder.nameLabel = (TextView) view.findViewById(R.id.name_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.actionIcon = view.findViewById(R.id.get_iv);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SubscribeClassify classify = getClassify(position);

        // A square cover a third of the cached screen width on each side; for example, a width of
        // 1080 px gives 360 by 360.
        FrescoUtil.loadAnimated(holder.cover, BitmapUtils.buildImageUrl(classify.imageUrl, DeviceUtil.cachedScreenWidth / 3, DeviceUtil.cachedScreenWidth / 3));

        holder.nameLabel.setText(classify.name);

        // The listener is cleared before setChecked and attached after it. Binding then fires no
        // change, so the action icon is set here, and later taps act on this row's classify, not
        // the one a recycled row was last bound to.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.checkBox.setChecked(classify.isChecked);
        // The action icon follows the checkbox on bind: it is shown only for checked categories.
        holder.actionIcon.setVisibility(classify.isChecked ? View.VISIBLE : View.GONE);

        holder.checkBox.setOnCheckedChangeListener(new SubscribeCategoryListener(this, holder, classify));

        return view;
    }

    public List<SubscribeClassify> getCheckedClassifies() {
        // Returns null for a null or empty list but an empty list when entries exist and none is
        // checked, so callers have to handle both.
        if (classifies == null || classifies.size() == 0) {
            return null;
        }
        List<SubscribeClassify> checkedClassifies = new ArrayList<SubscribeClassify>();
        for (SubscribeClassify classify : classifies) {
            if (classify.isChecked) {
                checkedClassifies.add(classify);
            }
        }
        return checkedClassifies;
    }


    final int getCheckedCount() {
        int count = 0;
        // A null or empty list counts as 0, the same as a list with nothing checked.
        if (classifies == null || classifies.size() == 0) {
            return count;
        }
        for (SubscribeClassify classify : classifies) {
            if (classify.isChecked) {
                count++;
            }
        }
        return count;
    }

    public void setSelectionListener(SubscribeSelectionListener listener) {
        selectionListener = listener;
    }

    SubscribeSelectionListener selectionListener;

    public interface SubscribeSelectionListener {
        void onSelectionCountChanged(int count);
    }

    /**
     * Holds one row's views as the view's tag; the private constructor still lets the enclosing
     * adapter create it.
     */
    class ViewHolder {
        private SimpleDraweeView cover;
        private TextView nameLabel;
        private CheckBox checkBox;
        View actionIcon;

        private ViewHolder() {}
    }

}

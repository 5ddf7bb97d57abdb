/*
 * Fills a ListView with company logos. Each row's layout root is itself a SimpleDraweeView, so
 * getView casts the row view directly and loads the company's logoUrl into it with animated-image
 * support. A null list gives zero rows.
 */
package com.netease.vopen.firefly.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.CompanyInfo;
import com.netease.vopen.image.FrescoUtil;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private List<CompanyInfo> companies;

    public CompanyAdapter(List<CompanyInfo> companies) {
        this.companies = companies;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    public CompanyInfo getCompany(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation runs only for a fresh row; a recycled row already is the image view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_firefly_company, parent, false);
        }

        // The cast depends on item_firefly_company having a SimpleDraweeView as its root element.
        SimpleDraweeView image = (SimpleDraweeView) convertView;
        FrescoUtil.loadAnimated(image, getCompany(position).logoUrl);

        return convertView;
    }
}

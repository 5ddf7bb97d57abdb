/*
 * Shows a list of recommended apps loaded from a remote JSON list, and falls back to a cached copy
 * of that JSON when the response body is empty. onCreate attaches a RecommAppAdapter to the list
 * view and sends one GET request with request id 1. networkCallBack parses the reply into
 * RecommAppInfo objects and replaces the adapter contents. Each row shows an open or download
 * action depending on whether the app for the item's schema is installed. Tapping a row first
 * tries to launch that app, then falls back to opening the item's download URL through
 * ACTION_VIEW.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.BaseListAdapter;
import com.netease.vopen.beans.RecommAppInfo;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.view.LoadingImageView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class MoreAppActivity extends BaseActivity implements NetworkCallback {

    /**
     * Gson needs the full generic type, so an anonymous TypeToken subclass captures
     * List<RecommAppInfo> and parsing yields RecommAppInfo elements rather than untyped maps.
     */
    private static final Type listType =
            new TypeToken<List<RecommAppInfo>>() {
            }.getType();

    public static void start (Context context) {
        Intent intent = new Intent(context, MoreAppActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        listView = (ListView)findViewById(R.id.more_app_list);
        adapter = new RecommAppAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter is attached before this request goes out because the callback fills it
        // directly; networkCallBack never checks the request id, so it treats every reply as the
        // app list.
        NetworkManager.getInstance().getRequest(this, 1, null, "http://apps.example/dma/android/phone/opencourse/app.json", null);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        setBackButtonResource(R.drawable.icon_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            RecommAppInfo info = (RecommAppInfo) adapter.getItem(i);
            // A false result from launchApp means the app for this schema could not be started;
            // the download URL is then opened, and any failure in parsing or starting it is only
            // logged, so the tap shows nothing.
            if(!AppUtils.launchApp(MoreAppActivity.this, info.getSchema())) {
                //如果应用没有启动 尝试使用浏览器方式启动
                Uri uri;
                try {
                    uri = Uri.parse(info.getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle param, NetResponse netResponse) {
        // Any status other than 200 shows the network error tip and leaves the list as it was.
        if(netResponse.code == 200) {
            String json =  netResponse.data.toString();
            // A non-empty body is cached once it parses. An empty body falls back to the last
            // cached copy, so an older list can be shown.
            boolean fromNetwork = !TextUtils.isEmpty(json);
            if(!fromNetwork){
                try {
                    json = CacheStore.getRecommAppJson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The error tip appears when both the body and the cache are empty, or the JSON cannot
            // be parsed.
            if(!TextUtils.isEmpty(json)) {
                List<RecommAppInfo> list;
                try {
                    // A parse failure shows the tip and returns before the caching step, so a
                    // malformed network body never overwrites the cached copy.
                    list = GsonHolder.getGson().fromJson(json, listType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    showTip(R.string.network_error);
                    return;
                }
                // Only JSON that came from the network is written back; a string that came from
                // the cache is not saved again.
                if(fromNetwork){
                    CacheStore.setRecommAppJson(json);
                }
                // Clearing first makes each successful reply replace the rows instead of appending
                // to them.
                adapter.clear();
                adapter.addAll(list);
            }else{
                showTip(R.string.network_error);
            }
        }else{
            showTip(R.string.network_error);
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    // <<---------------list适配器--------------------

    class RecommAppAdapter extends BaseListAdapter<RecommAppInfo> {

        private LayoutInflater inflater;

        public RecommAppAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled: the holder keeps the child views in the
            // row's tag, so rebinding a recycled row skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_more_app, null);
                AppViewHolder holder = new AppViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.reco_app_name);
                holder.describeView = (TextView) convertView
                        .findViewById(R.id.reco_app_describe);
                holder.iconView = (LoadingImageView) convertView
                        .findViewById(R.id.reco_app_icon);
                // The placeholder is the transparent color resource, so the icon area stays blank
                // until the image is loaded at 60 by 60.
                holder.iconView.setLoadingIcon(R.color.trans);
                holder.actionIcon = (ImageView) convertView
                        .findViewById(R.id.reco_app_button);
                holder.actionText = (TextView) convertView
                        .findViewById(R.id.reco_app_action);
                convertView.setTag(holder);
            }

            AppViewHolder holder = (AppViewHolder) convertView.getTag();
            RecommAppInfo info = (RecommAppInfo) getItem(position);
            holder.nameView.setText(info.getDisplayName());
            holder.describeView.setText(info.getDescription());
            holder.iconView.loadImage(info.gethIconUrl(), 60, 60);

            // Installed state is checked on every bind, so a row shows the current open or
            // download action each time it is rebound.
            if(AppUtils.isAppInstalled(MoreAppActivity.this, info.getSchema())){
                holder.actionIcon.setImageResource(R.drawable.ico_open_app);
                holder.actionText.setText(R.string.setting_moreapp_open);
            }else{
                holder.actionIcon.setImageResource(R.drawable.ico_download_app);
                holder.actionText.setText(R.string.setting_moreapp_download);
            }

            return convertView;
        }
    }
    /**
     * Child views of one row, stored as the row's tag by getView.
     */
    class AppViewHolder {

        TextView nameView;
        TextView describeView;
        LoadingImageView iconView;
        ImageView actionIcon;
        TextView  actionText;
    }
    // >>---------------list适配器--------------------

    private ListView listView;
    /**
     * Shared by onCreate, the item click listener and networkCallBack; it is created in onCreate
     * before the request is sent.
     */
    RecommAppAdapter adapter;
}

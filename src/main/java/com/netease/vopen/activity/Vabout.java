/*
 * Shows the about text. onCreate starts DownloadContentTask, whose background step fetches a
 * response and parses it as JSON. Its main-thread step joins several fields into one string and
 * caches it in the default SharedPreferences under "aboutInfo". When fetching or parsing fails,
 * the step shows the cached text instead.
 */
package com.netease.vopen.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于页面
 *
 */
public class Vabout extends Base {

	private static final String TAG = "Vabout";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.vabout);
		// doInBackground ignores its params, so a null array is passed.
		new DownloadContentTask().execute((Object[]) null);
	}
	
	  /*
     * 获取关于页面信息，失败时使用本地缓存
     */
    private class DownloadContentTask extends AsyncTask<Object, Object, JSONObject> {
    	
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Hides the progress bar on cancellation, the same way onPostExecute does after a
            // normal run.
            findViewById(R.id.about_pb).setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            try {
                String content = "";
                // Any exception here is logged and turns into a null result, which onPostExecute
                // treats like an empty response.
                content = DataCenter.getResponseFromGetUrl("http://video.example/special/open_roster/", 10000);
                // Only content passing StringUtil.checkStr is parsed; otherwise null is returned.
                if (StringUtil.checkStr(content)) {
                    return StringUtil.StringToJson(content);
                }
            } catch (Exception ex) {
                Log.e(TAG, "get about info error!!!", ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            findViewById(R.id.about_pb).setVisibility(View.GONE);
            TextView content = (TextView) findViewById(R.id.about_tv);
            String contentStr = null;
            SharedPreferences set_prefs = PreferenceManager.getDefaultSharedPreferences(Vabout.this);
            
            if(result != null){
                try {
                    StringBuffer sb = new StringBuffer();
                    // getString throws JSONException if any of the five keys is missing, and then
                    // the cached text replaces the whole page; each paragraph is indented by seven
                    // spaces (three plus four) and followed by a blank line.
                    sb.append("   " + "    ").append(result.getString("intro")).append("\n\n")
                        .append("   " + "    ").append("网页网址:").append(result.getString("webopenurl")).append("\n\n")
                        .append("   " + "    ").append(result.getString("foreword")).append(result.getString("remark"))
                        .append("\n\n   " + "    ").append(result.getString("name"));
                    contentStr = sb.toString();
                    // The cache is written only after every field has been read, so a successful
                    // build overwrites it and a partial one never does.
                    set_prefs.edit().putString("aboutInfo", contentStr).commit();
                } catch (JSONException e) {
                    Log.e(TAG, "get about info error!!!", e);
                    contentStr = set_prefs.getString("aboutInfo", null);
                }
            } else {
                contentStr = set_prefs.getString("aboutInfo", null);
            }
            content.setText(contentStr);
            // With no fetched text and no cache, contentStr is null and the view is hidden while
            // keeping its space, since INVISIBLE is used rather than GONE.
            if(TextUtils.isEmpty(contentStr)){
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
        }
    }
}

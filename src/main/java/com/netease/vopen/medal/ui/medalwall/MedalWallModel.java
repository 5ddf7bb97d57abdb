/*
 * Observable model for the medal wall. requestMedals sends a request for one user with a new
 * MedalWallCallback, and the reply comes back through notifyResult as a ChangeEvent to each
 * registered observer. parseMedalGroups turns the response's JSON array into group beans, and each
 * item is tagged with its group id so the grid can group it.
 */
package com.netease.vopen.medal.ui.medalwall;

import android.text.TextUtils;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.medal.beans.MedalGroupBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedalWallModel extends Observable {

	public void requestMedals(String userId) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("userId", userId);

		String url = StringUtils.appendParams(ApiUrls.MEDAL_WALL_URL, paramsMap);

		// Each request gets its own callback bound to this model, so overlapping requests each
		// notify separately.
		NetworkManager.getInstance().request(new MedalWallCallback(this), 61731, null, url);
	}

	public void notifyResult(int aResult, int arg1, Object aData) {
		// java.util.Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers(new ChangeEvent(aResult, arg1, aData));
	}

	final List<MedalGroupBean> parseMedalGroups(String data) throws Exception {
		// Empty or null text yields null, the same as a parse failure.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		try {
			List<MedalGroupBean> medalGroups = new ArrayList<>();
			JSONArray groupJson = new JSONArray(data);
			for (int i = 0; i < groupJson.length(); i++) {
				JSONObject object = groupJson.getJSONObject(i);
				MedalGroupBean medalGroupBean = new MedalGroupBean();
				// getInt throws when id or weight is missing or not numeric, which drops the whole
				// result.
				medalGroupBean.setId(object.getInt("id"));
				medalGroupBean.setWeight(object.getInt("weight"));
				medalGroupBean.setName(object.optString("name"));
				medalGroupBean.setItems(new ArrayList<>());
				// A missing "items" key makes opt return null, and the toString call then throws,
				// which also lands in the catch.
				JSONArray subItems = new JSONArray(object.opt("items").toString());
				for (int j = 0; j < subItems.length(); j++) {
					JSONObject itemJson = subItems.getJSONObject(j);
					MedalGroupBean.ItemsBean itemsBean = GsonHolder.getGson().fromJson(itemJson.toString(), MedalGroupBean.ItemsBean.class);
					// Copying the group id onto each item is what MedalGridAdapter.getGroupId
					// reads.
					itemsBean.setGroupId(medalGroupBean.getId());
					medalGroupBean.getItems().add(itemsBean);
				}
				medalGroups.add(medalGroupBean);
			}
			return medalGroups;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}

/*
 * Base activity for the app's screens. onCreate caches the application object, default
 * preferences, saved account and cookie, and screen type. It also supplies helpers for toasts, a
 * one-button alert, a login check that re-reads preferences, and a ten-minute refresh throttle.
 * isback is false between onCreate and the first onResume and true afterwards.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;

import java.util.HashMap;
import java.util.List;

public class Base extends Activity {

    public SharedPreferences set_prefs;
    public PopupWindow menuWindow;
    public List<HashMap<String, Object>> mOrgVideoList = null;
    /**
     * -1 marks that no refresh has happened yet.
     */
    public long lastRefreshTime = -1l;

    private final int OK = 0;
    // 判断菜单视图是否被显示
    public boolean menu_display = false;
    public String account = "";
    public String cookie = "";
    public boolean isback = true;
    /**
     * Placeholder until onCreate replaces it with Tools.getScreenMetrics.
     */
    public int screentype = 3;
    public VopenApplication app;
    /**
     * Parallel to itemtextarray: both hold seven entries, and index i pairs an icon with its
     * category label.
     */
    public int[] itemimagearray = new int[]{R.drawable.item1,
            R.drawable.item3, R.drawable.item4, R.drawable.item7,
            R.drawable.item2, R.drawable.item5, R.drawable.item6};
    public String[] itemtextarray = new String[]{
            "全部",
            "最热",
            "心理学",
            "数理",
            "哲学",
            "人文",
            "经济"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the manifest declares a different Application
        // class.
        app = (VopenApplication) getApplicationContext();

        set_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        account = set_prefs.getString("account", "");
        cookie = set_prefs.getString("cookie", "");
        isback = false;
        screentype = Tools.getScreenMetrics(this);
    }

    public void refreshAccount() {
        account = set_prefs.getString("account", "");
        cookie = set_prefs.getString("cookie", "");
    }

    public void Tips(String tips) {
        Toast toast = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void alert(String title, String message, int monkey) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // 0 selects the default menu icon; any other value is used as a drawable resource id.
        if (monkey == 0) {
            b.setIcon(android.R.drawable.ic_menu_more);
        } else {
            b.setIcon(getResources().getDrawable(monkey));
        }
        b.setTitle(title).setMessage(message);
        // The listener is empty; the dialog dismisses itself when the button is pressed.
        b.setNegativeButton("确认",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        b.show();
    }

    @Override
    protected void onResume() {
        isback = true;
        super.onResume();
    }

    public boolean isLogin() {
        // Preferences are re-read first, so a sign-in or sign-out done on another screen is seen
        // here.
        refreshAccount();
        return StringUtil.checkStr(account);
    }

    public void Tips(int tips) {
        // Concatenating with "" shows the number as text; passing the int directly would make
        // Toast treat it as a string resource id.
        Toast toast = Toast.makeText(this, "" + tips, Toast.LENGTH_SHORT);
        toast.show();
    }

    public boolean isNeedRefresh(long lastRefreshTime,
                                 long nowTime) {
        Log.i("Vopen", lastRefreshTime + "");
        Log.i("Vopen", nowTime + "");
        // The threshold is 10*60*1000 = 600000 ms. For example, last=1000000 and now=1600000
        // returns true, while now=1599999 returns false. With the default last of -1, any now of
        // at least 599999 returns true.
        if ((nowTime - lastRefreshTime) >= (10 * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }
}

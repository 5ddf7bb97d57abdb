/*
 * Shows a course's lessons as a grid of toggle buttons, lets the user pick the ones to download,
 * and queues them in the download database. A background thread started in onCreate loads the
 * course JSON, the size already committed to downloads and the free SD card space, then posts
 * message 1 to UIHandler. UIHandler builds the grid: lessons already in the download table are
 * greyed and locked, and the rest toggle between the tags "no" and "yes". Each toggle updates
 * alreadySelect and the header's size text, and rejects a lesson that would not fit. The start
 * button sorts and stores alreadySelect, and starts a new VopenDownLoadThread only when the app
 * reports no download running.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.util.ComparatorCourse;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VDetailDownload extends Base {

    private TableLayout translate_table;
    private TableLayout untranslate_table;
    private ImageButton add_download_list; // 开始下载
    private ImageButton cancel_this_page; // 取消

    /**
     * Course id read from the "_vplid" extra; used in every DataCenter query here and saved as
     * c_id in each selected entry.
     */
    private String plid = "";

    private String courseName = "";
    /**
     * Set by the background thread; the selection listener reads lesson n at index n - 1.
     */
    private JSONArray videolist;
    private JSONObject jobj = null;
    /**
     * One map per lesson selected on this screen, holding cs_id, c_path, c_name, c_id and
     * c_all_size as strings; getSelectSize sums c_all_size, and the start button inserts the list
     * into the download table.
     */
    private List<Map<String, String>> alreadySelect = new ArrayList<Map<String, String>>();

    private long sdcardAllLength; // 存储卡的空闲量
    private long allSelectLength; // 所有已选中的课程大小
    private long alreadSelectSize; // 之前已下载的课程
    /**
     * Count of translated lessons, set only in UIHandler; the untranslated lessons are numbered
     * from this value plus one.
     */
    private int updatedplaycount;

    private TextView vdetail_top_main_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vdetail_download);

        findViewsById();
        setLinstener();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            plid = b.getString("_vplid");
        }

        // The database and storage reads run off the main thread; views are touched only after
        // UIHandler receives message 1.
        new Thread() {
            @Override
            public void run() {

                try {
                    jobj = DataCenter.getLocalVDetail4Download(app.getDb(), plid);

                    // The size summed over these four status values is the space already claimed
                    // by earlier downloads, and every free-space figure on this screen subtracts
                    // it.
                    alreadSelectSize = DataCenter.getSelectedDownloadSize(app.getDb(), "-1", "0",
                            "1", "2");
                    videolist = jobj.getJSONArray("videoList");
                    courseName = jobj.getString("title");
                    sdcardAllLength = Tools.readSDCardRemainSize();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is sent after the try block, so UIHandler runs even when parsing threw.
                UIHandler.sendEmptyMessage(1);

            };
        }.start();

    }

    /**
     * Only forwards to the base class, so key handling matches Base.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void findViewsById() {
        translate_table = (TableLayout) findViewById(R.id.translate_table);
        untranslate_table = (TableLayout) findViewById(R.id.untranslate_table);
        add_download_list = (ImageButton) findViewById(R.id.add_download_list);
        cancel_this_page = (ImageButton) findViewById(R.id.cancel_this_page);
        vdetail_top_main_text = (TextView) findViewById(R.id.vdetail_top_main_text);
        // Clears both tables so each grid build starts from empty.
        resetView();
    }

    public void setLinstener() {
        add_download_list.setOnClickListener(addDownloadListListener);
        cancel_this_page.setOnClickListener(cencelThisPageListener);
    }

    /**
     * With nothing selected this just closes the screen; otherwise the selection is saved before
     * the screen closes.
     */
    private OnClickListener addDownloadListListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 统计已选视频下载个数
            if (alreadySelect.size() > 0) {
                // One "启动下载" event, then one "下载课程数" event per selected lesson, so the count of
                // the second event equals the number of lessons queued.
                new Thread() {
                    public void run() {
                        MobileAgent.setEvent(VDetailDownload.this, "DOWNLAOD", "启动下载");
                        for (int i = 0; i < alreadySelect.size(); i++) {
                            MobileAgent.setEvent(VDetailDownload.this, "DOWNLAOD", "下载课程数");
                        }
                    };
                }.start();
                // 按id排序
                ComparatorCourse comparator = new ComparatorCourse();
                Collections.sort(alreadySelect, comparator);

                // The selection must be in the database before getNeedDownList runs below, or the
                // new list would not include it.
                DataCenter.insertDownload(alreadySelect, app.getDb());
                boolean isDownloadding = app.isDownloadding();
                // When a download is already running, the rows are only inserted and the running
                // thread is left alone.
                if (!isDownloadding) { // 停止之前的列表
                    VopenDownLoadThread tempTh = app.getDownloadThread();
                    if (tempTh != null) {
                        tempTh.pause();
                        app.setDownloadThread(null);
                    }
                    // 开始新的下载
                    app.setDownloaddingList(DataCenter.getNeedDownList(app.getDb(),
                            VDetailDownload.this));
                    // The thread is registered with the app before it starts, so later screens can
                    // find and pause it.
                    VopenDownLoadThread downThread = new VopenDownLoadThread(VDetailDownload.this);
                    app.setDownloadThread(downThread);
                    downThread.start();
                }
                Tips("已添加至下载列表");
                // The screen closes whether or not a new thread was started.
                finish();

            } else {
                finish();
            }
        }
    };
    private OnClickListener cencelThisPageListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 重置
    public void resetView() {
        translate_table.removeAllViews();
        untranslate_table.removeAllViews();
    }

    public void addTranslateOneRow(int translatePlales) {
        if (translatePlales > 0) {
            // Padding of 7 dp converted to pixels for the current screen density.
            int _8dp = (int) (7 * getResources().getDisplayMetrics().density);
            TableRow tablerow = (TableRow) LayoutInflater.from(VDetailDownload.this).inflate(
                    R.layout.download_table_row, null);
            FrameLayout table_framelayout = (FrameLayout) tablerow.getChildAt(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            TextView textview = new TextView(VDetailDownload.this);
            textview.setPadding(_8dp, _8dp, _8dp, _8dp);
            table_framelayout.addView(textview, params);
            // The "已翻译" header row goes into untranslate_table, and addcourselist with checked
            // false puts the buttons there too, so both sections share one table.
            untranslate_table.addView(tablerow);
            textview.setText("已翻译");
            textview.setTextAppearance(VDetailDownload.this, R.style.h_detail_text_style);
            // Translated lessons are always numbered from 1.
            addcourselist(1, translatePlales, false);
        }
    }

    // 未翻译
    public void addUnTranslateOneRow(int begin, int translatePlales) {
        if (translatePlales > 0) {
            int _8dp = (int) (7 * getResources().getDisplayMetrics().density);
            TableRow tablerow = (TableRow) LayoutInflater.from(VDetailDownload.this).inflate(
                    R.layout.download_table_row, null);
            FrameLayout table_framelayout = (FrameLayout) tablerow.getChildAt(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            TextView textview = new TextView(VDetailDownload.this);
            textview.setPadding(_8dp, _8dp, _8dp, _8dp);
            table_framelayout.addView(textview, params);
            untranslate_table.addView(tablerow);
            textview.setText("未翻译");
            textview.setTextAppearance(VDetailDownload.this, R.style.h_detail_text_style);
            // begin is the number of the first untranslated lesson, so buttons continue the
            // numbering of the translated section.
            addcourselist(begin, translatePlales, false);
        }
    }

    /**
     * Lays out translatePlales buttons, three per row, numbered start to start + translatePlales -
     * 1, then fills the unused cells of the last row. checked only chooses the table; this file
     * always passes false.
     */
    private void addcourselist(int start, int translatePlales, boolean checked) {
        // 创建表格行
        TableRow tablerow = null;
        // 找到表格

        LayoutInflater inflater = LayoutInflater.from(VDetailDownload.this);

        TableLayout table = null;

        if (checked) {

            table = translate_table;
        } else {
            table = untranslate_table;
        }
        for (int i = 0; i < translatePlales; i++) {

            // Cell index within the row; a new row is inflated at i = 0, 3, 6 and so on.
            int ipage = i % 3;
            if (ipage == 0) {

                tablerow = (TableRow) inflater.inflate(R.layout.download_table_row, null);
                table.addView(tablerow);

            }
            // 找到帧布局
            FrameLayout table_framelayout = (FrameLayout) tablerow.getChildAt(ipage);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.gravity = Gravity.CENTER;

            // 创建一个按钮

            Button button = new Button(VDetailDownload.this);
            table_framelayout.addView(button, lp);
            button.setText("第" + (start + i) + "课");
            button.setTextColor(getResources().getColor(R.color.course_color));
            // The view id carries the lesson number; the selection listener matches it against
            // cs_id and uses it to index videolist.
            button.setId(start + i);
            button.setTextAppearance(VDetailDownload.this, R.style.h_detail_nomail);
            boolean hasthisCourse = false;
            boolean isdownload = false;
            Log.i("size", "size = " + finishlist.size());
            // Finds this lesson in the download table entries loaded by UIHandler; d_finish only
            // sets isdownload.
            for (Map<String, String> map : finishlist) {
                int sid = start + i;
                int mid = Integer.parseInt(map.get("cs_id").toString());
                if (sid == mid) {
                    hasthisCourse = true;
                    if (map.get("d_finish").equals("Y"))
                        isdownload = true;
                    else
                        isdownload = false;
                    break;
                }
            }
            // isdownload is true only when hasthisCourse is, so this holds exactly when the lesson
            // is already in the download table, finished or not.
            if (isdownload || (!isdownload && hasthisCourse)) {
                button.setTag("selected");
                button.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.download_already));
                button.setClickable(false);
                button.setText("第" + (start + i) + "课  已下");
                button.setTextColor(getResources().getColor(R.color.text_disabled));
                button.setTextAppearance(VDetailDownload.this, R.style.h_detail_nomail_smail);
            } else {
                button.setTag("no");
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.download_no_selector));
            }

            if ("null".equals(button.getTag()) || "selected".equals(button.getTag())) {
                continue;
            }
            // Only lessons tagged "no" get the toggle listener; locked lessons fall through the
            // continue above.
            button.setOnClickListener(selectCourseLinstener);

        }
        int lastlinePlace = 2;
        // 最后一行数量
        int lastNum = (translatePlales - 1) % 3;
        // 不是三个结尾，需要用透明图片来补
        if (lastNum >= 0) {
            for (int i = lastNum + 1; i <= lastlinePlace; i++) {
                // 创建一个透明占位视图
                View transparent = new View(VDetailDownload.this);
                FrameLayout table_framelayout = (FrameLayout) tablerow.getChildAt(i);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                lp.gravity = Gravity.CENTER;
                table_framelayout.addView(transparent, lp);
                transparent.setBackgroundResource(R.drawable.coursebtn_transparent);
            }
        }
    }

    /**
     * Download table entries for this course, keyed by cs_id with a d_finish flag; empty until
     * UIHandler replaces it, which it does before building the grid.
     */
    private List<Map<String, String>> finishlist = new ArrayList<Map<String, String>>();
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may change views.
     */
    private Handler UIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        int playcount = jobj.getInt(Dict.playcount); // 总期数
                        updatedplaycount = jobj.getInt(Dict.updated_playcount); // 已翻译期数
                        // Lessons past the translated count, shown in the second section.
                        int unupdatedplaycount = playcount - updatedplaycount;
                        // 已选size
                        vdetail_top_main_text.setText("已选"
                                + getTypeSize(allSelectLength + alreadSelectSize) + " 可用空间"
                                + getTypeSize((sdcardAllLength - alreadSelectSize)));
                        // 查找本课程已加入下载的列表
                        finishlist = DataCenter.getNofinishDownload(app.getDb(), plid);
                        resetView();
                        addTranslateOneRow(updatedplaycount);
                        // If both counts are zero, only the cleared tables remain.
                        addUnTranslateOneRow(updatedplaycount + 1, unupdatedplaycount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    /**
     * Toggles a lesson between "yes" and "no" and refreshes the header; a failure while toggling
     * is printed and leaves the state as it was at that point.
     */
    private OnClickListener selectCourseLinstener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // 这门课程是yes，已经选中，所以要变成未选中
                String choiceStatus = v.getTag().toString();
                if ("yes".equals(choiceStatus)) {
                    v.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.download_no_selector));
                    v.setTag("no");
                    // 如果选中，将已选择的课程删掉
                    for (int i = 0; i < alreadySelect.size(); i++) {
                        // Removes only the first entry whose cs_id matches the button's id; the
                        // list holds at most one entry per lesson because a button is added only
                        // from "no".
                        if (Integer.parseInt(alreadySelect.get(i).get("cs_id")) == v.getId()) {
                            alreadySelect.remove(i);
                            break;
                        }
                    }
                    allSelectLength = getSelectSize();
                } else if ("no".equals(choiceStatus)) { // 选中
                    Map<String, String> map = new HashMap<String, String>();
                    // Lesson n is at index n - 1 because numbering starts at 1 in
                    // addTranslateOneRow.
                    JSONObject item = videolist.getJSONObject(v.getId() - 1); // 按钮id从1开始，对应数组下标减一
                    String path = item.getString("repovideourl");
                    int allSize = 0;
                    // A missing or null mp4size counts as 0, so such a lesson always passes the
                    // space check.
                    if (!item.isNull("mp4size")) {
                        allSize = item.getInt("mp4size");
                    }
                    path = path == null ? "" : path;
                    allSelectLength = getSelectSize();
                    // Space left after this screen's picks and earlier downloads: with 1000 free,
                    // 300 committed and 500 picked, allowMax is 200, so a lesson of size 250 is
                    // refused and keeps its "no" tag.
                    long allowMax = sdcardAllLength - allSelectLength - alreadSelectSize;
                    if (allowMax < allSize) {
                        Tips("存储空间不足");
                        return;
                    }
                    v.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.download_yes_selector));
                    v.setTag("yes");

                    map.put("cs_id", v.getId() + "");
                    map.put("c_path", path);
                    map.put("c_name", courseName);
                    map.put("c_id", plid);
                    map.put("c_all_size", allSize + "");
                    alreadySelect.add(map);
                    // Recomputed after the add so the header below includes the new lesson.
                    allSelectLength = getSelectSize();
                }
                // Unlike the first header text, this one also subtracts the current selection from
                // the free space.
                vdetail_top_main_text.setText("已选"
                        + getTypeSize(allSelectLength + alreadSelectSize) + " 可用空间 "
                        + getTypeSize((sdcardAllLength - allSelectLength - alreadSelectSize)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Every entry stores c_all_size as a decimal string of an int, so each parse succeeds and an
     * empty selection gives 0.
     */
    private long getSelectSize() {
        long size = 0;
        for (Map<String, String> map : alreadySelect) {
            size += Long.parseLong(map.get("c_all_size") + "");
        }
        return size;
    }

    /**
     * Formats a size for the header text through Tools.getSizeStr, and both header updates use it.
     */
    private String getTypeSize(long allSize) {
        return Tools.getSizeStr(allSize, 2, -1);
    }

}

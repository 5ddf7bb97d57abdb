/*
 * Shows a list of courses that the user narrows by tag and source and orders by a sort option, and
 * requests an ad feed for some filter choices. onAttach fills three shared string arrays.
 * onCreateView then finds the views, wires adapters and listeners, and starts the first load. Each
 * time loadCourses runs, it reads the selected indices to decide on an ad request and starts a
 * LoadCourseTask. Each filter kind has two grids, one in an overlay panel on the page and one in
 * the list header, and both share one FilterAdapter and one click listener; onDestroyView stops an
 * unfinished task and the queued runnable.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ad.AdManager;
import com.netease.vopen.R;
import com.netease.vopen.adapter.CourseAdapter;

import java.util.HashMap;

public class HmAllCourseFragment extends BaseFragment {
    /**
     * Static, so every instance shares the arrays filled in onAttach(Activity). setupViews reads
     * sortOptions[sortIndex], so these must be filled before the view is built.
     */
    static String[] filterTags;
    static String[] filterSources;
    static String[] sortOptions;
    private LinearLayout loadingView;
    CourseAdapter courseAdapter;
    /**
     * Positions into filterTags, filterSources and sortOptions, starting at the first entry.
     * loadCourses reads tagIndex and sourceIndex to choose the ad category, and setupViews uses
     * sortIndex for the folded panel's sort label.
     */
    int tagIndex = 0;
    int sourceIndex = 0;
    int sortIndex = 0;
    private View rootView = null;
    GridView sourceGrid = null;
    GridView tagGrid = null;
    GridView sortGrid = null;
    ListView courseList = null;
    TextView tagText = null;
    TextView sourceText = null;
    TextView sortText = null;
    /**
     * onDestroyView cancels the task held here if it has not finished, then clears the field.
     */
    LoadCourseTask loadTask = null;
    private RelativeLayout coursePage = null;
    LinearLayout expandedPanel = null;
    LinearLayout foldedPanel = null;
    private GridView headerTagGrid = null;
    private GridView headerSourceGrid = null;
    private GridView headerSortGrid = null;
    private LinearLayout headerPanel = null;
    private FrameLayout noItemFooter = null;
    /**
     * onDestroyView removes any queued posts of pendingRunnable from this handler, so the runnable
     * must be posted through this same handler for that removal to reach it.
     */
    Handler handler = new Handler();
    Runnable pendingRunnable = new HmAllCourseRunnable(this);
    private Animation expandAnimation = null;
    private Animation foldAnimation = null;
    /**
     * Created once per fragment. Each listener is set on both the overlay grid and the header grid
     * of its kind, so a pick in either grid is handled the same way.
     */
    AdapterView.OnItemClickListener tagClickListener = new TagClickListener(this);
    AdapterView.OnItemClickListener sourceClickListener = new SourceClickListener(this);
    AdapterView.OnItemClickListener sortClickListener = new SortClickListener(this);

    /**
     * Lets code outside this class call the private showCourseList(boolean); the caller passes the
     * fragment whose list should change.
     */
    static void showCourseList(HmAllCourseFragment fragment, boolean noItem) {
        fragment.showCourseList(noItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arrays are static, so each attach overwrites the values that every instance sees.
        filterTags = activity.getResources().getStringArray(R.array.all_course_filter_tag);
        filterSources = activity.getResources().getStringArray(R.array.all_course_filter_source);
        sortOptions = activity.getResources().getStringArray(R.array.all_course_filtet_sort);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        this.rootView = layoutInflater.inflate(R.layout.frag_hm_all_course, (ViewGroup) null);
        // Order matters: setupViews uses the views that initViews finds, and loadCourses uses the
        // courseAdapter that setupViews creates.
        initViews();
        setupViews();
        loadCourses();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an unfinished load and drops the pending runnable, so neither reaches this
        // fragment after onDestroyView().
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.handler.removeCallbacks(this.pendingRunnable);
    }

    private void initViews() {
        this.loadingView = (LinearLayout) this.rootView.findViewById(R.id.page_loading);
        this.coursePage = (RelativeLayout) this.rootView.findViewById(R.id.all_course_page);
        // The folded and expanded panels are inflated detached and only join the page when
        // setupViews adds them to coursePage.
        this.foldedPanel = (LinearLayout) getLayoutInflater((Bundle) null).inflate(R.layout.filter_panel_folded, (ViewGroup) null);
        this.tagText = (TextView) this.foldedPanel.findViewById(R.id.filter_tag);
        this.sourceText = (TextView) this.foldedPanel.findViewById(R.id.filter_source);
        this.sortText = (TextView) this.foldedPanel.findViewById(R.id.filter_sort);
        this.expandedPanel = (LinearLayout) getLayoutInflater((Bundle) null).inflate(R.layout.filter_panel_expanded, (ViewGroup) null);
        this.sourceGrid = (GridView) this.expandedPanel.findViewById(R.id.filter_source_grid);
        this.tagGrid = (GridView) this.expandedPanel.findViewById(R.id.filter_tag_grid);
        this.sortGrid = (GridView) this.expandedPanel.findViewById(R.id.sort_grid);
        this.courseList = (ListView) this.rootView.findViewById(R.id.all_course_list);
        // A second, separate inflation of the expanded filter layout serves as the list header,
        // with its background cleared. Its grids get the same adapters as the overlay panel's
        // grids.
        this.headerPanel = (LinearLayout) getLayoutInflater((Bundle) null).inflate(R.layout.filter_panel_expanded, (ViewGroup) null);
        this.headerPanel.setBackgroundResource(0);
        this.headerSourceGrid = (GridView) this.headerPanel.findViewById(R.id.filter_source_grid);
        this.headerTagGrid = (GridView) this.headerPanel.findViewById(R.id.filter_tag_grid);
        this.headerSortGrid = (GridView) this.headerPanel.findViewById(R.id.sort_grid);
        // Detached footer that showCourseList adds only when the list has no items.
        this.noItemFooter = (FrameLayout) getLayoutInflater((Bundle) null).inflate(R.layout.list_footer_all_course_no_item, (ViewGroup) null);
    }

    private void setupViews() {
        // Both panels start gone.
        // foldedPanel is added last, so it draws above expandedPanel.
        this.coursePage.addView(this.expandedPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.coursePage.addView(this.foldedPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.expandedPanel.setVisibility(View.GONE);
        this.foldedPanel.setVisibility(View.GONE);
        this.headerPanel.setFocusable(true);
        this.courseList.addHeaderView(this.headerPanel);
        this.courseAdapter = new CourseAdapter(getActivity(), false);
        this.courseList.setAdapter(this.courseAdapter);
        this.courseList.setOnItemClickListener(new CourseItemClickListener(this));
        this.courseList.setOnScrollListener(new CourseScrollListener(this));
        this.tagText.setText(R.string.all_tag);
        this.sourceText.setText(R.string.all_source);
        this.sortText.setText(sortOptions[this.sortIndex]);
        this.foldedPanel.setOnClickListener(new FoldClickListener(this));
        // The int argument goes with the grids the adapter is set on: 1 for the tag grids, 2 for
        // the source grids, 3 for the sort grids.
        FilterAdapter filterAdapter = new FilterAdapter(this, 1);
        this.tagGrid.setAdapter(filterAdapter);
        this.headerTagGrid.setAdapter(filterAdapter);
        this.tagGrid.setOnItemClickListener(this.tagClickListener);
        this.headerTagGrid.setOnItemClickListener(this.tagClickListener);
        FilterAdapter filterAdapter2 = new FilterAdapter(this, 2);
        this.sourceGrid.setAdapter(filterAdapter2);
        this.headerSourceGrid.setAdapter(filterAdapter2);
        this.sourceGrid.setOnItemClickListener(this.sourceClickListener);
        this.headerSourceGrid.setOnItemClickListener(this.sourceClickListener);
        FilterAdapter filterAdapter3 = new FilterAdapter(this, 3);
        this.sortGrid.setAdapter(filterAdapter3);
        this.headerSortGrid.setAdapter(filterAdapter3);
        this.sortGrid.setOnItemClickListener(this.sortClickListener);
        this.headerSortGrid.setOnItemClickListener(this.sortClickListener);
        // Loaded once and reused on every expand or fold.
        this.expandAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_expand);
        this.foldAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_fold);
        this.foldAnimation.setAnimationListener(new FoldAnimationListener(this));
    }

    /**
     * Swaps the folded summary for the expanded grids and plays the expand animation on them.
     */
    final void expandFilterPanel() {
        this.foldedPanel.setVisibility(View.GONE);
        this.expandedPanel.setVisibility(View.VISIBLE);
        this.expandedPanel.startAnimation(this.expandAnimation);
    }

    /**
     * Plays the fold animation on the expanded panel and shows the folded panel at once; this
     * method does not itself set expandedPanel to gone.
     */
    final void foldFilterPanel() {
        this.expandedPanel.startAnimation(this.foldAnimation);
        this.foldedPanel.setVisibility(View.VISIBLE);
    }

    final void loadCourses() {
        // Hides the list and shows the loading view before any request starts.
        showLoading();
        String adCategory = null;
        // Ads are only shown for the first tag, with the first or the fourth source
        if (this.tagIndex == 0) {
            if (this.sourceIndex == 0) {
                adCategory = "STREAMAD";
                this.courseAdapter.setAdEnabled(true);
            } else if (this.sourceIndex == 3) {
                adCategory = "STREAMTEDAD";
                this.courseAdapter.setAdEnabled(true);
            } else {
                this.courseAdapter.setAdEnabled(false);
            }
        } else {
            this.courseAdapter.setAdEnabled(false);
        }
        if (adCategory != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("category", adCategory);
            hashMap.put("location", "3,8");
            // AdLoadCallback receives the ad result for this fragment; the course load below
            // starts whether or not an ad was requested.
            AdManager.getInstance().request(hashMap).setListener(new AdLoadCallback(this));
        }
        // A new task is started on every call, and it is not stored in loadTask.
        new LoadCourseTask(this).execute();
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.courseList.setVisibility(View.GONE);
    }

    private void showListWithoutFooter() {
        this.loadingView.setVisibility(View.GONE);
        // Removing first means repeated calls never stack the footer; removeFooterView just
        // returns false when the footer is not there.
        this.courseList.removeFooterView(this.noItemFooter);
        this.courseList.setVisibility(View.VISIBLE);
    }

    /**
     * A true noItem leaves the list with exactly one no-item footer; false leaves none.
     */
    private void showCourseList(boolean noItem) {
        showListWithoutFooter();
        if (noItem) {
            this.courseList.addFooterView(this.noItemFooter);
        }
    }

    /**
     * Reloads using the current filter indices.
     */
    public void refresh() {
        loadCourses();
    }
}

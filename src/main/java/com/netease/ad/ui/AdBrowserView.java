/*
 * Builds a vertical browser screen: an AdWebView fills the height left over above a one-row
 * toolbar of four tappable views for back, forward, reload and closing. The web view reports
 * navigation changes through onStateChanged, which dims the back and forward icons when that
 * direction is unavailable. The constructor creates the button views before the toolbar, because
 * createToolbar places the views that createButtons made. loadUrl posts the page load to the web
 * view's queue. onBackPressed applies a press-twice-to-leave rule, using a counter that is static
 * and so shared by every instance.
 */
package com.netease.ad.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.netease.ad.core.AdSize;
import com.netease.ad.core.IconFactory;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.web.AdWebView;
import com.netease.ad.web.AdWebView.NavigationListener;

/**
 * 浏览器View 拥有返回 ,前进,刷新,关闭按钮
 */
public class AdBrowserView extends LinearLayout implements NavigationListener {
    /**
     * Hosting activity, used to build child views, show toasts and, for the close button, to be
     * finished.
     */
    private Activity activity;
    
    AdWebView webView;
    TableLayout toolbar;

    /**
     * createButtons calls createIcons on this factory before it reads any icon from it.
     */
    IconFactory imageProvider = new IconFactory();

    @Override
    public void onStateChanged() {        
        // Alpha 255 draws the icon fully opaque and 128 draws it at about half, so a dimmed arrow
        // marks a direction with no history.
        if (webView.canGoBack()) backButton.getBackground().setAlpha(255);
        else backButton.getBackground().setAlpha(128);
        
        if (webView.canGoForward()) forwardButton.getBackground().setAlpha(255);
        else forwardButton.getBackground().setAlpha(128);
        
        // Invalidating the toolbar makes the changed background alpha show without waiting for
        // another redraw.
        toolbar.invalidate();
    }

    public AdBrowserView(Activity activity) {
        super(activity);
        this.activity = activity;

        // The same fill-parent params object is reused for the web view below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        setLayoutParams(layoutParams);
        setBackgroundColor(Color.LTGRAY);
        setOrientation(VERTICAL);
        
        LinearLayout linearLayout = new LinearLayout(this.activity);
        
        LinearLayout.LayoutParams weiredLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the web view container all the vertical space left after the toolbar is
        // measured at its wrapped height, so the toolbar stays at the bottom.
        weiredLayoutParams1.weight = 1;
        linearLayout.setLayoutParams(weiredLayoutParams1);
        
        // This view passes itself as the NavigationListener, so the web view's navigation changes
        // come back through onStateChanged.
        webView = new AdWebView(activity, this);
        webView.setLayoutParams(layoutParams);
        linearLayout.addView(webView);
        
        toolbar = new TableLayout(this.activity);
        
        LinearLayout.LayoutParams weiredLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(weiredLayoutParams2);

        // The order matters: createToolbar adds backButton, forwardButton, reloadButton and
        // closeButton to its cells, so they must already exist.
        createButtons();
        createToolbar();

        // Children are added top to bottom: web content first, toolbar under it.
        addView(linearLayout);
        addView(toolbar);
        
        // Sets the starting icon alpha before any page has loaded; a fresh web view has no
        // history, so both arrows start at 128.
        if (webView.canGoBack()) backButton.getBackground().setAlpha(0);
        else backButton.getBackground().setAlpha(128);
        
        if (webView.canGoForward()) forwardButton.getBackground().setAlpha(0);
        else forwardButton.getBackground().setAlpha(128);
    }

    /**
     * One shared listener serves all four toolbar views and tells them apart by view id.
     */
    private class ToolbarClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids come from createButtons; a click from any other id matches no case and does
            // nothing.
            switch (view.getId()) {
            case BACK_ID:
                // Back and forward only move, and only toast, when the web view reports history in
                // that direction.
                if (webView.canGoBack()) {
                    webView.goBack();
                    Toast.makeText(activity, "后退", 600).show();
                }
                break;
            case FORWARD_ID:
                if (webView.canGoForward()) {
                    webView.goForward();
                    Toast.makeText(activity, "前进", 600).show();
                }
                break;
            case REFRESH_ID:
                // Reload always runs, whatever the history state.
                webView.reload();
                Toast.makeText(activity, "刷新", 600).show();
                break;
            case CLOSE_ID:
                // Close finishes the whole hosting activity rather than only removing this view.
                activity.finish();
                break;
            }
        }
    }

    /**
     * View ids given to the toolbar views in createButtons and matched in ToolbarClickListener.
     */
    final static int BACK_ID    = 100;
    final static int FORWARD_ID = 101;
    final static int REFRESH_ID = 102;
    final static int CLOSE_ID   = 104;
    
    private View backButton;
    private View forwardButton;
    private View reloadButton;
    private View closeButton;
    
    private void createButtons() {
        // create listener
        ToolbarClickListener listener = new ToolbarClickListener();

        // create bitmaps
        int height = (int) (AdSize.adHeight * 0.6);
        // The toolbar cell is 60% of the ad height and the icon bitmap is 4/5 of that; with
        // AdSize.adHeight 100, height is 60 and imageHeight is 48.
        int imageHeight = height * 4 / 5;

        imageProvider.createIcons(imageHeight);
        // create back button
        backButton = new View(activity.getApplicationContext());
        // The id is what ToolbarClickListener switches on.
        backButton.setId(BACK_ID);

        // These params are replaced when createToolbar adds the view to its RelativeLayout with
        // its own height-by-height params.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(listener);

        // The left icon becomes the back view's background, so onStateChanged changes the icon's
        // alpha through getBackground.
        Bitmap bitmap = imageProvider.getLeftIcon();
        BitmapDrawable button = new BitmapDrawable(bitmap);
        
        backButton.setBackgroundDrawable(button);

        // create forward button
        forwardButton = new View(activity.getApplicationContext());
        forwardButton.setId(FORWARD_ID);
        forwardButton.setOnClickListener(listener);
        forwardButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // The right icon serves the forward view in the same way.
        BitmapDrawable forwardIcon = new BitmapDrawable(imageProvider.getRightIcon());
        forwardButton.setBackgroundDrawable(forwardIcon);

        // create reload button
        reloadButton = new View(activity.getApplicationContext());
        reloadButton.setId(REFRESH_ID);
        reloadButton.setOnClickListener(listener);
        reloadButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        BitmapDrawable reloadIcon = new BitmapDrawable(imageProvider.getRefreshIcon());
        reloadButton.setBackgroundDrawable(reloadIcon);

        // create close button
 
        closeButton = new View(activity.getApplicationContext());
        closeButton.setId(CLOSE_ID);
        closeButton.setOnClickListener(listener);
        closeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        BitmapDrawable closeIcon = new BitmapDrawable(imageProvider.getSoundIcon());
        closeButton.setBackgroundDrawable(closeIcon);
    }

    /**
     * Lays the four views out in one stretched table row on a gradient background, each centred in
     * a square cell whose side is the same 60% of the ad height used for the icons.
     */
    private void createToolbar() {
        // create toolbar
        int height = (int) (AdSize.adHeight * 0.6);

        RectShape rs = new RectShape();
        ShapeDrawable sd = new ShapeDrawable(rs);
        // Vertical gradient from dark gray at the top to black at height pixels; CLAMP keeps black
        // below that if the toolbar is taller.
        LinearGradient lg = new LinearGradient(0, 0, 0, height, Color.DKGRAY, Color.BLACK, Shader.TileMode.CLAMP);
        sd.getPaint().setShader(lg);
        toolbar.setBackgroundDrawable(sd); 
        
        // 10 dip converted to pixels for the current screen density, used as the margin on every
        // side of each cell.
        int margin = CommonUtil.dipToPx(activity, 10);
                
        // Stretching all columns splits the spare row width among the four cells.
        toolbar.setStretchAllColumns(true);
        
        TableRow.LayoutParams tableRowLayoutParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams1.column= 0;
        TableRow.LayoutParams tableRowLayoutParams2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams2.column= 0;
        TableRow.LayoutParams tableRowLayoutParams3 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams3.column= 0;
        TableRow.LayoutParams tableRowLayoutParams4 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams4.column= 0;
        
        // Every cell gets the same margin on all four sides.
        tableRowLayoutParams1.setMargins(margin, margin, margin, margin);
        tableRowLayoutParams2.setMargins(margin, margin, margin, margin);
        tableRowLayoutParams3.setMargins(margin, margin, margin, margin);
        tableRowLayoutParams4.setMargins(margin, margin, margin, margin);
            
        TableRow tableRow = new TableRow(activity);
        
        // Each view is wrapped in a RelativeLayout so it can be centred as a height-by-height
        // square inside a cell that stretching may make wider.
        RelativeLayout relativeLayout1 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(height, height);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout1.addView(backButton, layoutParams1);
        tableRow.addView(relativeLayout1, tableRowLayoutParams1);
            
        RelativeLayout relativeLayout2 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(height, height);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout2.addView(forwardButton, layoutParams2);
        tableRow.addView(relativeLayout2, tableRowLayoutParams2);
            
        RelativeLayout relativeLayout3 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(height, height);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout3.addView(reloadButton, layoutParams3);
        tableRow.addView(relativeLayout3, tableRowLayoutParams3);
            
        RelativeLayout relativeLayout4 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(height, height);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout4.addView(closeButton, layoutParams4);
        tableRow.addView(relativeLayout4, tableRowLayoutParams4);
        
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(height, height);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);

        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Centres the row inside the toolbar.
        tableLayoutParams.gravity = Gravity.CENTER;
        toolbar.addView(tableRow, tableLayoutParams);
    }

    /**
     * Returns this layout itself, so callers can add it where a View is expected.
     */
    public View getView() {
        return this;
    }

    /**
     * Starts a new page with the double-press counter cleared, so the first back press with no
     * history only shows the hint.
     */
    public void loadUrl(String url) {
        backPressCount = 0;
        // Loading is posted to the web view's message queue, so it runs after work already queued
        // there instead of inside this call.
        webView.post(new LoadUrlTask(this, url));
    }

    /**
     * Static, so the count is shared by all AdBrowserView instances; resetBackPressCount clears it
     * from outside.
     */
    static int backPressCount = 0;

    /**
     * Returns true when the press was handled here and false when the caller should go on and
     * leave. With no history, the first press shows a hint and returns true, and the second press
     * resets the count and returns false. With history it goes back and returns true without
     * touching the count.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            // Post-increment compares the old value: 0 on the first press, after which the count
            // becomes 1.
            if (backPressCount++ == 0) {
                Toast.makeText(activity, "再次按键返回", 600).show();
                return true;
            }
            else {
                backPressCount = 0;
                return false;
            }
        }
        return true;
    }

    public static void resetBackPressCount() {
        backPressCount = 0;
    }

    /**
     * Removes the web view container and the toolbar from this layout.
     */
    public void clearViews() {
        removeAllViews();
    }
}

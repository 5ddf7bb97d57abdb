/*
 * A feedback web page that keeps BrowserActivity's behaviour without adding anything.
 */
package com.netease.vopen.feature.feedback;

import com.netease.vopen.feature.BrowserActivity;

public class FeedbackWebActivity extends BrowserActivity {
}

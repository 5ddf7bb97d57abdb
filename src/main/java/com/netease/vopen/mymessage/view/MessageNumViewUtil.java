/*
 * Styles a count badge from a digit string. A count of 1–9 gives a 14dp round dot, 10–99 gives an
 * 18dp-wide pill, above 99 gives a 24dp pill reading "99+", and 0 hides the badge. The badge's
 * layout params are cast to RelativeLayout.LayoutParams, so the TextView must sit directly in a
 * RelativeLayout.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;

/**
 * 消息条数自定义view
 */
public class MessageNumViewUtil {


	public static void setRoundRectBg(Context context, TextView textView, String msgCount) {
		try {
			// A null view, an empty string or a non-digit string returns without touching the
			// view, so a badge already shown stays as it was. "-3" is rejected here, because the
			// minus sign is not a digit.
			if (textView == null || TextUtils.isEmpty(msgCount) || !TextUtils.isDigitsOnly(msgCount)) {
				return;
			}
			// A digit string too long for a long, such as twenty 9s, throws here and is caught
			// below.
			long parseMsgCount = Long.parseLong(msgCount);
			// For example, "7" shows a 14x14 dp round dot with the text "7".
			if (parseMsgCount <= 9 && parseMsgCount > 0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(msgCount);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				lp.width = DensityUtil.dpToPx(context, 14);
				lp.height = DensityUtil.dpToPx(context, 14);
				textView.setLayoutParams(lp);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.6f);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_round_point));
			} else if (9 < parseMsgCount && parseMsgCount <= 99) {
				textView.setVisibility(View.VISIBLE);
				// Within this branch the count is at most 99, so the raw string is always what
				// gets shown, e.g. "42".
				textView.setText(parseMsgCount > 99 ? "99+" : msgCount);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				lp.width = DensityUtil.dpToPx(context, 18);
				lp.height = DensityUtil.dpToPx(context, 14);
				textView.setLayoutParams(lp);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.6f);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.community_dynamic_counts_bg));
			} else if (parseMsgCount > 99) {
				textView.setVisibility(View.VISIBLE);
				// Here the count always exceeds 99, so "150" displays as "99+".
				textView.setText(parseMsgCount > 99 ? "99+" : msgCount);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				lp.width = DensityUtil.dpToPx(context, 24);
				lp.height = DensityUtil.dpToPx(context, 14);
				textView.setLayoutParams(lp);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.6f);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.community_dynamic_counts_bg));
			} else {
				// Reached only for zero, such as "0" or "000", which hides the badge.
				textView.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			// An overflowing number is logged, and the view is left unchanged.
			e.printStackTrace();
		}
	}
}

/*
 * Hosts the comment detail screen. start puts a board id, a comment id and an entry code into the
 * launching Intent. createFragment is called through SingleFragmentActivity and copies those three
 * values, under the same keys, into the arguments of a new CmtDetailFragment.
 */
package com.netease.vopen.cmt.ncmt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.cmt.ncmt.v.CmtDetailFragment;

public class CmtDetailActivity extends SingleFragmentActivity {
	private static final String KEY_BOADID = "tag_borad_id";
	private static final String KEY_COMMENTID = "tag_comment_id";
	private static final String KEY_FROM = "tag_from";

	public static void start(Context context, String boardid, String commentid, int from) {
		Intent intent = new Intent(context, CmtDetailActivity.class);
		intent.putExtra(KEY_BOADID, boardid);
		intent.putExtra(KEY_COMMENTID, commentid);
		intent.putExtra(KEY_FROM, from);
		context.startActivity(intent);
	}

	@Override
	protected Fragment createFragment() {
		CmtDetailFragment cmtDetail = new CmtDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_BOADID, getIntent().getStringExtra(KEY_BOADID));
		bundle.putString(KEY_COMMENTID, getIntent().getStringExtra(KEY_COMMENTID));
		// If the caller never supplied an entry code, the fragment receives -1.
		bundle.putInt(KEY_FROM, getIntent().getIntExtra(KEY_FROM, -1));
		cmtDetail.setArguments(bundle);
		return cmtDetail;
	}

}

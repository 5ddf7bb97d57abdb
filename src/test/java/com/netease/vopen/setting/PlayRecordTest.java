/*
 * Runs the play-history flow under Robolectric for a signed-in user: the Me tab's history row
 * opens MyPlayRecordActivity, whose list fills from the server. The test then selects every
 * record, deletes it through the confirm dialog, and reads the server's record list back to check
 * that only the listed record was removed.
 */
package com.netease.vopen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Me > history lists a signed-in user's play history from the server (records of unknown kinds are left out);
 * the user selects all and deletes, and the record is gone from the server and the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlayRecordTest {

    @Test
    public void serverHistoryIsListedAndDeleted() throws Exception {
        LoginUserInfo.setUserId("u1"); // history comes from the server only when signed in
        HomeActivity home = UserPath.home(HomeActivity.TAB_ME);
        UserPath.tap(OnScreen.assertOnScreen(home.findViewById(R.id.pc_history_layout)));
        MyPlayRecordActivity activity = UserPath.opened(home);
        ListView list = activity.findViewById(R.id.playrec_list);
        OnScreen.assertOnScreen(UserPath.waitForText(list, "Lecture 3: Working memory"));
        // A count of one shows that the server's other record, the one of an unknown kind that the
        // last check finds still held, never reached the list.
        assertEquals("the unknown kind is dropped", 1, list.getAdapter().getCount());

        // The user's order: the recycle button enters edit mode, then select-all marks the rows,
        // then delete asks for confirmation.
        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.bar_recycle)));
        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.playrec_select_btn)));
        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.playrec_delete_btn)));
        // ShadowDialog returns the most recently shown dialog, so no other dialog may open between
        // the delete tap and this line.
        Dialog confirm = ShadowDialog.getLatestDialog();
        UserPath.tap(OnScreen.assertOnScreen(confirm.findViewById(R.id.ok_tv)));
        // Deletion is asynchronous, so the looper is idled until the adapter is empty, with a
        // limit of 20000.
        UserPath.idleUntil(() -> list.getAdapter().getCount() == 0, 20000);
        assertEquals("the page lists no record", 0, list.getAdapter().getCount());
        OnScreen.assertOnScreen(activity.findViewById(R.id.playrec_empty_page));
        // A plain GET on the list endpoint returns what the server now holds. The deleted title
        // must be gone and the unknown-kind record must remain, so the delete sent only what the
        // page listed.
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/record/list.do").openStream()) {
            String held = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertFalse("the server no longer holds it: " + held, held.contains("Working memory"));
            assertTrue(held, held.contains("Unknown kind of record"));
        }
    }
}

/*
 * Drives phone sign-in through its screens under Robolectric against a StandInServer, then checks
 * that a stored login the server rejects is signed out when Home opens. The first test goes from
 * Home's Me tab to LoginActivity and then CheckSmsCodeActivity, building each screen from the
 * intent the previous one started. It reads the sent code back from the server over HTTP and
 * enters a wrong code before the right one. The second test builds its own server from the loaded
 * data with one answer replaced, and points the app at it before Home is created.
 */
package com.netease.vopen.login;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.StartAppTest.idleUntil;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.CheckSmsCodeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * From the Me tab's phone sign-in, the code is asked for only once the agreement is ticked; a
 * wrong code shows the code error, the code the server sent signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SmsLoginTest {

    @Test
    public void meTabPhoneSignInWithTheSentCode() throws Exception {
        // The server is kept for its baseUrl, which is used below to read back the code it sent.
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, StartAppTest.launchThroughConsent()).setup();
        HomeActivity home = controller.get();
        // Empties the queue of intents Home started during setup, so the intent read after the
        // phone click is the sign-in screen's.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, "Phone");
        assertOnScreen(me.findViewById(R.id.ll_login_phone)).performClick();
        // The restart and resume near the end replay the return to Home once sign-in is done.
        controller.pause().stop(); // the sign-in screens cover Home
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) assertOnScreen(login.findViewById(R.id.et_phone_input))).setText("13800000001");
        assertOnScreen(login.findViewById(R.id.tv_get_sms_code)).performClick();
        // The condition never holds, so this just runs the looper for the full 1500 ms, giving any
        // delayed start time to happen before the check that none did.
        idleUntil(() -> false, 1500);
        // The application's queue is read, so a start from any context counts.
        assertNull("no code is asked for while the agreement is unticked", shadowOf(app).getNextStartedActivity());
        assertOnScreen(login.findViewById(R.id.login_rules_tv)).performClick();
        login.findViewById(R.id.tv_get_sms_code).performClick();
        // A one-element array because the lambda may only capture effectively final locals; it
        // carries the found intent out of the wait.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        assertNotNull("the code check opens", next[0]);
        assertEquals(CheckSmsCodeActivity.class.getName(), next[0].getComponent().getClassName());
        CheckSmsCodeActivity check = Robolectric.buildActivity(CheckSmsCodeActivity.class, next[0]).setup().get();

        // the code the server sent to the phone, as the user reads it from the message
        String code;
        // Reads the code for the same phone number, taken from the JSON answer's data[0].code.
        try (InputStream in = new URL(server.baseUrl() + "/urs/sms/vertify?mobile=13800000001").openStream()) {
            JsonObject sent = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            code = sent.get("code").getAsString();
        }
        EditText input = assertOnScreen(check.findViewById(R.id.et_sms_code));
        View error = check.findViewById(R.id.tv_get_sms_error);
        // This picks a code that differs from the real one by construction: 111111 when the real
        // code is 000000, otherwise 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        // Typing alone triggers the check; nothing is tapped before the error is awaited.
        idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000);
        assertEquals("a wrong code shows the code error", View.VISIBLE, error.getVisibility());
        assertEquals(check.getString(R.string.login_sms_code_error), ((TextView) assertOnScreen(error)).getText().toString());
        assertFalse(LoginHelper.isLogin());

        input.setText(code);
        idleUntil(LoginHelper::isLogin, 10000);
        assertTrue("the right code signs in", LoginHelper.isLogin());
        // The id comes from the server's sign-in answer; the second test sets this same id
        // directly.
        assertEquals("u100", LoginUserInfo.getUserId());
        // each loading dialog on the way said what it waited for, and 'Logged in' came in a box of its own, in white
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (shown.findViewById(R.id.message_tv) != null)
                assertTrue("a loading dialog without words", ((TextView) shown.findViewById(R.id.title_tv)).getText().length() > 0
                        && shown.findViewById(R.id.title_tv).getVisibility() == View.VISIBLE);
        // Looks for a toast whose joined view texts equal the success string with a single "|"
        // prefix, meaning it shows that text alone; its content_tv is kept for the colour check.
        TextView loggedIn = null;
        for (android.widget.Toast toast : shadowOf(app).getShownToasts())
            if (toast.getView() != null && com.netease.vopen.UserPath.texts(toast.getView()).equals("|" + app.getString(R.string.login_success)))
                loggedIn = toast.getView().findViewById(R.id.content_tv);
        assertNotNull("'Logged in' shows", loggedIn);
        // 0xFFFFFFFF is opaque white in ARGB, compared with the text colour as an int.
        assertTrue("on a box, in white", loggedIn.getRootView().getBackground() != null && loggedIn.getCurrentTextColor() == 0xFFFFFFFF);
        controller.restart().resume(); // back on Home
        // The account's name shows on the Me tab only after Home is back and its profile loads, so
        // this waits for it.
        idleUntil(() -> onScreen(me, "Lin") != null, 10000);
        assertNotNull("the Me tab shows the account: " + show(me), onScreen(me, "Lin"));
    }

    @Test
    public void anExpiredLoginIsSignedOutWhenHomeOpens() throws Exception {
        // Replacing the token check's answer under "raw" with code 401 is what makes this server
        // treat the login as expired.
        JsonObject data = StandInServer.loadData(); // this server finds the login's token expired
        data.getAsJsonObject("raw").add("/open/mob/auth/checkMobToken.do", JsonParser.parseString("{\"code\": 401, \"message\": \"expired\"}"));
        StandInServer expired = new StandInServer(data);
        expired.listen();
        // The app is pointed at this server through the vopen.server property before Home is
        // built.
        System.setProperty("vopen.server", expired.baseUrl());
        // A stored user id is needed so that there is a login to expire.
        LoginUserInfo.setUserId("u100");
        Robolectric.buildActivity(HomeActivity.class, StartAppTest.launchThroughConsent()).setup();
        idleUntil(() -> !LoginHelper.isLogin(), 10000);
        assertFalse("the expired login is signed out", LoginHelper.isLogin());
    }
}

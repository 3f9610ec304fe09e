/*
 * Robolectric tests that drive LoginActivity against the local SiteServer through its views. Blank
 * input is refused without a request, and wrong passwords and an unreachable server each end in a
 * toast. A good login stores the username and password in the "user_info" preferences and opens
 * the member centre page. Stored credentials log in as soon as the screen opens, and a page's
 * recruit.login() call returns its result to the page's JavaScript.
 */
package com.tellelix.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.tellelix.recruit.activity.LoginActivity;
import com.tellelix.recruit.activity.WebViewActivity;
import com.tellelix.recruit.common.Conf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

public class LoginActivityTest extends SiteTest {
    /** Opens the login screen as the home screen's member-centre entry does. */
    private LoginActivity openLogin() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_member_center).performClick();
        // Starts login with the exact intent that the home screen's member-centre tap fired, so
        // any extras it sets are kept.
        return Robolectric.buildActivity(LoginActivity.class, nextStartedActivity()).setup().get();
    }

    private static void login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.txt_login).performClick();
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyRequest() {
        // Built directly, with no home screen, since no request should be sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A password of one space counts as empty, so the check must trim before testing.
        login(login, "zhangsan", " ");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "", "123456");
        assertEquals(2, ShadowToast.shownToastCount());
        // No loading dialog means the check stopped both attempts before any request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        login(login, "zhangsan", "wrong");
        // The reply arrives on another thread, so the test waits for the toast instead of checking
        // at once.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves nothing saved.
        assertEquals("", app().getSharedPreferences("user_info", 0).getString("username", ""));
    }

    @Test
    public void failedRequestClosesTheDialogAndSaysSo() throws Exception {
        LoginActivity login = openLogin();
        // With the server down the request fails. The finally block restarts the server so later
        // tests can still reach it.
        SiteServer.stop();
        try {
            login(login, "zhangsan", "123456");
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        } finally {
            SiteServer.start();
        }
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goodLoginSavesCredentialsAndOpensTheMembersCentre() throws Exception {
        LoginActivity login = openLogin();
        login(login, "zhangsan", "123456");
        waitFor(login::isFinishing);
        assertOpensPage("个人中心", "personal/user.php");
        SharedPreferences saved = app().getSharedPreferences("user_info", 0);
        assertEquals("zhangsan", saved.getString("username", ""));
        assertEquals("123456", saved.getString("userpwd", ""));
    }

    @Test
    public void savedCredentialsLogInWhenTheScreenOpens() throws Exception {
        // commit writes synchronously, so the values are in place before the login screen reads
        // them.
        app().getSharedPreferences("user_info", 0).edit().putString("username", "tellelix_hr")
                .putString("userpwd", "hr2026").commit();
        LoginActivity login = openLogin();
        assertEquals("tellelix_hr", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        waitFor(login::isFinishing);
        // This stored account lands on the company centre, while the account used in the other
        // tests lands on the personal one, so the page follows the account.
        assertOpensPage("个人中心", "company/user.php");
    }

    @Test
    public void clearButtonsAndLinks() throws Exception {
        LoginActivity login = openLogin();
        EditText username = (EditText) login.findViewById(R.id.edt_username);
        EditText password = (EditText) login.findViewById(R.id.edt_password);
        username.setText("zhangsan");
        password.setText("123456");
        // Each clear icon empties only its own field.
        login.findViewById(R.id.img_close_username).performClick();
        assertEquals("", username.getText().toString());
        assertEquals("123456", password.getText().toString());
        login.findViewById(R.id.img_close_password).performClick();
        assertEquals("", password.getText().toString());

        login.findViewById(R.id.txt_forgetpassword).performClick();
        assertOpensPage("找回密码", "user_get_pass.php");
        login.findViewById(R.id.txt_free_log).performClick();
        assertOpensPage("注册", "user_reg.php");
    }

    @Test
    public void pageAskingForLoginGetsTheResultBack() throws Exception {
        Intent page = new Intent(app(), WebViewActivity.class).putExtra("title", "个人中心")
                .putExtra("url", Conf.AppRootUrl + "/personal/user.php");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        ((WebViewActivity) shadowOf(webView).getJavascriptInterface("recruit")).login();

        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertTrue(request.intent.getBooleanExtra("isFromWebView", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        login(login, "zhangsan", "123456");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Feeding the login result back runs onActivityResult, which must turn it into a
        // javascript: call on the page.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("javascript:onAppResult('login','1','')", shadowOf(webView).getLastLoadedUrl());
    }
}

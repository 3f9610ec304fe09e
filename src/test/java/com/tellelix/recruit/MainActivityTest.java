/*
 * Drives the home screen under Robolectric against the local SiteServer and checks what it shows
 * and what it starts. Each test first calls startHome, which builds MainActivity and then polls
 * through the inherited waitFor, because the banner and notices are answered on other threads. The
 * helpers pager, rolling and page read views from the current home field, so they work only after
 * home has been assigned. Started activities are taken one at a time from the shadow application's
 * queue through nextStartedActivity and assertOpensPage.
 */
package com.tellelix.recruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelix.recruit.activity.LoginActivity;
import com.tellelix.recruit.activity.MoreActivity;
import com.tellelix.recruit.activity.ShakeActivity;
import com.tellelix.recruit.activity.WebViewActivity;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.view.RollingPlusView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import site.SiteServer;

public class MainActivityTest extends SiteTest {
    /**
     * The activity under test. It is reassigned by startHome and by the offline test, and every
     * view helper reads it.
     */
    private MainActivity home;

    /** Starts the home screen and waits for its banner and notices. */
    private MainActivity startHome() throws InterruptedException {
        // setup runs create, start, resume and visible, so the layout exists before any helper
        // calls findViewById.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for both conditions because neither one implies the other: the adapter is
        // set for the ads and the children are added for the notices.
        waitFor(() -> pager().getAdapter() != null && rolling().getChildCount() > 0);
        return home;
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.view_pager);
    }

    private RollingPlusView rolling() {
        return (RollingPlusView) home.findViewById(R.id.rolling_view);
    }

    /** The banner's pages, as MainActivity hands them to CycleViewPager. */
    private ImageView page(int position) {
        // Reads MainActivity's private views list by reflection. The generic cast is unchecked, so
        // a field of another type would fail only later, with a ClassCastException.
        return ReflectionHelpers.<List<ImageView>>getField(home, "views").get(position);
    }

    @Test
    public void launcherOpensHomeWithEntriesNoticesAndBanner() throws Exception {
        // The package's launch intent must resolve to MainActivity, so the manifest's launcher
        // entry is checked along with the screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        startHome();
        for (int id : new int[]{R.id.home_find_work, R.id.home_find_person, R.id.home_news, R.id.home_salary,
                R.id.home_job_fair, R.id.home_shake, R.id.home_member_center, R.id.home_more}) {
            // isShown also requires every ancestor to be visible, so a hidden parent layout fails
            // the check too.
            assertTrue(home.findViewById(id).isShown());
        }
        // Three ads plus two edge copies that let the pager wrap around, as the banner test lays
        // out.
        assertEquals(3 + 2, pager().getAdapter().getCount());
        // The first TextView of the first notice page must hold the first notice from the site
        // data.
        assertEquals("春季大型人才招聘会3月举行", ((TextView) ((ViewGroup) rolling().getChildAt(0)).getChildAt(0)).getText());
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        startHome();
        // Each row holds the entry view id, then the title and the site page that the started
        // WebViewActivity should receive.
        Object[][] pages = {{R.id.home_find_work, "找工作", "jobs-list.php"}, {R.id.home_find_person, "招人才", "resume-list.php"},
                {R.id.home_news, "职场资讯", "news-list.php"}, {R.id.home_salary, "薪资比较", "salary.php"},
                {R.id.home_job_fair, "招聘会", "recruit/jobfair_list.php"}, {R.id.home_shake, "大学生工作", "campus_jobs.php"},
                {R.id.txt_more_jobs, "特色招聘", "notice-list.php"}};
        for (Object[] p : pages) {
            // performClick runs the listener synchronously, so the intent is already queued when
            // assertOpensPage reads it. One click per row keeps the queue in step with the table.
            home.findViewById((Integer) p[0]).performClick();
            assertOpensPage((String) p[1], (String) p[2]);
        }
        // These entries start native screens rather than a web page, so only the target class is
        // compared.
        Object[][] screens = {{R.id.home_member_center, LoginActivity.class}, {R.id.home_more, MoreActivity.class},
                {R.id.txt_shake_jobs, ShakeActivity.class}};
        for (Object[] s : screens) {
            home.findViewById((Integer) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), nextStartedActivity().getComponent().getClassName());
        }

        home.findViewById(R.id.home_news).performClick();
        // The queued intent is fed into a real WebViewActivity to check that the activity actually
        // uses the extras, both in its title bar and in the URL loaded into the WebView.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStartedActivity()).setup().get();
        assertEquals("职场资讯", ((TextView) web.findViewById(R.id.titlebar_txt)).getText());
        assertEquals(Conf.AppRootUrl + "/news-list.php", shadowOf(web.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void bannerCachesAdsAndCyclesFromTheLastAdToTheFirst() throws Exception {
        startHome();
        // The test expects one cached file per ad under Recruit/Images in external storage, and
        // the ad list saved in the ads preferences for the offline start.
        File images = new File(Environment.getExternalStorageDirectory(), "Recruit/Images");
        String[] cached = images.list();
        // File.list returns names in no fixed order, so they are sorted before comparing. If the
        // folder is missing, list returns null and the test fails at sort rather than at the
        // assert.
        Arrays.sort(cached);
        assertArrayEquals(new String[]{"ad1.png", "ad2.png", "ad3.png"}, cached);
        assertTrue(app().getSharedPreferences("ads", 0).getString("data", "").contains("ad3.png"));

        // [copy of ad3, ad1, ad2, ad3, copy of ad1]
        assertSame(bitmap(page(3)), bitmap(page(0)));
        // The pages must hold the same Bitmap object, not just equal pixels: position 4 reuses
        // ad1's bitmap just as position 0 reuses ad3's.
        assertSame(bitmap(page(1)), bitmap(page(4)));
        // Position 1 is the first real ad; positions 0 and 4 exist only for wrapping.
        assertEquals(1, pager().getCurrentItem());
        // Advancing the paused main looper by five seconds must fire the banner's automatic turn,
        // moving from ad1 at position 1 to ad2 at position 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager().getCurrentItem());
    }

    /**
     * Unwraps the Bitmap so that assertSame can compare what two pages display. A page without a
     * BitmapDrawable throws ClassCastException here.
     */
    private static Object bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void secondStartWithoutServerShowsCachedNoticesAndAds() throws Exception {
        // The first start fills the cache. The server is then stopped so that the second build can
        // rely only on stored data.
        startHome();
        SiteServer.stop();
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The notices are checked straight after setup with no wait, so the test expects the
            // saved copy to be shown synchronously.
            assertEquals(2, rolling().getChildCount());
            // The banner may be set later than setup, so it is polled.
            waitFor(() -> pager().getAdapter() != null);
            assertEquals(5, pager().getAdapter().getCount());
            assertNotNull(bitmap(page(2)));
        } finally {
            // The server is static and shared by later tests, so it is restarted even when an
            // assert fails.
            SiteServer.start();
        }
    }

    @Test
    public void noticesRollTwoAtATimeAndOpenTheirPage() throws Exception {
        startHome();
        // The notice view holds two pages, and each page is a group of two notice lines.
        assertEquals(2, rolling().getChildCount());
        assertEquals(2, ((ViewGroup) rolling().getChildAt(0)).getChildCount());
        assertTrue(rolling().isFlipping());
        ((ViewGroup) rolling().getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second line of the first page must open notice 12 under this title.
        assertOpensPage("招聘信息", "notice-show.php?id=12");
    }

    @Test
    public void savedCredentialsLogInWhenHomeStarts() throws Exception {
        // commit writes synchronously, so the credentials are in the user_info preferences before
        // the activity starts.
        app().getSharedPreferences("user_info", 0).edit().putString("username", "zhangsan")
                .putString("userpwd", "123456").commit();
        // The log is static and kept across tests; clearing it means the contains check sees only
        // calls made by this start.
        SiteServer.log.clear();
        startHome();
        // SiteServer logs each API call as the mact followed by the username, so this waits for a
        // login request sent with the saved name.
        waitFor(() -> SiteServer.log.contains("login zhangsan"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        startHome();
        // The same ACTION_DOWN event is sent twice, back to back, well inside the window named by
        // the test.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only warns with a toast and leaves the activity running.
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}

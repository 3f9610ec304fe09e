package com.tellelix.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tellelix.recruit.activity.WebViewActivity;
import com.tellelix.recruit.common.Conf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/** Tests of the app against the replacement site of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    @BeforeClass
    public static void startSite() throws Exception {
        SiteServer.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's requests answer on their own threads: idle the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next started activity is WebViewActivity on the given title and site page. */
    protected static Intent assertOpensPage(String title, String page) {
        Intent intent = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(Conf.AppRootUrl + "/" + page, intent.getStringExtra("url"));
        return intent;
    }
}

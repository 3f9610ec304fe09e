/*
 * Tests the more screen: the version check, the update download, cache clearing, the about page
 * and log out. openMore builds MainActivity and clicks its more entry, then builds MoreActivity
 * from the queued intent, so that a home activity exists for log out to finish. It then waits
 * until the version text is filled in from the upgrade reply. Dialogs are answered through
 * answerDialog, which clicks a button of the latest dialog and idles the main looper.
 */
package com.tellelix.recruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tellelix.recruit.activity.AboutUsActivity;
import com.tellelix.recruit.activity.MoreActivity;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

public class MoreActivityTest extends SiteTest {
    /**
     * Kept so that aboutUsAndLogOut can check that logging out also finishes the home screen.
     */
    private MainActivity home;
    private MoreActivity more;

    /** Opens the more screen from the home screen and waits for the version check. */
    private void openMore() throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_more).performClick();
        more = Robolectric.buildActivity(MoreActivity.class, nextStartedActivity()).setup().get();
        // An empty version text means the upgrade request has not been answered yet.
        waitFor(() -> text(R.id.txt_versions).length() > 0);
    }

    private String text(int id) {
        return ((TextView) more.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog now shown. */
    private static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionCheckSaysWhetherANewerVersionExists() throws Exception {
        openMore();
        // With the package's own version name, the site reports a newer version.
        assertEquals("有新版本可用哦", text(R.id.txt_versions));
        assertEquals(View.VISIBLE, more.findViewById(R.id.img_new).getVisibility());

        // Setting the installed versionName to 1.1, the version whose APK the site serves, makes
        // the upgrade call report no newer version. openMore then builds fresh activities that
        // send this name.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
        openMore();
        assertEquals("当前已是最新版本", text(R.id.txt_versions));
        assertEquals(View.GONE, more.findViewById(R.id.img_new).getVisibility());
        // Tapping update while already current only shows a toast.
        more.findViewById(R.id.rel_version_updating).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedVersionCheckClosesTheLoadingDialog() throws Exception {
        // With the server stopped the upgrade request fails, and the loading dialog must still
        // close.
        SiteServer.stop();
        try {
            more = Robolectric.buildActivity(MoreActivity.class).setup().get();
            // getLatestDialog is null if no dialog was ever shown, which would fail with a
            // NullPointerException instead of timing out.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SiteServer.start();
        }
    }

    @Test
    public void updateDownloadsTheNewApkAndOpensTheInstaller() throws Exception {
        openMore();
        more.findViewById(R.id.rel_version_updating).performClick();
        // The negative button is the one that confirms here, as the asserts that follow show.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Under Robolectric, startService only queues the intent without running the service, so
        // the service is built by hand below.
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(Conf.AppRootUrl + "/files/recruit-1.1.apk", download.getStringExtra("url"));

        // Runs DownloadService with the captured intent; startCommand(0, 1) passes flags 0 and
        // start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // peek leaves the intent in the queue for the nextStartedActivity call just below.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match, byte for byte, the file the server sends from its files
        // folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/site/files/recruit-1.1.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // 2048 bytes go in the internal cache and 1024 in the external one, 3072 in all.
        Files.write(new File(app().getCacheDir(), "page.html").toPath(), new byte[2048]);
        Files.write(new File(app().getExternalCacheDir(), "image.png").toPath(), new byte[1024]);
        openMore();
        // 3072 bytes shown as 3.07 kB means decimal units: 3072 / 1000 = 3.072, shown with two
        // decimals.
        assertEquals("3.07 kB", text(R.id.txt_clear_cache));
        more.findViewById(R.id.rel_clear_cache).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // list counts subfolders as well as files, so both folders must be entirely empty.
        assertEquals(0, app().getCacheDir().list().length + app().getExternalCacheDir().list().length);
        assertEquals("0 B", text(R.id.txt_clear_cache));
    }

    @Test
    public void aboutUsAndLogOut() throws Exception {
        openMore();
        more.findViewById(R.id.rel_about_us).performClick();
        Intent about = nextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) aboutUs.findViewById(R.id.titlebar_txt)).getText());

        more.findViewById(R.id.txt_log_out).performClick();
        // The click only shows a confirmation dialog; nothing finishes before it is answered.
        assertFalse(home.isFinishing());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Confirming must finish the home screen built in openMore as well as the more screen.
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
    }
}

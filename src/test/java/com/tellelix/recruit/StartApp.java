/*
 * Prints what the home screen shows on a first start with SiteServer running, then on a second
 * start with it stopped; the output is for a reader and nothing is asserted. show resolves the
 * launcher activity through the package manager and builds it with the launch intent. It waits for
 * the banner adapter and notices, then collects every TextView text under the content view. Notice
 * texts are removed from that list, so the entries line holds the rest, and the banner images are
 * counted from the indicator's children.
 */
package com.tellelix.recruit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import site.SiteServer;

/**
 * Starts the app under Robolectric, as the README says: the launcher activity of the manifest, with the
 * replacement site running, and prints what the home screen shows; then once more with the site stopped.
 */
public class StartApp extends SiteTest {
    @Test
    public void start() throws Exception {
        show("first start");
        SiteServer.stop();
        show("second start, site stopped");
        // Restarts the server so that later test classes in the same run find it running.
        SiteServer.start();
    }

    private void show(String title) throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
        ViewGroup notices = (ViewGroup) home.findViewById(R.id.rolling_view);
        waitFor(() -> banner.getAdapter() != null && notices.getChildCount() > 0);
        List<String> entries = new ArrayList<String>();
        texts(home.findViewById(android.R.id.content), entries);
        List<String> lines = new ArrayList<String>();
        texts(notices, lines);
        // removeAll drops every equal text, so an entry label equal to a notice text would vanish
        // from the entries line too.
        entries.removeAll(lines);
        System.out.println("== " + title + ": " + home.getClass().getSimpleName()
                + "\nentries: " + String.join(" | ", entries)
                + "\nnotices: " + String.join(" | ", lines)
                + "\nbanner images: " + ((ViewGroup) home.findViewById(R.id.layout_indicator)).getChildCount());
    }

    /**
     * Walks the view tree depth first and adds texts in child order. Buttons and EditTexts are
     * TextView subclasses, so their texts are collected as well.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}

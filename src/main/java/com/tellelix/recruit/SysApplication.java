/*
 * Keeps a process-wide list of opened activities so exit() can finish them together. An activity
 * is only closed by exit() if it was registered with addActivity.
 */
package com.tellelix.recruit;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，退出程序时逐个关闭
 */
public class SysApplication {
    private static SysApplication instance;

    private List<Activity> mList = new LinkedList<Activity>();

    /**
     * Creates the single instance lazily. The method is synchronized on the class, so two threads
     * cannot each create one.
     */
    public synchronized static SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void exit() {
        for (Activity activity : mList) {
            activity.finish();
        }
        mList.clear();
    }
}

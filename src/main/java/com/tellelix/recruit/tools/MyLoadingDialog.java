/*
 * A ProgressDialog whose message is preset to a loading text when it is constructed.
 */
package com.tellelix.recruit.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class MyLoadingDialog extends ProgressDialog {
    public MyLoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
    }
}

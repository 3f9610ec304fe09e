/*
 * Shows a static about screen whose title-bar back arrow closes it.
 */
package com.tellelix.recruit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelix.recruit.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebar_txt)).setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener, so any click means leave
        // the screen.
        finish();
    }
}

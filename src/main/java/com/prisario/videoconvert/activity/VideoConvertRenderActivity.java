/*
 * Activity with layout id 0 and an empty initView, so it adds nothing to the BaseActivity setup.
 */
package com.prisario.videoconvert.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.videoconvert.base.BaseActivity;

public class VideoConvertRenderActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final void initView(View convertView, Bundle savedInstanceState) {
    }
}

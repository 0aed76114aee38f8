/*
 * Declares an activity whose layout id is 0 and whose initView does nothing, so all of its
 * behaviour comes from BaseActivity.
 */
package com.prisario.videoconvert.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.videoconvert.base.BaseActivity;

public class VlcPlayActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final void initView(View container, Bundle savedInstanceState) {

    }


}

package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.appwall.ui.GiftPagerAdapter;

/**
 * The app wall screen: the gift tabs of GiftPagerAdapter (the wall and the gift list) in a pager.
 */
public class GiftActivity extends AppCompatActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, GiftActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager2 pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new GiftPagerAdapter(this, false));
        setContentView(pager);
    }
}

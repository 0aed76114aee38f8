package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.appwall.BaseGiftActivity;

import app.appwall.ui.GiftPagerAdapter;

import media.video.to.mp3.convert.R;

/**
 * The app wall: the featured recommended apps (WallGiftFragment) and the further ones
 * (GiftListFragment) in two tabs. The gifts come from the app-wall registry; with none loaded each
 * tab shows its empty state.
 */
public class GiftActivity extends BaseGiftActivity {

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
        setContentView(R.layout.activity_gift);
        Toolbar toolbar = findViewById(R.id.gift_toolbar);
        toolbar.setTitle(R.string.gift_title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewPager2 pager = findViewById(R.id.gift_pager);
        pager.setAdapter(new GiftPagerAdapter(this, false));
        new TabLayoutMediator((TabLayout) findViewById(R.id.gift_tabs), pager,
                (tab, position) -> tab.setText(position == 0 ? R.string.gift_tab_wall : R.string.gift_tab_list)).attach();
    }
}

package com.prisario.appwall;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that come with the ad and app-wall code (the app-open loading screen, the
 * full-screen native ad, the ad test page): a plain AppCompatActivity, without the app's
 * BaseActivity hooks.
 */
public class BaseGiftActivity extends AppCompatActivity {
}

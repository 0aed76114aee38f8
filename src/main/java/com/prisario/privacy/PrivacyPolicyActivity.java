package com.prisario.privacy;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.appwall.BaseGiftActivity;

import app.playback.task.PrivacyConfig;
import app.util.ObjectCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import media.video.to.mp3.convert.R;

/**
 * Shows the privacy policy or the terms of use that its caller put in ObjectCache under
 * "PrivacyPolicyParams": the document packed with the app when there is one (the Chinese one for
 * Chinese), else its web address; the caller's title, background and text colour dress the
 * screen. Without parameters it closes at once.
 */
public class PrivacyPolicyActivity extends BaseGiftActivity {
    public PrivacyConfig params;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (PrivacyConfig) ObjectCache.get("PrivacyPolicyParams", true);
        if (params == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_privacy_policy);
        if (params.backgroundDrawable != null) {
            findViewById(R.id.privacy_root).setBackground(params.backgroundDrawable);
        }
        Toolbar toolbar = findViewById(R.id.privacy_toolbar);
        toolbar.setTitle(params.title);
        toolbar.setTitleTextColor(params.overlayColor);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        webView = findViewById(R.id.privacy_web);
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        String asset = chinese ? params.assetFileCn : params.assetFile;
        String url = chinese ? params.urlCn : params.url;
        if (asset != null && hasAsset(asset)) {
            webView.loadUrl("file:///android_asset/" + asset);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    public boolean hasAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

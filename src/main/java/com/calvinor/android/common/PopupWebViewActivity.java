/*
 * Popup browser activity that builds its layout and tints the new-window and close icons. It wires
 * chrome, download and navigation clients to a JavaScript-enabled WebView and reads the page
 * address from the "url" extra. The first onResume posts LoadUrlRunnable 100 ms later to load that
 * address. The back key walks the WebView history before leaving the activity.
 */
package com.calvinor.android.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;

public class PopupWebViewActivity extends Activity
{
    @Override
    public final boolean shouldAddWindowFlags()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.kit_popup_webview);

        View close = findViewById(R.id.closeWrapper);
        close.setOnClickListener(new CloseClickListener(this));

        ImageView newWindowImageView = (ImageView) findViewById(R.id.icon);
        Drawable newWindowIcon = getResources().getDrawable(R.drawable.kit_ic_new_window);
        // LightingColorFilter multiplies each RGB channel by the first color and adds the second.
        // Multiplying by black gives 0, so every pixel becomes pure blue (0, 0, 255) while keeping
        // its alpha; the close icon below is tinted red the same way.
        LightingColorFilter newWindowColorFilter = new LightingColorFilter(Color.BLACK, Color.BLUE);
        newWindowIcon.setColorFilter(newWindowColorFilter);
        newWindowImageView.setBackgroundDrawable(newWindowIcon);

        ImageView closeIcon = (ImageView) findViewById(R.id.close);
        Drawable xIcon = getResources().getDrawable(R.drawable.kit_x);
        LightingColorFilter xColorFilter = new LightingColorFilter(Color.BLACK, Color.RED);
        xIcon.setColorFilter(xColorFilter);
        closeIcon.setBackgroundDrawable(xIcon);

        final WebView webView = (WebView) findViewById(R.id.webview);
        final TextView titleText = (TextView) findViewById(R.id.titleText);
        this.webView = webView;

        ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loading);
        webView.setWebChromeClient(new PopupChromeClient(this, loadingBar, titleText));
        webView.setDownloadListener(new PopupDownloadListener(this));
        webView.setWebViewClient(new PopupWebViewClient(this));
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null for an intent without extras, and then this line throws, so
        // callers must pass "url".
        this.url = bundle.getString("url");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        boolean back = keyCode == KeyEvent.KEYCODE_BACK;
        // With no history left, the key goes to the default handling, which closes the activity on
        // back.
        boolean canGoBack = webView.canGoBack();
        if (back && canGoBack)
        {
            webView.goBack();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        WebView.disablePlatformNotifications();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        WebView.enablePlatformNotifications();

        // The flag limits loading to the first resume, so later resumes keep the current page and
        // history.
        if (!loaded)
        {
            loaded = true;
            Handler handler = new Handler();
            handler.postDelayed(new LoadUrlRunnable(this), 100);
        }
    }

    /**
     * Package-private so LoadUrlRunnable can read them.
     */
    String url;
    WebView webView;
    private boolean loaded;
}

/*
 * Gives a WebView a client that never overrides link navigation.
 */
package com.sk.horizontalrecyclerview.util;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        Uri uri=Uri.parse(url);
        if("https://www.example.com".equals(uri.getHost())){

        }
        // Returning false lets the WebView itself load every clicked address, whatever its host.
        return false;
    }
}

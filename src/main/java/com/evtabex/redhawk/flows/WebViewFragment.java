/*
 * onCreateView builds the WebView with JavaScript and DOM storage on, installs the script bridge
 * and a back-key handler, and then loads the address built from the arguments. The bridge writes
 * the shared static flag and calls whichever listener setNavigationListener or onAttach chose.
 */
package com.evtabex.redhawk.flows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.BooleanCallback;

/**
 * Shows one page of the site: the "web_url" argument, or the page of item "itemId" under it when
 * that is not -1. The page hides or shows the app's bars by calling
 * window.Android.setNavigationHidden(hide); the listener hears of it and navigationVisible keeps
 * the state for the homes' back handling. Back steps through the page's history first.
 */
public class WebViewFragment extends Fragment {

    /**
     * False while a page has the bars hidden. Static, so the hosting activity can read it.
     */
    public static boolean navigationVisible = true;

    /**
     * May stay null, in which case the bridge only updates navigationVisible.
     */
    private BooleanCallback navigationListener;
    private WebView webView;

    public void setNavigationListener(BooleanCallback listener) {
        navigationListener = listener;
    }

    /**
     * A tab of a fragment that listens for the bars (the casino tabs) reports to it until a
     * listener is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set before attachment is kept, since the parent is taken only while none is
        // set.
        if (navigationListener == null && getParentFragment() instanceof BooleanCallback) {
            navigationListener = (BooleanCallback) getParentFragment();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rh_web_view_fragment, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // The page's own scripts and the bridge both need JavaScript; DOM storage lets the page
        // use local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this view, so back can return through them.
        webView.setWebViewClient(new WebViewClient());
        // Exposed to the page as window.Android; only methods marked @JavascriptInterface can be
        // called from it.
        webView.addJavascriptInterface(new NavigationBridge(), "Android");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Handled only while the page has history; otherwise returning false lets the back
                // key reach the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // Both the down and the up event are consumed, but only the up goes back, so
                    // one press steps back exactly one page.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });

        Bundle args = getArguments();
        // The arguments must be present and hold "web_url"; there is no default address.
        String url = args.getString("web_url");
        int itemId = args.getInt("itemId", -1);
        if (itemId != -1) {
            // The id is appended as text with no separator: a "web_url" ending in a slash and
            // itemId 42 loads that address followed by 42.
            url = url + itemId;
        }
        // Logged under the caller's "TAG" argument when one is given, otherwise under the class
        // name.
        Log.d(args.getString("TAG", WebViewFragment.class.getSimpleName()), "loading " + url);
        webView.loadUrl(url);
        return rootView;
    }

    /**
     * The page's "Android" object. The WebView calls it on its own JavaScript thread.
     */
    public class NavigationBridge {
        @JavascriptInterface
        public void setNavigationHidden(boolean hide) {
            // Static, so it is shared by every instance and keeps the last page's request after
            // this fragment is gone.
            navigationVisible = !hide;
            if (navigationListener != null) {
                navigationListener.onTabBarVisibilityChanged(hide);
            }
        }
    }
}

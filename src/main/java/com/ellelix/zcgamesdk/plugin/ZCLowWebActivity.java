/*
 * Shows a web page in an in-app WebView and sends signed device and session headers with each
 * load. The page address and a fallback title come in as intent extras. init reads the extras,
 * fills the header map through addHeader, configures the WebView and loads the first page. The
 * WebViewClient then keeps links on the starting host inside the view, rebuilding the headers for
 * each such navigation, and hands every other address to an external app. The shared TreeMap holds
 * the headers between calls, so it has to be empty before addHeader signs a new set.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKVersion;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.plugin.module.base.Constants;
import com.ellelix.zcgamesdk.plugin.util.AndroidtoJs;
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil;
import com.ellelix.zcgamesdk.util.ChannelUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.Constant;
import com.ellelix.zcgamesdk.util.Logger;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.StringRandom;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.Iterator;
import java.util.TreeMap;

public class ZCLowWebActivity extends BaseActivity implements Constants {
    private Context mContext;

    private WebView zc_privacy_webview;
    private TextView privacy_title;

    /**
     * Starts as the "title" extra, empty if absent, and is replaced by each non-empty page title
     * in onPageFinished.
     */
    private String title;

    /**
     * Host of the first link; a navigation stays inside the WebView only when its host matches
     * this, case ignored. It is null when the link has no host, and then no later URL matches.
     */
    private String linkHost;

    /**
     * Only defers to super, so the title bar is updated from onPageFinished rather than from here.
     */
    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String mtitle) {
            super.onReceivedTitle(view, mtitle);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {

        // Returns true in every branch, so the WebView never loads a URL on its own and each case
        // is decided here. Same-host http(s) links are reloaded through loadUrl with a freshly
        // signed header map, so every such request carries those headers.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http") || url.startsWith("https")) {
                if (isLinkHost(url)) {
                    // Clearing first keeps the signature input to APPID, NONCE and TIMESTAMP;
                    // otherwise the previous load's headers, SIGNATURE included, would be folded
                    // into the signed string.
                    map.clear();
                    addHeader();
                    zc_privacy_webview.loadUrl(url, map);
                } else {
                    // 其他域名的页面交给浏览器，不在带 JS 接口的 WebView 里打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // resolveActivity guards startActivity, which throws ActivityNotFoundException
                    // when no app handles the address; in that case the link is silently dropped
                    // and the page stays as it is.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } else {
                // Non-http addresses are rewritten by SchemeUtil.formatUriFromSDK and offered to
                // whichever app handles them; a parse or launch failure is only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeUtil.formatUriFromSDK(url)));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.getTitle();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When the loaded page has an empty title, the last known title stays on screen,
            // whether it came from the intent extra or an earlier page. Otherwise the page title
            // replaces it and is remembered for later pages with empty titles.
            if (view.getTitle().isEmpty() && title != null) {
                privacy_title.setText(title);
            } else {
                title = view.getTitle();
                privacy_title.setText(title);
            }
        }
    };

    /**
     * Raw TreeMap shared by addHeader, init and the client. Its sorted key order makes the signed
     * string deterministic, and the same map is passed to loadUrl as the extra request headers.
     */
    TreeMap map = new TreeMap();

    /**
     * Must run after setContentView, since both views are looked up by resource names resolved
     * through Util.getIdByName.
     */
    private void init() {
        zc_privacy_webview = this.findViewById(Util.getIdByName("id", "zc_privacy_webview"));
        privacy_title = this.findViewById(Util.getIdByName("id", "privacy_title"));

        // Headers are built before the first loadUrl so the initial request is signed as well.
        addHeader();

        WebSettings webSettings = zc_privacy_webview.getSettings();

        //解决webview的混合内容错误：放行图片等被动内容，明文 HTTP 的脚本和框架不加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Missing extras fall back to empty strings; an empty link gives a null linkHost, so no
        // later link counts as same-host.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title", "");
        String link = bundle.getString("link", "");
        linkHost = Uri.parse(link).getHost();
        privacy_title.setText(title);


        webSettings.setJavaScriptEnabled(true);//是否支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        zc_privacy_webview.setHorizontalScrollBarEnabled(false);


        zc_privacy_webview.loadUrl(link,map);
        zc_privacy_webview.setWebViewClient(webViewClient);
        zc_privacy_webview.setWebChromeClient(mChromeClient);

        zc_privacy_webview.setLongClickable(true);
        // Downloads are not handled in-app: the URL goes to an external viewer when one resolves
        // and is ignored otherwise.
        zc_privacy_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // Pages loaded here can call the AndroidtoJs methods through a JavaScript global named
        // "kepan".
        zc_privacy_webview.addJavascriptInterface(new AndroidtoJs(this), "kepan");

    }

    private void initListener() {
        findViewById(Util.getIdByName("id", "sdk_return")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zc_privacy_webview.canGoBack()) {
                    //当webview不是处于第一页面时，返回上一个页面
                    zc_privacy_webview.goBack();
                } else {
                    // Once the WebView has no history left, the return button closes the activity.
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(Util.getIdByName("layout", "zc_privacy", Util.AgentType.NORMAL_AGENT));
        // init needs the layout inflated first, and initListener's click handler uses the WebView
        // that init assigns.
        init();
        initListener();
    }

    /**
     * Compares only the host, ignoring case, so a different scheme, port or path on the same host
     * still counts as a match. A URL without a host yields false.
     */
    private boolean isLinkHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(linkHost);
    }

    /**
     * Signs APPID, NONCE and TIMESTAMP with the game key, then adds the device, network, session
     * and signature headers to map. Callers must pass an empty map, or earlier entries join the
     * signed string.
     */
    private void addHeader() {
        ConfigUtil configUtil = ConfigUtil.ins(ZCHttpEngine.getContext());
        String networkName;
        if (Util.isWifiConnect(ZCHttpEngine.getContext())) {
            networkName = "wifi_network";

        } else {
            networkName = "mobile_network";
        }
        String model = Build.MODEL;
        String producer = Build.MANUFACTURER;
        String system = "(Android " + Build.VERSION.RELEASE + ")";
        // Height includes the status bar; for example, width 1080, height 2160 and a status bar of
        // 80 give "1080x2240".
        String screenWith = Util.screenWidth() + "x" + (Util.screenHeight() + Util.statusBarHeight());
        String channel = ChannelUtil.getChannel(ZCHttpEngine.getContext());
        String appid = ZCProxy.mGameId;
        // A new 8-character nonce and timestamp on each call give each load a different signature.
        String nonce = StringRandom.getStringRandom(8);
        String timestamp = Util.getTimeMillis();
        //签名
        map.put("APPID", appid);
        map.put("NONCE", nonce);
        map.put("TIMESTAMP", timestamp);
        // With sorted keys the loop builds "&APPID=a&NONCE=n&TIMESTAMP=t". substring(1) drops the
        // leading "&", the game key is appended with no separator, and the MD5 of the result is
        // upper-cased into SIGNATURE.
        String data = new String();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            data += "&" + key + "=" + map.get(key);
        }
        // Safe to strip one character here because the three puts above leave the string
        // non-empty.
        data = data.substring(1, data.length());

        data += ZCProxy.mGameKey;
        String signature = MD5Util.MD5(data);
        signature = signature.toUpperCase();


        map.put("User-Agent", producer + model + system);//厂商+机型，来源：(Android 8.1.0)-系统版本号
        map.put("AUTHORIZATION", UserInfo.getToken(configUtil));//玩家登陆后用于标识唯一登陆状态
        map.put("APPNAME", Constant.APP_NAME);
        map.put("VERSION", ZCSDKVersion.getSDKVersion());//SDK版本号
        map.put("IMEI", Util.getIMEI(ZCHttpEngine.getContext()));//手机 IMEI 号
        map.put("NETWORK", networkName);//wifi_network、mobile_network
        map.put("SCREEN", screenWith);//手机分辨率（宽x高），如：1920x1080
        map.put("OAID", Util.getOaid(ZCHttpEngine.getContext()));
        map.put("CONNECTION", "close");
        // These store the same values again under the same keys, so the map still holds one entry
        // per key.
        map.put("APPID", appid);
        map.put("TIMESTAMP", timestamp);
        map.put("NONCE", nonce);
        map.put("SIGNATURE", signature);
        map.put("CHANNEL", channel);
        // Debug builds dump every header name and value to the log under the "WebviewHeader" tag.
        if (Logger.debug()) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // 登录凭证不写入日志
                Object value = "AUTHORIZATION".equals(key) ? "***" : map.get(key);
                Logger.e("WebviewHeader", "key:" + key + "-----" + "value:" + value);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

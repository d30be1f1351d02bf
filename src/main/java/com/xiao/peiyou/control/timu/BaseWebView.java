/*
 * Shows question HTML or a URL in a WebView and lets the page's script call back into the app
 * through a bridge object registered under the name "Callback". Every constructor runs
 * initWebView, which sets up scripting, the user agent, the page-finished hook that loads
 * pendingUrl, and a handler that swallows long presses. Bridge calls arrive on the caller's thread
 * and post their UI work to the view, so listeners, the top activity and toasts are only touched
 * on the UI thread. Owners set the listener fields and maxHeight, and call release once at the
 * end, since it finishes with destroy().
 */
package com.xiao.peiyou.control.timu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.util.ToastUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiao.peiyou.control.other.TimuImagesPreviewActivity;
import com.xiao.peyou.framework.base.view.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用腾讯的x5WebView
 */

public class BaseWebView extends WebView {

    /**
     * Receives bridge events on the UI thread: a tap on the answer image, and the options the page
     * reports as selected, already turned into letters.
     */
    public interface TimuWebListener {
        void onAnswerImageClicked();
        void onOptionsSelected(ArrayList<String> options);
    }

    /**
     * Height cap in pixels, applied in onMeasure; the default of -1 means no cap.
     */
    public int maxHeight = -1;

    /**
     * URL to load once the current load finishes. setHtml clears it, so set it after calling
     * setHtml to load a URL after that HTML.
     */
    public String pendingUrl;

    public BaseWebView(Context context) {
        super(context);
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * The page, pendingUrl and both listeners are cleared before teardown, so a bridge Runnable
     * that runs later finds null listeners and does nothing. destroy() comes last because the view
     * must not be used after it.
     */
    public void release() {

        setHtml(null);
        setTikuTimuWebListener(null);
        setOnSizeChangeListener(null);
        //先停止加载
        stopLoading();
        removeAllViewsInLayout();
        removeAllViews();
        //去掉WebViewClient
        setWebViewClient(null);
        //释放资源
        destroy();

    }

    /**
     * It is final, so subclasses cannot change what every constructor runs.
     */
    public final void initWebView() {
        addJavascriptInterface(new JsBridge(), "Callback");
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(false);
        ws.setSupportZoom(false);
        ws.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            //不允许混合内容
            ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String userAgent = ws.getUserAgentString();
        // The tag is appended with no separator, so an agent ending in "537.36" becomes
        // "537.36demoappAndroid".
        ws.setUserAgentString(userAgent + "demoappAndroid");
        setWebViewClient(new WebViewClient() {
            //页面加载完毕的回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished load, including one from setHtml, is followed by loading pendingUrl
                // if it is set; it is cleared first, so that load does not start itself again.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    String next = pendingUrl;
                    pendingUrl = null;
                    loadUrl(next);
                }
            }
        });

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //禁止长按事件
                return true;
            }
        });

    }

    /**
     * Loads the string as a page with no base URL, so relative links in it have nothing to resolve
     * against. pendingUrl is cleared first so an earlier request does not run after this HTML.
     */
    public void setHtml(final String html) {
        pendingUrl = null;
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with maxHeight 600, a measured height of 900 is clipped to 600 while 400 stays
        // 400; a cap of 0 collapses the view.
        if (maxHeight > -1 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public SizeChangeListener sizeChangeListener = null;

    public void setOnSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Called after the superclass has handled the change, with the new and old sizes in the
        // same order.
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, ow, oh);
        }
    }

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int ow, int oh);
    }

    public TimuWebListener timuWebListener = null;

    public void setTikuTimuWebListener(TimuWebListener timuWebListener) {
        this.timuWebListener = timuWebListener;
    }

    /**
     * Page script calls these as Callback.name(msg), each with a JSON string. The string is parsed
     * on the calling thread, and only the work that needs the UI is posted.
     */
    public class JsBridge {

        @JavascriptInterface
        public void clickAnswerImage(String msg) {
            // msg is ignored. The listener is read when the Runnable runs, so one that release
            // cleared in between is skipped.
            post(new Runnable() {
                @Override
                public void run() {
                    if (timuWebListener != null) {
                        timuWebListener.onAnswerImageClicked();
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickImage(String msg) {

            // Expects {"urls":[...],"position":n}. If "position" is missing or not a number, the
            // urls already read are kept and the preview opens at index 0; if "urls" is missing,
            // nothing opens.
            String[] urls = null;
            int position = 0;
            try {
                JSONObject obj = new JSONObject(msg);
                JSONArray array = obj.getJSONArray("urls");
                urls = new String[array.length()];
                for (int i = 0; i < urls.length; i++) {
                    urls[i] = array.getString(i);
                }
                position = obj.getInt("position");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty urls array opens nothing.
            if (urls != null && urls.length > 0) {

                final String[] urlArray = urls;
                final int finalPosition = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> urls = new ArrayList<>();
                        for (String url : urlArray) {
                            urls.add(url);
                        }
                        // The preview is started from whichever BaseActivity is marked as on top,
                        // not from this view's context; with none set, the tap is dropped.
                        BaseActivity topActivity = BaseActivity.mTopActivity;
                        if (topActivity != null) {
                            TimuImagesPreviewActivity.start(topActivity, urls, finalPosition);
                        }
                    }
                });
            }


        }

        @JavascriptInterface
        public void clickOption(String msg) {

            // Expects {"options":[i,...]} of zero-based indexes, mapped to letters by offset from
            // 'A'; for example [0,2] gives ["A","C"]. On a parse error the letters read so far are
            // still delivered, so the list may be empty.
            final ArrayList<String> options = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(msg);
                JSONArray array = object.getJSONArray("options");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    Integer position = array.getInt(i);
                    char c = (char) ('A' + position);
                    options.add("" + c);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            post(new Runnable() {
                @Override
                public void run() {
                    if (timuWebListener != null) {
                        timuWebListener.onOptionsSelected(options);
                    }
                }
            });

        }

        @JavascriptInterface
        public void toast(String msg) {
            try {
                JSONObject object = new JSONObject(msg);
                // With a null fallback plus the isEmpty check, a missing or empty "msg" shows no
                // toast; invalid JSON is only logged.
                final String message = object.optString("msg", null);
                if (!TextUtils.isEmpty(message)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getContext(), message, null, 0, 1);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}

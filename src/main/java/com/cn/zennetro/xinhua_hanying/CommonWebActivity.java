/*
 * Screen that shows a web page in a WebView, taking the address and header title from the intent's
 * "url" and "title" extras. onCreate stores both before initView runs. initView uses the title for
 * the header, sets up JavaScript and both clients, then loads the url last. Console messages,
 * progress, page starts and load errors go to LogUtil, and JavaScript alerts become a dialog that
 * cannot be cancelled. The back button clears the cache, calls loadUrl(null) and finishes the
 * activity.
 */
package com.cn.zennetro.xinhua_hanying;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.cn.zennetro.xinhua_hanying.utils.LogUtil;

public class CommonWebActivity extends BaseActivity {
    /**
     * The activity itself, kept so the anonymous client can build its alert dialog; inside that
     * client, this would mean the client.
     */
    private Context context;
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private String url;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_common_web);
        // No default is applied if an extra is missing.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // initView must run first, because it looks up backButton, which bindBackButton then uses.
        initView();
        bindBackButton();
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true argument clears disk-cached files as well as memory.
                webView.clearCache(true);
                webView.loadUrl(null);
                finish();
            }
        });
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_common_back);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        titleView.setText(title);

        webView = (WebView) findViewById(R.id.web_common);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // File URLs may not read other file URLs or content from any origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Lets scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                // ERROR is logged at debug level under the tag "error", WARNING as a warning, and
                // LOG and all other levels at info.
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtil.logDebugWithTag("error", "linenumber:" + consoleMessage.lineNumber() + ";message:" + consoleMessage.message());
                } else if (level == ConsoleMessage.MessageLevel.LOG) {
                    LogUtil.logInfo("console---linenumber:" + consoleMessage.lineNumber() + ";message:" + consoleMessage.message() + ";level:" +
                            "" + consoleMessage.messageLevel() + "");
                } else if (level == ConsoleMessage.MessageLevel.WARNING) {
                    LogUtil.logWarningWithTag("FMMapSdk_waring:", "linenumber:" + consoleMessage.lineNumber() + ";message:" + consoleMessage.message() + ";level:" + consoleMessage.messageLevel());
                } else {
                    LogUtil.logInfo("linenumber:" + consoleMessage.lineNumber() + ";message:" + consoleMessage.message() + ";level:" + consoleMessage.messageLevel() + "");
                }
                // True marks the message as handled, so WebView does not log it itself.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming releases the script that is paused on alert(). The dialog
                        // cannot be cancelled, so OK is the only way out, and the result is always
                        // confirmed.
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                // True tells WebView that this client is showing the alert.
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.logDebug("newProgress==" + newProgress);
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirm and prompt keep WebView's default handling.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.logDebug("onPageStarted---开始加载");
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On Lollipop and later the failing URL comes from the request; before that, the
                // view's current URL is logged instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.logDebug("onReceivedError---" + request.getUrl().toString() + "--" + "error:" + error);
                } else {
                    LogUtil.logDebug("onReceivedError-----error:" + view.getUrl());
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Older error callback. It logs the error code, description and failing URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logDebug("onReceivedError---" + "errorCode:" + errorCode + "description:" + description + "failingUrl:" + failingUrl);
            }
        });

        // Loading comes last, so the settings and both clients apply to the first page.
        webView.loadUrl(url);

    }
}

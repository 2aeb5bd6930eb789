package com.km.kitty.ui.feed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.AccountBindingActivity;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.activity.BasicActivity;
import com.km.kitty.activity.WalletActivity;
import com.km.kitty.fragment.BaseUserFragment;
import com.km.kitty.model.Banner;
import com.km.kitty.ui.activity.UserSpaceActivity;
import com.km.kitty.ui.activity.WorkDetailActivity;
import com.km.kitty.ui.activity.dub.DubActivity;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.ImagePickHelper;
import com.km.kitty.util.Logger;
import com.km.kitty.util.DeviceInfo;
import com.km.kitty.util.NetworkUtil;
import com.km.kitty.util.PackageUtil;
import com.km.kitty.views.LoadingTextView;
import com.km.kitty.views.ToastUtil;
import com.km.rtmplive.crop.FileUtil;
import com.km.rtmplive.crop.ImagePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseUserFragment implements View.OnClickListener {
    private final static String TAG = BaseWebViewActivity.class.getSimpleName();
    Button goBackButton;
    Button nextButton;
    LoadingTextView loadingTextView;

    /**
     * Pending callback of the single-file chooser path. It is non-null only between chooseFile and
     * its reply, and it is set to null after the reply so it is answered once.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback of the multi-file path. On cancel it gets an empty array, not null.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * 1 after chooseFile, 2 after chooseFiles, 0 before either; onActivityResult uses it to pick
     * which callback to answer.
     */
    private int fileChooserMode;

    /**
     * Tracks the activity's indeterminate progress indicator; ChromeClient sets it and onDestroy
     * resets it.
     */
    boolean progressShowing = false;
    protected WebView webView;
    String pageTitle;

    /**
     * URL loaded first, and the target of back presses when jumpToFirstPage is set.
     */
    protected String baseUrl;
    private String actionBarTitle;
    private boolean jumpToFirstPage = false;
    private boolean hideBottomTool = true;
    /**
     * When true, a successful report leaves the activity open instead of finishing it.
     */
    public boolean fromReportDialog = false;
    private LinearLayout noNetLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    /**
     * Each time the fragment becomes visible, asks the page to run its global reLoad function.
     * webView is null before onActivityCreated, so early calls do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (webView != null) {
                webView.loadUrl("javascript:reLoad()");
            }
        }
    }

    /**
     * Resume also triggers reLoad, so a visible fragment refreshes when it returns to the
     * foreground; this and the visibility hint can both fire close together.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(webView !=null){
            webView.loadUrl("javascript:reLoad()");
        }
    }

    /**
     * The jump and hide-tool flags default to true, so leaving them out gives back-to-base
     * behaviour and no bottom bar. getArguments() must be non-null or this throws.
     */
    private void loadArguments(Bundle arguments) {
        baseUrl = arguments.getString("base_webview_url");
        actionBarTitle = arguments.getString("actionbar_title");
        jumpToFirstPage = arguments.getBoolean("isJump2FirstPage", true);
        hideBottomTool = arguments.getBoolean("isNoShowBottomTool", true);
        fromReportDialog = arguments.getBoolean("isFromReportDialog", false);
    }

    /**
     * Optional hook. interceptUrl receives page titles from ChromeClient and handleUrl receives
     * navigation URLs; a true result from handleUrl skips all built-in scheme handling.
     */
    public interface UrlInterceptor {
        boolean interceptUrl(String url);
        boolean handleUrl(String url);
    }

    private UrlInterceptor urlInterceptor;

    public void setUrlInterceptor(UrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    /**
     * Called from onActivityCreated, once the view exists. Both clients and the JS bridge are
     * attached before loadUrl, so the first page already sees JSInterface and its events.
     */
    private void initViews() {
        loadArguments(getArguments());

        loadingTextView = ((LoadingTextView) getView().findViewById(R.id.loading_text));
        loadingTextView.setImageSrc(R.drawable.loading);

        noNetLayout = (LinearLayout) getView().findViewById(R.id.no_net_layout);
        getView().findViewById(R.id.base_webview_refresh_layout).setOnClickListener(this);
        // The no-network panel is set only here; the refresh click only reloads the WebView and
        // leaves the panel as it is.
        if (NetworkUtil.isNetworkAvailable()) {
            noNetLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }

        webView = (WebView) getView().findViewById(R.id.base_webview_wv);
        webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent(getActivity()));

        //底部的返回和前进工具条
        LinearLayout bottomTool = (LinearLayout) getView().findViewById(R.id.base_webview_tool_layout);
        // With the bar hidden, the buttons still exist and ChromeClient keeps updating their
        // enabled state.
        if (hideBottomTool) {
            bottomTool.setVisibility(View.GONE);
        }
        goBackButton = (Button) getView().findViewById(R.id.base_webview_goback_btn);
        nextButton = (Button) getView().findViewById(R.id.base_webview_next_btn);
        goBackButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both stay disabled until ChromeClient sees a page reach 100 and checks history.
        goBackButton.setEnabled(false);
        nextButton.setEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        // Pages call JsBridge through the global JSInterface object; only its @JavascriptInterface
        // methods are visible to them.
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");

        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(baseUrl);

        Logger.log(TAG,toString() + "  :  " + (baseUrl ==null));
    }

    /**
     * Called by ChromeClient with each non-empty page title, so the interceptor can react to it.
     */
    protected boolean interceptUrl(String url) {
        if(urlInterceptor != null && urlInterceptor.interceptUrl(url)) {
            return true;
        }

        return true;
    }

    /**
     * Prefixes are tested in order and the first match wins, with a JSON payload after the prefix.
     * For example, openuserpage:{"uid":42} opens the user space for uid 42. A parse error or
     * missing key leaves name null or the id at 0, so nothing opens. Any URL that matches no
     * prefix, including http and https, is loaded in this WebView.
     */
    protected boolean handleUrl(String url) {
        if(urlInterceptor != null && urlInterceptor.handleUrl(url)) {

        } else if (url.startsWith("goto:")) {
            String params = url.substring("goto:".length()).trim();
            JSONObject obj = null;
            String name = null;
            try {
                obj = new JSONObject(params);
                name = obj.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (name != null) {
                // Only the name imitationshow is acted on; other names do nothing.
                switch (name) {
                    case "imitationshow":
                        Intent i = new Intent(HSingApplication.getInstance(), DubActivity.class);
                        ActivityUtil.startActivity(HSingApplication.getInstance(), i);
                        break;

                }
            }

        } else if (url.startsWith("openuserpage:")) {
            String params = url.substring("openuserpage:".length()).trim();
            JSONObject obj = null;
            int uid = 0;
            try {
                obj = new JSONObject(params);
                uid = obj.getInt("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 0 also means the value was missing, so a uid of 0 never opens a page.
            if (uid != 0) {
                Intent i = new Intent(HSingApplication.getInstance(), UserSpaceActivity.class);
                i.putExtra("extra_uid", uid);
                ActivityUtil.startActivity(HSingApplication.getInstance(), i);
            }
        } else if (url.startsWith("openvideopage:")) {
            String params = url.substring("openvideopage:".length()).trim();
            JSONObject obj = null;
            int vid = 0;
            try {
                obj = new JSONObject(params);
                vid = obj.getInt("vid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (vid != 0) {
                Intent i = new Intent(HSingApplication.getInstance(), WorkDetailActivity.class);
                i.putExtra("video_id", vid);
                ActivityUtil.startActivity(HSingApplication.getInstance(), i);
            }
        } else if (url.startsWith("bind://")) {
            final Intent i = new Intent(HSingApplication.getInstance(), AccountBindingActivity.class);
            ActivityUtil.startActivity(HSingApplication.getInstance(),i);
        } else if (url.startsWith("wallet://")) {
            // Unlike the other schemes, this starts from the fragment's context and then closes
            // the hosting activity.
            startActivity(new Intent(getContext(), WalletActivity.class));
            getActivity().finish();
        } else {
            webView.loadUrl(url);
        }

        return true;
    }


    /**
     * Always consumes the back press, so the activity's own back handling never runs.
     */
    @Override
    public boolean handleBackPressed() {
        goBackOrFinish();
        return true;
    }

    /**
     * With jumpToFirstPage, a back press away from the base URL reloads the base URL, adding a
     * history entry, instead of stepping back; otherwise it steps back one entry. At the base URL,
     * or with no history, the activity finishes.
     */
    private void goBackOrFinish() {
        if (jumpToFirstPage) {
            if (!isAtBaseUrl() && webView.canGoBack()) {
                webView.loadUrl(baseUrl);
            } else {
                getActivity().finish();
            }
        } else {
            if (!isAtBaseUrl() && webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_webview_goback_btn:
                webView.goBack();
                break;
            case R.id.base_webview_next_btn:
                webView.goForward();
                break;
            case R.id.base_webview_refresh_layout:
                webView.reload();
                break;
        }
    }

    /**
     * Hides any progress indicator the page turned on, releases the picker helper, then stops,
     * clears the in-memory cache (false keeps disk files) and destroys the WebView, which must not
     * be used afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ((BasicActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        progressShowing = false;
        ImagePickHelper.release();

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(false);
            webView.destroy();
        }

        if(loadingTextView != null){
            loadingTextView.stopLoading();
        }
    }

    /**
     * Exact string match: a trailing slash or a redirect makes the current page count as not the
     * base URL.
     */
    private boolean isAtBaseUrl() {
        return baseUrl.equals(webView.getUrl());
    }


    /**
     * Share data reaches the activity only if it is a BaseWebViewActivity and is otherwise
     * dropped. WebClient passes null at every page start to reset it.
     */
    public void setBanner(Banner banner) {
        if(getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity)getActivity()).setShareBanner(banner);
        }
    }

    /**
     * Methods called by page JavaScript. WebView runs them off the UI thread, which is why
     * onPostComplete and share post Runnables to the WebView instead of touching it directly.
     */
    class JsBridge {

        /**
         * On success it shows thanks and finishes the activity unless it was opened from the
         * report dialog; on failure it shows the network tip.
         */
        @JavascriptInterface
        public void onReportComplete(boolean success) {
            if(success) {
                if(!fromReportDialog){
                    getActivity().finish();
                }
                ToastUtil.show(HSingApplication.getInstance(), R.string.thx_for_report_complain);
            } else {
                ToastUtil.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }

        /**
         * Puts page-supplied text on the clipboard as plain text with no label.
         */
        @JavascriptInterface
        public void onCopyComplete(String content) {
            final ClipboardManager cm = (ClipboardManager) HSingApplication.getInstance().getSystemService(HSingApplication.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText(null, content);
            cm.setPrimaryClip(clipData);

            ToastUtil.show(HSingApplication.getInstance(), R.string.copied);
        }

        /**
         * Sends the first clipboard item back into the page. A missing clip or an item with no
         * text throws inside the try and falls back to an empty string.
         */
        @JavascriptInterface
        public void onPostComplete() {
            final ClipboardManager c = (ClipboardManager) HSingApplication.getInstance().getSystemService(HSingApplication.CLIPBOARD_SERVICE);
            String content;
            try {
                content = c.getPrimaryClip().getItemAt(0).getText().toString();
            } catch(Exception e) {
                e.printStackTrace();
                content = "";
            }

            if (webView != null) {
                // Posted because loadUrl must run on the UI thread; PostScriptTask calls the
                // page's post function only for the app's own host.
                webView.post(new PostScriptTask(this, content));
            }
        }

        /**
         * Forwarded through postShare so the activity's share runs on the UI thread.
         */
        @JavascriptInterface
        public void share(final String title, final String desc, final String headImage, final String link) {
            postShare(title, desc, headImage, link);
        }

        /**
         * If neither listed package is installed, opens its store listing, with a web page as
         * fallback. Otherwise it launches the app by deep link: a non-empty schema is wrapped as
         * JSON naming a web-view controller, with the schema as base_webview_url, and appended to
         * the link prefix.
         */
        @JavascriptInterface
        public void onOpenAppComplete(String schema) {
            if ((!PackageUtil.isAppInstalled(HSingApplication.getInstance(), "com.es.hsing"))
                    && (!PackageUtil.isAppInstalled(HSingApplication.getInstance(), "com.km.hsing"))) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.vending");
                i.setData(Uri.parse("market://details?id=com.es.hsing"));
                // startActivity throws when the store package can't handle the intent; the
                // fallback intent names no package, so any app that can view the link may take it.
                try {
                    startActivity(i);
                } catch(Exception e) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://app.example"));
                    startActivity(i);
                }
            } else {
                String schemaString = "hsing://app.example/";
                if(!TextUtils.isEmpty(schema)) {
                    try {
                        JSONObject arg = new JSONObject();
                        arg.put("base_webview_url", schema);

                        JSONObject json = new JSONObject();
                        json.put("controller", "com.utalk.hsing.activity.BaseWebViewActivity");
                        json.put("property", arg);

                        schemaString += json.toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(schemaString));
                startActivity(i);
            }
        }

        /**
         * Builds a share-enabled Banner from the JSON keys title, desc, headImg and link and hands
         * it to the activity. A missing key becomes an empty string through optString, and
         * malformed JSON leaves the current banner unchanged.
         */
        @JavascriptInterface
        public void shareLink(String descriptor) {
            try {
                JSONObject json = new JSONObject(descriptor);

                Banner banner = new Banner();
                banner.mShareEnable = 1;
                banner.mShareTitle = json.optString("title");
                banner.mShareContent = json.optString("desc");
                banner.mShareImage = json.optString("headImg");
                banner.mShareUrl = json.optString("link");

                setBanner(banner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Outer fragment, exposed so PostScriptTask can reach its WebView and baseUrl.
         */
        final WebViewFragment fragment;

        private JsBridge() {
            this.fragment = WebViewFragment.this;
        }
    }

    private void postShare(final String shareTitle, final String shareContent, final String shareImage, final String shareLink) {
        webView.post(new ShareTask(this, shareTitle, shareContent, shareImage, shareLink));
    }

    /**
     * Stores mode 1 and the callback before starting the picker, because the reply comes later
     * through onActivityResult or CancelCallback. A second call before the reply replaces the
     * stored callback.
     */
    void chooseFile(ValueCallback<Uri> callback) {
        this.fileChooserMode = 1;
        this.uploadMessage = callback;

        ImagePicker.pickImage(getActivity(), new CancelCallback(this));
    }

    /**
     * Same as chooseFile but with mode 2 and the array callback, answered by ClearCallback when
     * dismissed.
     */
    void chooseFiles(ValueCallback<Uri[]> callback) {
        this.fileChooserMode = 2;
        this.uploadMessageArray = callback;

        ImagePicker.pickImage(getActivity(), new ClearCallback(this));
    }

    /**
     * A cancel with any request code answers the callback for the current mode: null for single,
     * an empty array for multiple. Otherwise code 3 turns ImagePicker's crop path into a Uri and
     * delivers it as a single Uri or a one-element array, and any other code goes to
     * ImagePicker.handleResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (fileChooserMode == 1) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            } else if (fileChooserMode == 2) {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(new Uri[0]);
                    uploadMessageArray = null;
                }
            }

            return;
        }

        switch (requestCode) {
            // result of the image picker started by chooseFile / chooseFiles
            case 3:
                // With null data nothing is answered and the callback stays stored.
                if (data != null) {
                    if (fileChooserMode == 1) {
                        if (uploadMessage != null) {
                            Uri uri = null;
                            if (data != null) {
                                // A result code other than OK or CANCELED gives a null Uri, which
                                // is answered as null here or as an empty array below.
                                if (getActivity().RESULT_OK == resultCode) {
                                    uri = FileUtil.getUriForPath(HSingApplication.getInstance(), ImagePicker.getCropPath());
                                }
                            }
                            uploadMessage.onReceiveValue(uri);
                            uploadMessage = null;
                        }
                    } else if (fileChooserMode == 2) {
                        if (uploadMessageArray != null) {
                            Uri uri = null;
                            if (data != null) {
                                if (getActivity().RESULT_OK == resultCode) {
                                    uri = FileUtil.getUriForPath(HSingApplication.getInstance(), ImagePicker.getCropPath());
                                }
                            }

                            if (uri != null ) {
                                uploadMessageArray.onReceiveValue(new Uri[]{uri});
                            } else {
                                uploadMessageArray.onReceiveValue(new Uri[0]);
                            }

                            uploadMessageArray = null;
                        }
                    }
                }
                break;

            default:
                ImagePicker.handleResult(getActivity(), requestCode, resultCode, data);
                break;
        }
    }
}

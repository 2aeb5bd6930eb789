/*
 * Routes WebView chrome events to the owning fragment. File-chooser requests from pages go to the
 * fragment's single- or multi-file picker. Load progress switches the activity's indeterminate
 * progress indicator, and at completion it refreshes the back and forward buttons. Non-empty
 * titles are stored and passed to the fragment's interceptUrl. It reads and writes the fragment's
 * package-private fields directly, so it relies on initViews having set the buttons and webView
 * before any page loads.
 */
package com.km.kitty.ui.feed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.km.kitty.activity.BasicActivity;

class ChromeClient extends WebChromeClient {
    final WebViewFragment fragment;

    ChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * These overloads are not part of the public WebChromeClient API; they are found by name,
     * which is why the unused warning is suppressed. Each one ignores the accept type and capture
     * hints.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        fragment.chooseFile(uploadMsg);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        fragment.chooseFile(uploadMsg);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        fragment.chooseFile(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        fragment.chooseFiles(filePathCallback);

        // Returning true keeps the callback pending; the fragment answers it later.
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Progress can arrive after detach or while the activity closes, and the activity casts
        // below would then fail or act on a dying window.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        // Without progressShowing the indicator would be switched on again at every progress step.
        if (!fragment.progressShowing) {
            ((BasicActivity) (fragment.getActivity())).setSupportProgressBarIndeterminateVisibility(true);
            fragment.progressShowing = true;
        }

        if (newProgress == 100) {
            ((BasicActivity) (fragment.getActivity())).setSupportProgressBarIndeterminateVisibility(false);
            fragment.progressShowing = false;

            fragment.goBackButton.setEnabled(fragment.webView.canGoBack());
            fragment.nextButton.setEnabled(fragment.webView.canGoForward());
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if(!TextUtils.isEmpty(title)) {
            fragment.pageTitle = title;

            super.onReceivedTitle(webView, title);

            fragment.interceptUrl(title);
        }
    }
}

/*
 * Builds a WebView page whose root view outlives view recreation, loads a forum URL that carries
 * the current user's ids, and bridges page scripts to native code. The picture flow runs in order:
 * pick opens an ImagePickerView over the web view, and confirmed paths queue up in pendingPaths.
 * compressNext then starts one ImageCompressThread at a time, and each result comes back through
 * onCompressDone or onCompressFailed, which post to the main thread and start the next. When the
 * queue is empty the picker is closed.
 */
package com.bralaro.sdks.game.community;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norretro.view.ImagePickerView;
import com.norretro.view.UploadListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.fragment.PageFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The forum in a web view: the topic list, or one topic when made with newInstance(topicId). The
 * page reaches the SDK through three JS objects: "WebBack" (back()), "WebHome" (home()) and
 * "WebImage" (pick(count, sizeLimit)), which opens the picture picker; each picked picture is
 * compressed when over sizeLimit bytes and handed to the page's onImagePicked(dataUrl).
 */
public class CommunityTopicFragment extends PageFragment {
    WebView webView;
    private FrameLayout rootView;
    /** Paths picked and not yet compressed. */
    Queue pendingPaths = new LinkedList();
    ImagePickerView imagePicker;
    /** How many more pictures may be picked for the post. */
    int pickCount;
    boolean compressing;

    public static CommunityTopicFragment newInstance(String topicId) {
        CommunityTopicFragment fragment = new CommunityTopicFragment();
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment comes back from the back stack its view is asked for again. Handing
        // back the same root keeps the loaded page, but a view may have only one parent, so it is
        // first taken off the old one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = new FrameLayout(getActivity());
        rootView.setBackgroundColor(0xffffffff);
        // A clickable root takes the touches that reach it, so they do not pass to views behind
        // the page.
        rootView.setClickable(true);
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // These names are the global objects the page's scripts call, so they must match the page.
        webView.addJavascriptInterface(new WebBackInterface(), "WebBack");
        webView.addJavascriptInterface(new WebHomeInterface(), "WebHome");
        webView.addJavascriptInterface(new WebImageInterface(), "WebImage");
        rootView.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        Bundle args = getArguments();
        if (args != null && args.getString("topic_id") != null) {
            // pageUrl already starts the query with lang and the ids, so the topic is appended
            // with "&"; a topic id "a b" is sent as "a+b".
            webView.loadUrl(pageUrl("/forum/topic") + "&topic_id=" + encode(args.getString("topic_id")));
        } else {
            showTopicList();
        }
        return rootView;
    }

    /**
     * Forum page URL with the player's ids.
     */
    private String pageUrl(String path) {
        String url = ServerConfig.getForumApiUrl() + path + "?lang=" + encode(java.util.Locale.getDefault().getLanguage());
        MobUserManager manager = MobUserManager.getInstance();
        MobUser user = manager != null ? manager.getCurrentUser() : null;
        if (user != null) {
            url += "&user_id=" + encode(user.getUserid()) + "&role_id=" + encode(user.getRoleId())
                    + "&server_id=" + encode(user.getServerId()) + "&token=" + encode(user.getToken());
        }
        return url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Shows the forum's topic list.
     */
    public void showTopicList() {
        if (webView != null) {
            webView.loadUrl(pageUrl("/forum"));
        }
    }

    /**
     * Loads the shown page again.
     */
    public void refreshTopics() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Opens the picker over the page for at most count pictures.
     */
    final void pickImages(int count, final int sizeLimit) {
        // A second pick while a picker is open is ignored, so only one picker and one queue run at
        // a time.
        if (imagePicker != null || getActivity() == null) {
            return;
        }
        pickCount = count;
        imagePicker = new ImagePickerView(getActivity(), 1);
        imagePicker.setMaxImagePickCount(count);
        imagePicker.setImagePickerListener(new UploadListener() {
            @Override
            public void onConfirm(String... paths) {
                for (String path : paths) {
                    pendingPaths.add(path);
                }
                // Example: pick(3, ...) followed by confirming two paths leaves pickCount at 1.
                pickCount -= paths.length;
                compressNext(sizeLimit);
            }

            @Override
            public void onCancel() {
                closePicker();
            }
        });
        rootView.addView(imagePicker, new FrameLayout.LayoutParams(-1, -1));
    }

    private void closePicker() {
        if (imagePicker != null) {
            rootView.removeView(imagePicker);
            imagePicker = null;
        }
    }

    /**
     * A thread is started only here, and this method is called again only from the done and failed
     * callbacks, so pictures are compressed one after another.
     */
    private void compressNext(int sizeLimit) {
        if (pendingPaths.isEmpty()) {
            compressing = false;
            closePicker();
            return;
        }
        compressing = true;
        new ImageCompressThread(this, sizeLimit).start();
    }

    /**
     * A picture could not be read (called on the compress thread): go on with the next one.
     */
    void onCompressFailed(final int sizeLimit) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                compressNext(sizeLimit);
            }
        });
    }

    /**
     * A picture is ready (called on the compress thread): the page gets it as a data URL.
     */
    void onCompressDone(File file, final int sizeLimit) {
        // The file is read and encoded on the compress thread, so only the loadUrl call runs on
        // the main thread.
        final String dataUrl = toDataUrl(file);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dataUrl != null && webView != null) {
                    // Base64 output contains no quote characters, so the data URL fits inside the
                    // single-quoted script argument.
                    webView.loadUrl("javascript:onImagePicked('" + dataUrl + "')");
                }
                compressNext(sizeLimit);
            }
        });
    }

    private static String toDataUrl(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by the file's length, and read may return fewer bytes than
            // asked, so it loops. If the stream ends early, only the bytes read are encoded, for
            // example 6 of a 10-byte file.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // NO_WRAP keeps the text on one line so it can go into a javascript: URL; the type is
            // always given as JPEG.
            return "data:image/jpeg;base64," + Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void runOnMain(Runnable r) {
        // With no activity the runnable is dropped, so a result that arrives after the page is
        // detached does nothing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    /**
     * The page's back: one community page back.
     */
    public class WebBackInterface {
        @JavascriptInterface
        public void back() {
            runOnMain(new WebBackRunnable(this));
        }
    }

    /**
     * The page's home: back to the community home.
     */
    public class WebHomeInterface {
        @JavascriptInterface
        public void home() {
            runOnMain(new WebHomeRunnable(this));
        }
    }

    /**
     * The page asks for pictures for a post.
     */
    public class WebImageInterface {
        @JavascriptInterface
        public void pick(final int count, final int sizeLimit) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    pickImages(count, sizeLimit);
                }
            });
        }
    }
}

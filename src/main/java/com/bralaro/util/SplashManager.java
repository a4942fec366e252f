/*
 * Fetches and stores splash screens. requestSplash records the activity, the download folder and
 * the caller's list of known splashes, then sends a signed request whose SplashCallback passes
 * each returned entry to handleSplash. handleSplash builds a SplashBo with a local picture path,
 * starts a background download when the image is not on disk yet, saves the record and removes the
 * matching id from splashList. All state is static and shared by every instance, so the last
 * requestSplash call sets the list and activity for every later handleSplash.
 */
package com.bralaro.util;

import android.app.Activity;
import android.text.TextUtils;

import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.SplashBo;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SplashManager {
    /**
     * Known splashes not yet matched by a server entry; requestSplash replaces it with the
     * caller's list, which is then changed in place.
     */
    static List splashList = new ArrayList();
    private static Activity activity;
    /**
     * Absolute path under the app's files directory, ending in /download/ so a file name can be
     * appended directly.
     */
    private static String downloadDir;

    public void requestSplash(Activity activity, List splashList) {
        // The caller's own list is kept, not a copy, so the removals in handleSplash are visible
        // to the caller.
        SplashManager.splashList = splashList;
        setUp(activity);

        // Client id, package name, platform and release environment identify the app to the
        // /splash endpoint.
        Hashtable params = new Hashtable();
        params.put("client_id", ServerConfig.clientId);
        params.put("package", activity.getPackageName());
        params.put("platform", "android");
        params.put("releasePlatform", CommonUtil.getEnvironmentName());

        AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/splash", params);
        request.setSignatureField("signature");
        request.setListener(new SplashCallback(this));
        request.execute();
    }

    // The activity and the download folder, also when a pushed entry comes before requestSplash.
    private static void setUp(Activity activity) {
        SplashManager.activity = activity;
        downloadDir = SplashManager.activity.getApplicationContext().getFilesDir()
                .getAbsolutePath() + "/download/";
    }

    public void handleSplash(JSONObject jsonObject) {
        if (downloadDir == null) {
            // Falls back to the SDK's current activity.
            setUp(BralaRoSDK.getInstance().getActivity());
        }
        try {
            SplashBo bo = new SplashBo();
            long startedAt = jsonObject.getLong("started_at");
            long endedAt = jsonObject.getLong("ended_at");
            int id = jsonObject.getInt("id");
            int status = jsonObject.getInt("status");
            JSONObject splashDataObj = jsonObject.getJSONObject("data");
            String pictureUrl = splashDataObj.getString("picture_url");
            String title = splashDataObj.getString("title");

            bo.setStartedAt(startedAt);
            bo.setEndedAt(endedAt);
            // The local path is downloadDir plus the URL's last segment, e.g. a URL ending in
            // /banner.png maps to the download folder plus banner.png; a URL with no slash uses
            // the whole string.
            bo.setPictureUrl(downloadDir
                    + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1,
                    pictureUrl.length()));
            bo.setHttpPictureUrl(pictureUrl);
            bo.setTitle(title);
            bo.setId(id);
            bo.setStatus(status);

            String filePath = downloadDir
                    + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1,
                    pictureUrl.length());
            // Only a non-empty URL whose file is not already on disk is downloaded, so each image
            // is fetched once. The download runs on its own thread, and this method does not wait
            // for it.
            if (!TextUtils.isEmpty(pictureUrl) && !fileExists(filePath)) {
                String fileName = pictureUrl.substring(
                        pictureUrl.lastIndexOf("/") + 1, pictureUrl.length());
                PictureDownloader downloader = new PictureDownloader(
                        pictureUrl, fileName, downloadDir);
                new Thread(downloader).start();
            }

            // The record is saved even before the picture exists; its path points to where the
            // file will land.
            SqlliteUtil.saveObject(bo, activity);

            if (splashList.size() > 0) {
                // Removes only the first entry with this id, and the break right after remove
                // stops the iteration over the changed list.
                for (Iterator iterator = splashList.iterator();
                     iterator.hasNext(); ) {
                    SplashBo splashBo = (SplashBo) iterator.next();
                    if (splashBo.getId() == id) {
                        splashList.remove(splashBo);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or parse error skips the whole entry, including the save.
            e.printStackTrace();
        }
    }

    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}

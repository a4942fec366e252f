/*
 * Lazily created singleton that opens the full-screen image picker dialog on the activity's UI
 * thread, either directly with type 0 or after a read-storage permission check with a chosen type.
 * It also builds the picker view for each dialog and keeps only the most recent one in dialogView.
 */
package com.bralaro.sdks.picker;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norretro.view.UploadListener;
import com.norretro.view.ImagePickerView;
import com.ixrodex.sdk.PermissionHelper;

public class DialogManager {
    private static DialogManager instance;

    private ImagePickerView dialogView;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }
    public ImagePickerView createDialogView(Activity activity,int type){
        return dialogView = new ImagePickerView(activity,type);
    }

    public void showDialog(final Activity activity, final UploadListener listener ) {
        // The two-argument dialog constructor used by this task gives type 0.
        activity.runOnUiThread(new ShowDialogTask(this, activity, listener));
    }

    public void showDialogWithPermission(final Activity activity, final UploadListener listener,final int type) {
        // Without read permission it requests it once, then PermissionRecheckTask checks again
        // after 1000 ms.
        if(PermissionHelper.hasPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE))
            activity.runOnUiThread(new ShowDialogWithTypeTask(this, activity, type, listener));
        else {
            // 无读取权限时先申请，1秒后重试
            PermissionHelper.requestPermissions(activity);
            // The recheck is posted to the main looper and runs after 1000 ms whether or not the
            // user has answered the permission prompt by then.
            new Handler(Looper.getMainLooper()).postDelayed(new PermissionRecheckTask(this, activity, listener, type), 1000);
        }
    }
}

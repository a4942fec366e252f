/*
 * Shows the announcement notice at most once: it is skipped when the user manager says it was
 * shown, otherwise marked shown after the attempt.
 */
package com.bralaro.sdks.game;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.NoticeDialog;

import org.json.JSONObject;

class NoticeDisplayTask implements Runnable{
    final NoticeDelayRunnable scheduler;

    NoticeDisplayTask(NoticeDelayRunnable scheduler) {
        this.scheduler = scheduler;
    }

    public void run() {
        try {
            MobUserManager userManager = MobUserManager.getInstance();
            if (!userManager.isHadShowNotice()) {
                JSONObject notice = userManager.getNoticeContent();
                // The dialog is created even without notice content; only a non-null notice makes
                // it display anything.
                NoticeDialog dialog = new NoticeDialog(scheduler.sdk.getActivity());
                if (notice != null) {
                    // The close button appears only when isShowClose is exactly "1"; a missing key
                    // yields an empty string, so false.
                    boolean isShowClose = "1".equals(notice.optString("isShowClose"));
                    dialog.setShowClose(isShowClose);
                    dialog.showContent(notice.optString("content"), "text/html; charset=UTF-8", null);
                }

                // Set even when the notice was null, so a later run will not retry.
                userManager.setHadShowNotice(true);
            }
        } catch (Exception e) {
            // Failures are only printed; the shown flag stays false if one happens before it is
            // set.
            e.printStackTrace();
        }
    }
}

/*
 * Redraws the rank list after RankInfoSyncListener has copied cached changes into its items; it is
 * run on the UI thread.
 */
package com.bralaro.sdks.game.community.adapter;

class NotifyDataRunnable implements Runnable {
    final RankInfoSyncListener owner;

    NotifyDataRunnable(RankInfoSyncListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}

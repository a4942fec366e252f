package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NormalLoginRegisterListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginRegisterListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        // Shows whatever view RegisterView.wasLoginToday returns for this context.
        this.loginView.showView(RegisterView.wasLoginToday(this.loginView.getContext()));
    }
}

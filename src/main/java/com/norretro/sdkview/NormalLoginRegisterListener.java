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
        // Replaces the login content with a new RegisterView for this context.
        this.loginView.showView(RegisterView.newInstance(this.loginView.getContext()));
    }
}

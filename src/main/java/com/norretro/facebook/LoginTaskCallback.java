package com.norretro.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Runs the waiting task after a successful Facebook login; a cancelled or failed login drops it.
 */
class LoginTaskCallback implements FacebookCallback<LoginResult> {

    private final Runnable task;

    LoginTaskCallback(Runnable task) {
        this.task = task;
    }

    @Override
    public void onSuccess(LoginResult result) {
        task.run();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}

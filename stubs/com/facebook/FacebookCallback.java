// Stand-in for the Facebook SDK (com.facebook): the callback a login or share reports to. Own
// code, only the members the SDK calls.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

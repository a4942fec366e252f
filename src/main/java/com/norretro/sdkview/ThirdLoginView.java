/*
 * Builds the third-party login page and sends all of its icons down one login path. create
 * inflates the layout and runs onReset, which tags each icon with its ThirdType and gives it a
 * ThirdLoginIconListener. A click calls loginWithThird with that type, and requestDidSuccess
 * closes the dialog once the answer has status 1.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.ThirdType;
import com.bralaro.dialog.DialogManager;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.ResourceUtil;

/**
 * Third-party login page: Facebook, Google and RC, each icon tagged with its ThirdType.
 */
public class ThirdLoginView extends BaseLinearLayout {

    public ThirdLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdLoginView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static ThirdLoginView create(Context context) {
        ThirdLoginView view = null;
        if (context != null) {
            view = (ThirdLoginView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_third_login"), null);
            // onReset needs the inflated icons, so it runs right after inflation and before the
            // view is returned.
            view.onReset();
        }
        return view;
    }

    @Override
    public void onReset() {
        bind("btn_third_facebook", ThirdType.facebook);
        bind("btn_third_google", ThirdType.google);
        bind("btn_third_rc", ThirdType.rc);
    }

    /**
     * Each id must exist in the layout, or findViewById returns null and setTag throws; the tag
     * set here is what ThirdLoginIconListener reads on click.
     */
    private void bind(String id, ThirdType type) {
        View icon = findViewById(ResourceUtil.getViewId(id));
        icon.setTag(type);
        icon.setOnClickListener(new ThirdLoginIconListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_third_login_title"));
    }

    /**
     * A third-party login that went through closes the dialog.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        super.requestDidSuccess(apiRequest, json);
        try {
            // Bad JSON or a status other than 1 keeps the page open, and the exception is only
            // printed.
            if (new MobUser(json).getStatus() == 1) {
                DialogManager.dismissCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

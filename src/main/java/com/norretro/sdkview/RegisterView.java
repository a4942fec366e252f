/*
 * Registration form view. onReset binds the account field and the two password fields and attaches
 * the focus, text, checkbox, submit and agreement listeners, so it must run after inflation and
 * before any field is read. The helpers check an email, clean an account name and grade a
 * password's length for callers elsewhere. When a registration request succeeds, the typed email
 * is added to the response, which is stored as the current account. The dialog is then closed and
 * the game resumed before login success is reported.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrodex.sdk.push.PushClient;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.DialogManager;
import com.bralaro.request.ApiRequest;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterView extends BaseLinearLayout {

    /**
     * These three fields are bound in onReset and are null until then, so validateEmail and
     * requestDidSuccess need onReset to have run first.
     */
    EditText accountEdit;
    EditText passwordEdit;
    EditText commitPasswordEdit;

    public RegisterView() {
        // Takes its context from the SDK singleton's current activity.
        super(BralaRoSDK.getInstance().getActivity());
    }

    public RegisterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Context context) {
        super(context);
    }

    @Override
    public void onReset() {
        this.accountEdit = ((EditText) findViewById(getViewId("account_edit")));
        this.accountEdit.setOnFocusChangeListener(new RegisterFocusListener(this));
        this.accountEdit.addTextChangedListener(new RegisterTextWatcher(this));
        this.passwordEdit = ((EditText) findViewById(getViewId("passwd_edit")));
        // Sets both password fields to the default typeface instead of whatever font the layout's
        // input type would pick.
        this.passwordEdit.setTypeface(Typeface.DEFAULT);
        this.commitPasswordEdit = ((EditText) findViewById(getViewId("commit_passwd_edit")));
        this.commitPasswordEdit.setTypeface(Typeface.DEFAULT);
        TextView btnRegister = (TextView) findViewById(ResourceUtil.getViewId("btnRegister"));
        CheckBox checkBox = (CheckBox) findViewById(ResourceUtil.getViewId("policy_checkbox"));
        // The checkbox listener is given the register button, and the agreement text listener
        // below is given the checkbox.
        checkBox.setOnCheckedChangeListener(new RegisterCheckBoxListener(this, btnRegister));
        btnRegister.setOnClickListener(new RegisterSubmitListener(this));
        findViewById(ResourceUtil.getViewId("txtAgreement")).setOnClickListener(new RegisterPolicyListener(this, checkBox));
    }

    /**
     * Returns true only for a non-empty string that passes isValidEmail. A null or empty value
     * shows the account field's hint as the warning, and a malformed value shows the format-error
     * string; both return false.
     */
    final boolean validateEmail(String email) {
        boolean validateFlag = false;
        if ((email == null) || (email.length() == 0)) {
            showTipWithWarning(this.accountEdit, this.accountEdit.getHint().toString());
        } else {
            if (!isValidEmail(email)) {
                showTipResWithWarning(this.accountEdit, getStringId("okgame_email_format_error"));
            } else {
                validateFlag = true;
            }
        }
        return validateFlag;
    }

    public static String filterAccountName(String accountName) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9.@_-]");
        Matcher matcher = pattern.matcher(accountName);
        accountName = matcher.replaceAll("").trim();
        return accountName.toLowerCase();
    }

    /**
     * Returns one of three codes: 0 for null or empty, -1 for one to five characters, 1 for six or
     * more; e.g. "abc" gives -1 and "abcdef" gives 1.
     */
    final int checkPasswordLength(String password) {
        if ((password == null) || (password.length() == 0)) {
            return 0;
        }
        if (password.length() < 6) {
            return -1;
        }
        return 1;
    }

    public static RegisterView newInstance(Context context) {
        RegisterView registerView = null;
        if (context != null) {
            // Inflates without a parent. onReset runs here because it needs the inflated children.
            // A null context returns null.
            registerView = (RegisterView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_register"), null);
            registerView.onReset();
        }
        return registerView;
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_reg_account"));
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String data) {
        super.requestDidSuccess(request, data);
        MobUser user = new MobUser(data);
        // Only status 1 is handled; any other status saves nothing and leaves the form open.
        if (user.getStatus() == 1) {
            try {
                String email = this.accountEdit.getText().toString().trim();
                // Parses the raw response again so the trimmed email can be written into its data
                // object before the whole JSON is saved under the user id. A missing data object
                // throws, and every later step is skipped.
                JSONObject json = new JSONObject(data);
                JSONObject dataObject = json.getJSONObject("data");
                dataObject.put("email", email);
                user.setEmail(email);
                json.put("data", dataObject);
                MobUserManager mobUserManager = MobUserManager.getInstance();
                mobUserManager.saveAccount(user.getUserid(), json.toString());
                mobUserManager.setCurrentUser(user);

                showTipResource(getStringId("vsgm_tony_reg_success"));
                DialogManager.dismissCurrent();

                PushClient.getInstance(getContext()).register();
                BralaRoSDK.getInstance().resumeGame(null);
                BralaRoSDK.getInstance().showNoticeDialog();
                mobUserManager.setIsLoginIng(false);

                onLoginSuccess(user, 0, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

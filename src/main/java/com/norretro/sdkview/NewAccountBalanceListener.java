/*
 * Writes each funds value from a FundsCallback notification as decimal text into the account
 * view's money field.
 */
package com.norretro.sdkview;

import com.norretro.pay.FundsCallback;

class NewAccountBalanceListener implements FundsCallback {
    final NewAccountView accountView;

    NewAccountBalanceListener(NewAccountView view) {
        this.accountView = view;
    }

    @Override
    public void onFundsChanged(int funds) {
        this.accountView.accountMoneyText.setText(String.valueOf(funds));
    }
}

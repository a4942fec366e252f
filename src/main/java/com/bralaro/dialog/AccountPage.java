/*
 * Lists the three account pages: login, account update and password change.
 */
package com.bralaro.dialog;

public enum AccountPage {
  Login, UpdateAccount, ChangePassword
}

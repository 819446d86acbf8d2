/*
 * Passes the clicked view and a stored dialog to LoginActivity.sendCaptchaAnswer; both are held as
 * Object and cast on each click, so a wrong type fails only then.
 */
package com.solvaza.solvaza;

import android.support.v7.app.AlertDialog;

final class LoginClickListener implements android.view.View.OnClickListener
{
  private final Object activity;
  private final Object dialog;

  private final void handleClick(android.view.View arg)
  {
    ((LoginActivity)activity).sendCaptchaAnswer((AlertDialog)dialog, arg);
  }

  public LoginClickListener(Object activity, Object dialog)
  {
      this.activity = activity;
      this.dialog = dialog;
  }

  @Override
  public final void onClick(android.view.View arg)
  {
    handleClick(arg);
  }
}

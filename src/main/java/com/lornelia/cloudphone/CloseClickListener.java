/*
 * Closes the given dialog on click, with no further action on ChangeTimeActivity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener
{
  private final Dialog dialog;
  final ChangeTimeActivity activity;

  CloseClickListener(ChangeTimeActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    this.dialog.dismiss();
  }
}

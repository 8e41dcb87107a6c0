/*
 * Focus listener that restyles one input row on the account info screen. Gaining focus switches
 * the row to the focused background and shows the icon when the field holds text. Losing focus
 * restores the plain background and hides the icon.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 封装输入框的焦点监听器的具体实现,管理AccountInfoActivity层级非静态类中的OnFocusChangeListener对象
 */
class AccountInfoFocusListener implements View.OnFocusChangeListener {

    final AccountInfoActivity activity;
    private final LinearLayout layout;
    private final EditText text;
    private final ImageView icon;

    AccountInfoFocusListener(AccountInfoActivity activity, LinearLayout layout, EditText text, ImageView icon) {
        this.activity = activity;
        this.layout = layout;
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.setBackgroundResource(R.drawable.shape_edit_focus_bg);
            // Text made only of whitespace counts as empty, so the icon keeps its current
            // visibility; focusing alone never hides it.
            if (!text.getText().toString().trim().equals("")) {
                icon.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setBackgroundResource(R.drawable.shape_edit_bg);
            icon.setVisibility(View.INVISIBLE);
        }
    }
}

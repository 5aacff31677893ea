/*
 * Backs a login screen with a user ID field, a password field, a login button and a
 * forgotten-password button, all inflated from login_first in onCreateView. Two text watchers tie
 * the fields together: typing a user ID clears the password unless tempPassword holds a value, and
 * emptying either field refills it once from its temp value. The login button checks both fields
 * in order and hands non-empty input to the hosting LoginActivity, so the fragment only works
 * inside that activity.
 */
package com.example.xinfengis.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.ForgetPasswordActivity;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.utils.tool.FastDoubleClickUtil;

public class LoginFristFragment extends Fragment {
    private EditText userIDEdit;
    private EditText userPasswordEdit;
    private Button loginButton;
    private Button fg_psd;
    /**
     * Values to put back into the fields when they are emptied; null or empty means nothing to
     * restore, and each is reset to an empty string after one restore.
     */
    private String tempUserID;
    private String tempPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_first, container, false);

        userIDEdit = view.findViewById(R.id.UserInput);
        userPasswordEdit = view.findViewById(R.id.passwordInput);
        loginButton = view.findViewById(R.id.loginButton);
        fg_psd=view.findViewById(R.id.fg_psd);

        userIDEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                //如果用户名文本被更改，则密码要被清空
                if (s.length() == 0) {
                    // setText re-enters this watcher with non-empty text, so the else branch runs
                    // and may clear the password; the held value is then emptied so later clears
                    // are not refilled.
                    if (tempUserID != null && !tempUserID.equals("")) {
                        userIDEdit.setText(tempUserID);
                        tempUserID = "";
                    }
                } else {
                    // A held password keeps the password field from being wiped while the user ID
                    // changes.
                    if (tempPassword == null || tempPassword.equals("")) {
                        userPasswordEdit.setText("");
                    }
                }
            }
        });


        userPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                if (s.length() == 0) {
                    if (tempPassword != null && !tempPassword.equals("")) {
                        userPasswordEdit.setText(tempPassword);
                        tempPassword = "";
                    }
                }
            }
        });

        //监听登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is dropped when FastDoubleClickUtil reports a double tap, so one tap
                // cannot start two logins; the user ID is checked before the password, so with
                // both empty only the missing-name message shows.
                if (!FastDoubleClickUtil.fastDoubleClick()) {
                    String userPhone = userIDEdit.getText().toString();
                    String userPassword = userPasswordEdit.getText().toString();
                    //用户名或密码字段为空
                    if (userPhone.equals("")) {
                        ((LoginActivity) getActivity()).showMsg(R.string.toast_namenull);
                    } else if (userPassword.equals("")) {
                        ((LoginActivity) getActivity()).showMsg(R.string.toast_mimanull);
                    } else {
                        //账号密码都不为空，从activity获取登录的方法去登录
                        ((LoginActivity) getActivity()).login(userPhone, userPassword);
                    }
                }
            }
        });

        fg_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }


}

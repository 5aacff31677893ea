/*
 * Backs a school login screen where a spinner picks the school before the user ID and password are
 * sent to the hosting LoginActivity. onCreateView binds the views, keeps the spinner disabled and
 * asks the activity to load schools; showSchoolList later fills and enables the spinner, and its
 * listener records the chosen school in two fields that the login button reads. The same watcher
 * coupling between user ID and password as in LoginFristFragment applies. Typed text survives
 * pause and resume through savedUserID and savedPassword, which also go into the saved-state
 * Bundle.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.ForgetPasswordActivity;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.adapter.SchoolAdapter;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.utils.tool.FastDoubleClickUtil;

import java.util.List;

public class LoginSecondFragment extends Fragment {
    private Spinner schoolSelect;
    private EditText userIDEdit;
    private EditText userPasswordEdit;
    private Button loginButton;
    private Button fg_psd;
    private String tempUserID;
    private String tempPassword;
    /**
     * Set only by the spinner listener in showSchoolList; both stay null until a school is
     * selected and are passed to login as they are.
     */
    private String selectedSchoolName;
    private String selectedSchoolID;
    /**
     * Copies of the field text taken in onPause and written back in onResume; they are also the
     * values stored in the saved-state Bundle under the keys read back in onCreateView.
     */
    private String savedUserID;
    private String savedPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_second, container, false);

        schoolSelect = view.findViewById(R.id.schoolSelect);
        userIDEdit = view.findViewById(R.id.UserInput);
        userPasswordEdit = view.findViewById(R.id.passwordInput);
        loginButton = view.findViewById(R.id.loginButton);
        fg_psd = view.findViewById(R.id.fg_psd);
        // The spinner stays disabled until showSchoolList supplies a list.
        schoolSelect.setEnabled(false);

        // A fresh start uses empty strings; a restored start takes the Bundle values written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            savedUserID = "";
            savedPassword = "";
        } else {
            savedUserID = savedInstanceState.getString("savedUserID");
            savedPassword = savedInstanceState.getString("savedPassword");
        }



        //调用方法以初始化学校列表
        ((LoginActivity) getActivity()).initSchoolList();

        // Emptying the field refills it once from tempUserID; any other change clears the password
        // unless tempPassword is set.
        userIDEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                //如果用户名文本被更改，则密码要被清空
                if (s.length() == 0) {
                    if (tempUserID != null && !tempUserID.equals("")) {
                        userIDEdit.setText(tempUserID);
                        tempUserID = "";
                    }
                } else {
                    if (tempPassword == null || tempPassword.equals("")) {
                        userPasswordEdit.setText("");
                    }
                }
            }
        });

        userPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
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
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                // The school ID and name are read at click time, so login gets whatever the
                // spinner last reported, or null if nothing was selected.
                if (!FastDoubleClickUtil.fastDoubleClick()) {
                    String schoolID = selectedSchoolID;
                    String schoolName = selectedSchoolName;
                    String userPhone = userIDEdit.getText().toString();
                    String userPassword = userPasswordEdit.getText().toString();
                //用户名或密码字段为空
                if (userPhone.equals("")) {
                    ((LoginActivity) getActivity()).showMsg(R.string.toast_namenull);
                } else if (userPassword.equals("")) {
                    ((LoginActivity) getActivity()).showMsg(R.string.toast_mimanull);
                } else {
                    //账号密码都不为空，从activity获取登录的方法去登录
                    ((LoginActivity) getActivity()).login(schoolID,schoolName,userPhone ,userPassword);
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

        //返回这个 view 以显示出来
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Writes the saved text back each time the fragment resumes, replacing the current field
        // text, and gives the user ID field focus; the step is skipped when the views are not
        // bound.
        if (userIDEdit != null && userPasswordEdit != null) {
            userIDEdit.setText(savedUserID);
            userIDEdit.setFocusable(true);
            userIDEdit.requestFocus();
            userIDEdit.setFocusableInTouchMode(true);

            userPasswordEdit.setText(savedPassword);
        }
    }

    public void onPause() {

        // Reads the fields into the saved copies so onResume and onSaveInstanceState use the text
        // present at pause.
        this.savedUserID = userIDEdit.getText().toString();
        this.savedPassword = userPasswordEdit.getText().toString();
        super.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("savedUserID", savedUserID);
        outState.putString("savedPassword", savedPassword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * An adapter is set and the spinner enabled even for a null or empty list, in which case a
     * no-school message shows and no selection listener is attached.
     */
    public void showSchoolList(final List<School> schoolList) {

        SchoolAdapter schoolAdapter = new SchoolAdapter(getActivity(), 0, schoolList);
        schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schoolSelect.setAdapter(schoolAdapter);
        schoolSelect.setEnabled(true);

        if (schoolList == null || schoolList.size() == 0) {

            ((LoginActivity) getActivity()).showMsg(R.string.toast_noschool);
        } else {

            //为学校选择列表设置项目选择监听
            schoolSelect.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the chosen position back to the same list given to the adapter: picking
                    // position 2 sets the name and ID from schoolList.get(2).
                    selectedSchoolName = schoolList.get(position).getSchoolName();
                    selectedSchoolID = schoolList.get(position).getSchoolID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        schoolSelect.setEnabled(true);
    }
}

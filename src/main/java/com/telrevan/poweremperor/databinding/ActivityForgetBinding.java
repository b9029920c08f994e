package com.telrevan.poweremperor.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevan.poweremperor.R;

/**
 * The binding class the data binding compiler makes for the layout activity_forget: a field for
 * each view with an id that the screen uses.
 */
public class ActivityForgetBinding extends ViewDataBinding {
    public final TextView tvSend;
    public final EditText etPhone;
    public final EditText etCode;
    public final EditText etPwd;
    public final EditText etPwdPro;

    protected ActivityForgetBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        tvSend = root.findViewById(R.id.tv_send);
        etPhone = root.findViewById(R.id.et_phone);
        etCode = root.findViewById(R.id.et_code);
        etPwd = root.findViewById(R.id.et_pwd);
        etPwdPro = root.findViewById(R.id.et_pwd_pro);
    }

    public static ActivityForgetBinding bind(View view) {
        return new ActivityForgetBinding(null, view, 0);
    }
}

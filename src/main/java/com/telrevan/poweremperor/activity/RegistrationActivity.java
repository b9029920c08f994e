package com.telrevan.poweremperor.activity;

import com.telrevan.poweremperor.Url;

/**
 * Registration screen: the same form, checks and SMS code as the password reset, posted to the
 * register address; it closes on code 200.
 */
public class RegistrationActivity extends ForgetActivity {
    @Override
    protected String getSubmitUrl() {
        return Url.REGISTER;
    }
}

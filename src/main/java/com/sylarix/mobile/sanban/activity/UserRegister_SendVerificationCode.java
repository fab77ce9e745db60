/*
 * Shows the verification-code registration layout with the same title string as
 * UserRegisterActivity; onClick does nothing for any view, as its switch has only a default case.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;

public class UserRegister_SendVerificationCode extends GXBaseToolbarActivity implements View.OnClickListener {

    @Override
    public int layoutResID() {
        return R.layout.activity_user_regist_sendcode;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.regist_getverificationvode_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}

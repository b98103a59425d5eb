/*
 * Guest-login prompt page. One button goes back to the login home, and the other logs in through
 * LoginManager, passing its own view tag as the platform name.
 */
package com.brirator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirator.core.ui.LoginManager;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.ui.widget.PixelationTextView;
import com.brirator.seaui.R;

/**
 * Doesn't override onBackPressed, so the system back key pops just this page's entry through
 * BaseFragment.
 */
public class AlertGusetLoginFragment extends BaseFragment implements View.OnClickListener, PixelationTextView.OnHtmlClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert_guestlogin;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.alertguest_guest).setOnClickListener(this);
        getView().findViewById(R.id.alertguest_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OTHER, in any case, returns home; every other tag is handed unchanged to userLogin.
        if("OTHER".equalsIgnoreCase(v.getTag().toString())){
            popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
        } else {
            LoginManager.getInstance().userLogin(v.getTag().toString());
        }
    }

    @Override
    public void onHtmlClick(String link, String originLink) {}
}

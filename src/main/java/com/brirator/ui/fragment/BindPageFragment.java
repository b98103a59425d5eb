/*
 * Account-binding page. Back returns to the login home and skip carries on as guest. The bind
 * items start a bind through LoginManager, with each item's view tag naming the platform.
 */
package com.brirator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirator.core.ui.LoginManager;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.ui.widget.PixelationTextView;
import com.brirator.seaui.R;

public class BindPageFragment extends BaseFragment implements View.OnClickListener, PixelationTextView.OnHtmlClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_page;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.btn_back).setOnClickListener(this);
        getView().findViewById(R.id.bind_item_google).setOnClickListener(this);
        getView().findViewById(R.id.bind_item_facebook).setOnClickListener(this);
        getView().findViewById(R.id.bind_btn_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and skip are matched by id; any other clicked view must carry a tag, which is
        // passed to userBind.
        if (R.id.btn_back == v.getId()) {
            popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
        } else if (R.id.bind_btn_skip == v.getId()) {
            LoginManager.getInstance().continueGuest();
        } else {
            LoginManager.getInstance().userBind(v.getTag().toString());
        }
    }

    @Override
    public void onHtmlClick(String link, String originLink) {

    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the on-screen back button, returning to the login home.
        popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
    }
}

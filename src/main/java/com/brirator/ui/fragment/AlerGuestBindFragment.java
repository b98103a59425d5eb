/*
 * Guest-bind prompt page. One button opens the bind page with a slide and the other carries on as
 * guest through LoginManager, while back returns to the login home.
 */
package com.brirator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirator.core.ui.LoginManager;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.ui.widget.PixelationTextView;
import com.brirator.seaui.R;
import com.brirator.ui.SdkUiActivity;

public class AlerGuestBindFragment extends BaseFragment implements View.OnClickListener, PixelationTextView.OnHtmlClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert_guestbind;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners go on once the activity exists; onClick tells the buttons apart by view tag,
        // not id.
        getView().findViewById(R.id.alertbind_guest).setOnClickListener(this);
        getView().findViewById(R.id.alertbind_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is compared case-insensitively, and any tag other than BIND falls to the guest
        // branch.
        if("BIND".equalsIgnoreCase(v.getTag().toString())){
            ((SdkUiActivity)getActivity()).addFragment(UIConfig.TAG_PAGE_BIND, null, true);
        } else {
            LoginManager.getInstance().continueGuest();
        }
    }

    @Override
    public void onHtmlClick(String link, String originLink) {}

    @Override
    public void onBackPressed() {
        // Returns to the login home, clearing every page stacked above it rather than a single
        // entry.
        popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
    }
}

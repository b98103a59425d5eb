/*
 * Login home page. Each platform item starts a login only while the agreement box is checked, and
 * a guest tap may first go to a confirmation page. Links in the agreement text open the terms or
 * privacy page in the web view page. Items are found by view tag, so those tags are also the
 * platform names sent to LoginManager.
 */
package com.brirator.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.ui.LoginManager;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.ui.widget.PixelationTextView;
import com.brirator.core.widget.LyToast;
import com.brirator.seaui.R;
import com.brirator.ui.SdkUiActivity;

public class LoginPageFragment extends BaseFragment implements View.OnClickListener, PixelationTextView.OnHtmlClickListener {
    /**
     * Agreement checkbox, read on every click to decide whether any login may start.
     */
    private CheckBox checkBox;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_page;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        checkBox = getView().findViewById(R.id.checkbox_agreement);

        PixelationTextView textView = getView().findViewById(R.id.lb_agreement);
        textView.setOnHtmlClickListener(this);

        // Only these four platforms are wired; a layout lacking an item for one simply skips it,
        // so a layout can show any subset.
        for (PlatformDef platformDef : new PlatformDef[]{PlatformDef.HUAWEI, PlatformDef.GUEST, PlatformDef.FB, PlatformDef.GP}) {
            View itemView = getView().findViewWithTag(platformDef.getPlatformName());
            if(itemView != null){
                itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Without agreement nothing else runs: a toast is shown and the click ends there.
        if (!checkBox.isChecked()) {
            LyToast.showShortTimeToast(getContext(), getString(R.string.tips_alert_agreement));
            return;
        }

        if (PlatformDef.GUEST.getPlatformName().equals(v.getTag().toString())) {
            // When isGuestLoginLast is false, a guest tap opens the guest confirmation page
            // instead of logging in. When it is true, the click falls through to userLogin
            // directly.
            if(!LoginManager.getInstance().isGuestLoginLast()){
                ((SdkUiActivity)getActivity()).addFragment(UIConfig.TAG_PAGE_ALERTGUEST, null, true);
                return;
            }
        }

        LoginManager.getInstance().userLogin(v.getTag().toString());

    }

    @Override
    public void onHtmlClick(String link, String originLink) {
        // The link text picks the URL resource. Any other link leaves the bundle without a url,
        // yet the web view page still opens.
        Bundle args = new Bundle();
        if("termsofservice".equalsIgnoreCase(link)){
            args.putString("url", ResourceUtil.findStringByName("url_termsofservice"));
        } else if("privacypolicy".equalsIgnoreCase(link)){
            args.putString("url", ResourceUtil.findStringByName("url_privacypolicy"));
        }
        ((SdkUiActivity)getActivity()).addFragment(UIConfig.TAG_PAGE_WEBVIEW, args, true);
    }
}

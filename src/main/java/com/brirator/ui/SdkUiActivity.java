/*
 * Hosts the SDK's login pages as fragments in one container. It also relays window focus, activity
 * results and permission results to the SDK event bus. The intent names the first page under
 * UIConfig.KEY_ACTIVITY_PAGE, and fragments move to later pages through addFragment. Back presses
 * go first to a showing loading dialog, then to a page other than the login home, and on the home
 * page they cancel the login.
 */
package com.brirator.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.ui.LoginManager;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.seaui.R;
import com.brirator.ui.fragment.AlerGuestBindFragment;
import com.brirator.ui.fragment.AlertGusetLoginFragment;
import com.brirator.ui.fragment.BaseFragment;
import com.brirator.ui.fragment.BindPageFragment;
import com.brirator.ui.fragment.LoginPageFragment;
import com.brirator.ui.fragment.WebViewFragment;

public class SdkUiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so its window changes are made before any
        // content is attached.
        ScreenUtil.getInstance(this).requestFullScreen(this);
        super.onCreate(savedInstanceState);
        try {
            int sdkOrientation = ScreenUtil.getInstance(this).getLauncherOrientation(this);
            // The orientation is only changed when it differs, and a failure is just logged, so
            // the page still opens.
            if(this.getRequestedOrientation() != sdkOrientation){
                this.setRequestedOrientation(sdkOrientation);
            }
        }catch (Exception ex){
            LyLog.e("设置屏幕方向失败： " + ex.getMessage());
        }

        setContentView(R.layout.sdkui_activity);

        // On a restore the fragment manager brings back the earlier pages itself, so the first
        // page is added only on a fresh start.
        if(savedInstanceState == null){
            String pageTag = getIntent().getStringExtra(UIConfig.KEY_ACTIVITY_PAGE);
            addFragment(pageTag, null, false);
        }
    }

    /**
     * A page already in the manager under pageTag is reused and shown again; otherwise one is
     * created for the known tags and added with args. The current page is hidden rather than
     * removed, so its view state survives. For example, going from login home to bind stacks one
     * entry, and popping it reshows home.
     */
    public void addFragment(String pageTag, Bundle args, boolean hasAnim){
        BaseFragment curFragment = getCurFragment();
        // Asking for the page already in the container does nothing, so a repeated tap doesn't
        // stack transactions.
        if(curFragment != null && TextUtils.equals(pageTag, curFragment.getTag())){
            return;
        }
        BaseFragment targetFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(pageTag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(hasAnim){
            // Sets the enter and exit pair for moving forward, and the pop pair played when the
            // back stack is popped.
            transaction.setCustomAnimations(
                    ResourceUtil.findAnimIdByName("fragment_slide_left_in"),
                    ResourceUtil.findAnimIdByName("fragment_slide_left_out"),
                    ResourceUtil.findAnimIdByName("fragment_slide_right_in"),
                    ResourceUtil.findAnimIdByName("fragment_slide_right_out"));
        }
        if(curFragment != null){
            transaction.hide(curFragment);
        }

        if(targetFragment == null){
            // The login home is the only page added without a back stack entry, so popping
            // everything leaves it as the base.
            if(TextUtils.equals(pageTag, UIConfig.TAG_PAGE_LOGIN_HOME)){
                targetFragment = BaseFragment.newInstance(LoginPageFragment.class);
            } else if(TextUtils.equals(pageTag, UIConfig.TAG_PAGE_BIND)){
                targetFragment = BaseFragment.newInstance(BindPageFragment.class);
                transaction.addToBackStack(null);
            } else if(TextUtils.equals(pageTag, UIConfig.TAG_PAGE_ALERTGUEST)){
                targetFragment = BaseFragment.newInstance(AlertGusetLoginFragment.class);
                transaction.addToBackStack(null);
            } else if(TextUtils.equals(pageTag, UIConfig.TAG_PAGE_ALERTGUESTBIND)){
                targetFragment = BaseFragment.newInstance(AlerGuestBindFragment.class);
                transaction.addToBackStack(null);
            } else if(TextUtils.equals(pageTag, UIConfig.TAG_PAGE_WEBVIEW)){
                targetFragment = BaseFragment.newInstance(WebViewFragment.class);
                transaction.addToBackStack(null);
            }
            // Only a newly created page receives args; a reused page keeps the arguments it was
            // first given.
            targetFragment.setArguments(args);
            transaction.add(R.id.container, targetFragment, pageTag);
        }
        transaction.show(targetFragment);
        // Commits even after state has been saved, rather than throwing, at the risk of losing
        // this change on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Relayed as a lifecycle event so other SDK code can react without holding this activity.
        SdkEventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameWindowFocusChanged)
                .activity(this)
                .hasFocus(hasFocus).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from here reach other SDK code only through this event.
        SdkEventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onSdkActivityResult)
                .activity(this)
                .requestCode(requestCode)
                .resultCode(resultCode)
                .data(data).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkEventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onRequestPermissionsResult)
                .activity(this)
                .requestCode(requestCode)
                .permissions(permissions)
                .grantResults(grantResults).build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources resolve through the context from ResourceUtil.changeLocale, applied at attach
        // time before any layout is inflated.
        super.attachBaseContext(ResourceUtil.changeLocale(newBase, null));
    }

    @Override
    public void onBackPressed() {
        // A visible loading dialog takes the press first, then a non-home page handles its own
        // back; with home or no page showing, the login is cancelled.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.hiddenDialog();
        } else if (getCurFragment() != null && !UIConfig.TAG_PAGE_LOGIN_HOME.equals(getCurFragment().getTag())) {
            getCurFragment().onBackPressed();
        } else {
            LoginManager.getInstance().userLoginCancel();
        }
    }

    public BaseFragment getCurFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

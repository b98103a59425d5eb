/*
 * Shared base for the SDK's pages. It creates them by reflection, inflates the layout id a
 * subclass supplies, and handles back navigation over the fragment back stack.
 */
package com.brirator.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirator.core.ui.UIConfig;
import com.brirator.ui.SdkUiActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the no-argument constructor; when instantiation throws, it prints the trace and returns
     * null.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz){
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void onBackPressed(){
        // Default back undoes the last stacked transaction, which reshows the page it hid.
        getFragmentManager().popBackStack();
    }

    /**
     * If the target page exists and is the login home, every back stack entry is popped, since
     * home was never stacked; other tags are passed as a back stack entry name. If the page
     * doesn't exist, it is added moving forward.
     */
    public void popBackToPage(String pageTag){
        if(getFragmentManager().findFragmentByTag(pageTag) != null){
            if(UIConfig.TAG_PAGE_LOGIN_HOME.equals(pageTag)){
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getFragmentManager().popBackStackImmediate(pageTag, 0);
            }
        } else {
            ((SdkUiActivity)getActivity()).addFragment(pageTag, null, true);
        }
    }

}

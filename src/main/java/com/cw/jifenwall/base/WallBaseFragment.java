package com.cw.jifenwall.base;

import android.content.Intent;

import com.cw.jifenwall.activities.GeneralWebActivity;
import com.zenbetra.hlib.base.BaseFragment;

/**
 * extends this `WallBaseFragment` if you want to use all
 * tools provided in this class.
 * e.g:1.open a url by a web view; 2.open an other activity.
 *
 */
public abstract class WallBaseFragment extends BaseFragment {
    protected void openWebPage(String url) {
        // A detached fragment has no activity to build the Intent from, so the call does nothing.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), GeneralWebActivity.class);
        // Same extra key as WallBaseActivity.openWebPage.
        intent.putExtra("intent_key_general_web", url);
        startActivity(intent);
    }

    protected void openActivity(Class targetActivityClass) {
        if (getActivity() == null) return;
        startActivity(new Intent(getActivity(), targetActivityClass));
    }
}

package com.cw.jifenwall.base;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cw.jifenwall.R;
import com.cw.jifenwall.activities.GeneralWebActivity;
import com.zenbetra.hlib.base.BaseActivity;

/**
 * Base activity with helpers shared by the app's activities, e.g. openWebPage.
 */
public abstract class WallBaseActivity extends BaseActivity {
    /**
     * Status bar uses the shared theme colour, the same one the list fragments use for their title
     * bars.
     */
    @Override protected Integer getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.theme_color);
    }

    @Override protected void initData() {
        super.initData();
    }

    /**
     * open web page by url
     * @param url url of web page
     */
    public void openWebPage(String url) {
        // The extra key must stay equal to the one WallBaseFragment.openWebPage uses, since both
        // open GeneralWebActivity.
        Intent intent = new Intent(this, GeneralWebActivity.class);
        intent.putExtra("intent_key_general_web", url);
        startActivity(intent);
    }

    /**
     * open another activity
     * @param targetActivityClass another activity
     */
    public void openActivity(Class targetActivityClass) {
        startActivity(new Intent(this, targetActivityClass));
    }

    @Override protected void initListeners() {
        super.initListeners();
        // The back area closes this activity. Layouts without rl_left leave it null, so the
        // listener is skipped.
        if (rl_left != null) {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}

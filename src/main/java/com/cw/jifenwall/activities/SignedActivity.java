/*
 * Daily check-in screen: it loads the week's check-in state, draws a row of day cells with their
 * points, and lets the user check in once the server says they may. initData starts the load, and
 * both the load and the check-in responses go through renderSignedInfo, which rebuilds the whole
 * row each time. A load that returns a non-200 code sends the user to login and closes this
 * screen, while network or parse failures draw a placeholder week. A successful check-in also
 * broadcasts the task-success action.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.SignedInfoEntity;
import com.cw.jifenwall.model.SignedInfoVO;
import com.cw.jifenwall.util.BroadcastSender;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class SignedActivity extends WallBaseActivity {

    /**
     * monthView holds the styled week total; signButton is the check-in button, whose state is
     * driven only by the server's sign status.
     */
    private TextView monthView, signButton;
    private LinearLayout dayContainer;

    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(this, R.color.bg_color_red_E75353);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_white_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initSignViews();
    }

    private void initSignViews() {
        dayContainer = ViewFindUtil.find(this, R.id.ll_signed_day_container);
        monthView = ViewFindUtil.find(this, R.id.tv_signed_day_mount);
        signButton = ViewFindUtil.find(this, R.id.tv_signed_day_sign);
        // The button starts disabled and unclickable so nothing can be sent before the status is
        // known; only a status of "0" turns it on.
        signButton.setEnabled(false);
        signButton.setClickable(false);
    }

    @Override
    protected void initData() {
        super.initData();
        loadSignedInfo();
    }

    private void loadSignedInfo() {
        ApiClient.getSignPoint("signed", new DefaultRequestListener(this) {
            @Override
            public void onSuccess(Call call, Object entity) {
                SignedInfoEntity signedEntity = (SignedInfoEntity) entity;
                handleResult(call, signedEntity);
            }

            public void handleResult(Call call, SignedInfoEntity baseEntity) {
                // The DefaultRequestListener base sees the response first, then the code decides
                // between drawing and redirecting.
                super.onSuccess(call, baseEntity);
                if (baseEntity.getCode() == 200) {
                    renderSignedInfo(baseEntity.getData());
                } else {
                    // Any code other than 200 is handled by opening LoginActivity and closing this
                    // screen.
                    SignedActivity.this.openActivity(LoginActivity.class);
                    SignedActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Network and parse failures draw the placeholder week instead of leaving the row
                // empty, leaving the button as it was.
                renderSignedInfo(null);
            }

            @Override
            public void onJSONException(Call call, Exception ex) {
                super.onJSONException(call, ex);
                renderSignedInfo(null);
            }
        });
    }

    private void renderSignedInfo(SignedInfoVO data) {
        // Old cells are removed first, so each call redraws the row from scratch and repeat calls
        // do not stack cells.
        dayContainer.removeAllViews();

        // Placeholder branch: "--" replaces the count, and seven cells are drawn with "--" points
        // and the unsigned background.
        if (data == null || data.getList() == null) {
            String dayText = "本周已累计签到" + "--" + "天";
            SpannableString spannable = new SpannableString(dayText);
            // Three spans split the text: the prefix in yellow at 14, the count in white at 25,
            // then the trailing character in yellow at 14. With "--" the ranges are [0,7), [7,9)
            // and [9,10).
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFE430"), 14, 0, "本周已累计签到".length());
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFFFFF"), 25, "本周已累计签到".length(), ("本周已累计签到" + "--").length());
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFE430"), 14, ("本周已累计签到" + "--").length(), ("本周已累计签到" + "--" + "天").length());
            monthView.setText(spannable);

            for (int i = 0; i < 7; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_signed_day_info, null);

                ImageView signedBg = ViewFindUtil.find(view, R.id.iv_signed_day_award_pic);
                TextView signedAward = ViewFindUtil.find(view, R.id.tv_signed_day_award_number);
                TextView signedDay = ViewFindUtil.find(view, R.id.tv_signed_day_count);

                signedBg.setBackgroundResource(R.mipmap.ic_day_unsigend_bg);
                signedAward.setTextColor(Color.parseColor("#FFFFFF"));

                signedAward.setText("--");

                signedDay.setText("第" + (i + 1) + "天");

                // Width 0 with weight 1 gives each cell an equal share of the row's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                dayContainer.addView(view, params);
            }
        } else {
            String status = data.getSignStatus();
            // Status "0" enables checking in and "1" shows it as done; any other value leaves the
            // button as it was.
            if (status.equals("0")) {
                signButton.setText("签到");
                signButton.setEnabled(true);
                signButton.setClickable(true);
            } else if (status.equals("1")) {
                signButton.setText("今日已签到");
                signButton.setEnabled(false);
                signButton.setClickable(false);
            }

            // times is turned into text for the count, e.g. times 3 gives "本周已累计签到3天" with span
            // ranges [0,7), [7,8) and [8,9); a two-digit count widens the middle span.
            String times = data.getTimes() + "";
            String dayText = "本周已累计签到" + times + "天";
            SpannableString spannable = new SpannableString(dayText);
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFE430"), 14, 0, "本周已累计签到".length());
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFFFFF"), 25, "本周已累计签到".length(), ("本周已累计签到" + times).length());
            spannable = UIUtil.setTextColorSize(spannable, Color.parseColor("#FFE430"), 14, ("本周已累计签到" + times).length(), ("本周已累计签到" + times + "天").length());
            monthView.setText(spannable);

            // One cell is drawn per list entry, so the row length follows the server list rather
            // than a fixed seven.
            ArrayList<SignedInfoVO.ListBean> dayList = data.getList();
            for (int i = 0; i < dayList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_signed_day_info, null);

                ImageView signedBg = ViewFindUtil.find(view, R.id.iv_signed_day_award_pic);
                TextView signedAward = ViewFindUtil.find(view, R.id.tv_signed_day_award_number);
                TextView signedDay = ViewFindUtil.find(view, R.id.tv_signed_day_count);

                // The first times cells show as signed, e.g. times 3 marks cells 0 to 2 with the
                // signed background and red points, and the rest stay unsigned with white points.
                if (i < data.getTimes()) {
                    signedBg.setBackgroundResource(R.mipmap.ic_day_signed_bg);
                    signedAward.setTextColor(Color.parseColor("#EE2532"));
                } else {
                    signedBg.setBackgroundResource(R.mipmap.ic_day_unsigend_bg);
                    signedAward.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // Points show with a leading plus, e.g. 5 becomes "+5".
                signedAward.setText("+" + dayList.get(i).getPoint());

                signedDay.setText("第" + (i + 1) + "天");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                dayContainer.addView(view, params);
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a signedIn request; on 200 the returned data redraws the row,
                // which also updates the button from the new status.
                ApiClient.signIn("signedIn", new DefaultRequestListener(SignedActivity.this) {
                    @Override
                    public void onSuccess(Call call, Object entity) {
                        SignedInfoEntity signedEntity = (SignedInfoEntity) entity;
                        handleResult(call, signedEntity);
                    }

                    public void handleResult(Call call, SignedInfoEntity baseEntity) {
                        super.onSuccess(call, baseEntity);
                        if (baseEntity.getCode() == 200) {
                            renderSignedInfo(baseEntity.getData());

                            // The broadcast follows the redraw and is sent only on a 200 code.
                            // Other codes, network failures and parse failures change nothing
                            // beyond the base listener's handling.
                            BroadcastSender.sendAction(SignedActivity.this, "ACTION_TASK_SUCCESS");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onJSONException(Call call, Exception ex) {
                        super.onJSONException(call, ex);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_signed;
    }

    @Override
    protected String getTitleName() {
        return "每日签到";
    }
}

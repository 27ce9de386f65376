/*
 * Lets the user withdraw cash: it loads three fixed withdrawal amounts, the balance and any saved
 * name and account from the server, then checks the form and submits the chosen amount. The
 * product response fills amountOne to amountThree and selects the first one through its click
 * listener, so initListeners must have attached the listeners by then. A withdrawal passes four
 * checks in order: an amount is chosen, name and account are filled, the account matches its
 * repeat, and the confirm dialog is accepted. The name and account go to the server encrypted with
 * AesUtil, and saved ones come back the same way, using the current user id. A non-200 product
 * response sends the user to LoginActivity. Result code 4007 offers a jump to the task screen.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.util.AesUtil;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.CashProductEntity;
import com.cw.jifenwall.model.CashProductVO;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.GeneralDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class WithdrawCashActivity extends WallBaseActivity {
    private TextView cashOneView, cashTwoView, cashThreeView;
    private TextView balanceView;
    private EditText nameEdit, aliAccountEdit, aliAccountAgainEdit;
    private TextView withdrawButton;

    /**
     * Stays null until one of the three amount views is clicked, either by the user or by the
     * performClick after products load.
     */
    private String selectedAmount;
    /**
     * Hold the server's cash values as strings; they stay null when the product list has fewer
     * than three entries.
     */
    private String amountOne, amountTwo, amountThree;

    @Override
    protected Integer getTitleBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleTextColor() {
        return ContextCompat.getColor(this, R.color.text_color_black_2A2A2A);
    }

    @Override
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_black_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindCashViews();
        bindFormViews();
    }

    private void bindCashViews() {
        cashOneView = ViewFindUtil.find(this, R.id.tv_withdraw_one);
        cashTwoView = ViewFindUtil.find(this, R.id.tv_withdraw_two);
        cashThreeView = ViewFindUtil.find(this, R.id.tv_withdraw_three);
        balanceView = ViewFindUtil.find(this, R.id.tv_withdraw_balance);
    }

    private void bindFormViews() {
        nameEdit = ViewFindUtil.find(this, R.id.et_withdraw_name);
        aliAccountEdit = ViewFindUtil.find(this, R.id.et_withdraw_ali_account);
        aliAccountAgainEdit = ViewFindUtil.find(this, R.id.et_withdraw_ali_account_again);
        withdrawButton = ViewFindUtil.find(this, R.id.tv_withdraw_cash_do);
    }

    @Override
    protected void initData() {
        super.initData();
        loadProducts();
    }

    private void loadProducts() {
        // The response is cast to CashProductEntity, so the "product" request must yield that
        // type.
        ApiClient.getCashProduct("product", new DefaultRequestListener(this) {
            @Override
            public void onSuccess(Call call, Object o) {
                handleProductResponse(call, (CashProductEntity) o);
            }

            public void handleProductResponse(Call call, CashProductEntity response) {
                super.onSuccess(call, response);
                // Any code other than 200 closes this screen and opens LoginActivity instead of
                // showing products.
                if (response.getCode() == 200) {
                    showProducts(response.getData());
                } else {
                    openActivity(LoginActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    private void showProducts(CashProductVO product) {
        if (product != null) {
            ArrayList<CashProductVO.ListBean> cashOptions = product.getList();
            // Only the first three options are used and extra entries are ignored. With fewer than
            // three, no amount is set or preselected, and the withdraw button then shows the
            // network message.
            if (cashOptions.size() >= 3) {
                amountOne = String.valueOf(cashOptions.get(0).getCash());
                cashOneView.setText(amountOne + "元");

                amountTwo = String.valueOf(cashOptions.get(1).getCash());
                cashTwoView.setText(amountTwo + "元");

                amountThree = String.valueOf(cashOptions.get(2).getCash());
                cashThreeView.setText(amountThree + "元");
                // 金额到了再默认选中第一个
                cashOneView.performClick();
            }
            // Shown whether or not the three amounts were filled.
            balanceView.setText(String.valueOf(product.getBalance()));

            // the stored name and account arrive encrypted with the user id
            if (!TextUtils.isEmpty(product.getRealName())
                    &&!TextUtils.isEmpty(UserInfoStore.getUserInfo().getUserId())
                    ) {
                // Decoding is skipped when either the stored value or the user id is empty, and
                // the user id is passed as both extra AesUtil arguments. The same pairing is used
                // for encryption in confirmWithdraw.
                String name = AesUtil.decryptFromBase64(product.getRealName(), UserInfoStore.getUserInfo().getUserId(), UserInfoStore.getUserInfo().getUserId());
                nameEdit.setText(name);
            }
            if (!TextUtils.isEmpty(product.getAliPay())
                    &&!TextUtils.isEmpty(UserInfoStore.getUserInfo().getUserId())
                    ) {
                // Fills only the first account field, so the user must still retype it in the
                // repeat field before the match check passes.
                String account = AesUtil.decryptFromBase64(product.getAliPay(), UserInfoStore.getUserInfo().getUserId(), UserInfoStore.getUserInfo().getUserId());
                aliAccountEdit.setText(account);
            }
        }
    }

    /**
     * name and account arrive here already encrypted by confirmWithdraw; cashMount is the selected
     * amount string.
     */
    private void submitWithdraw(String cashMount, String name, String account) {
        ApiClient.withdrawCash("withdrawCashGo", "1", cashMount, name, account, new DefaultRequestListener(this) {
            @Override
            public void onSuccess(Call call, Object o) {
                handleWithdrawResponse(call, (BaseEntity) o);
            }

            public void handleWithdrawResponse(Call call, BaseEntity response) {
                super.onSuccess(call, response);
                // 200 reports success, 4007 offers the task screen through a dialog, and any other
                // code shows the server's message.
                if (response.getCode() == 200) {
                    h.b("申请提现成功!");
                } else if (response.getCode() == 4007) {
                    showInsufficientBalanceDialog();
                } else {
                    h.b(response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // rl_right is the right-hand title-bar area labelled by getRightText; it opens the
        // withdrawal record screen.
        if (rl_right != null) {
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(WithdrawCashRecordActivity.class);
                }
            });
        }

        // Each amount listener stores its amount and gives only the clicked view the highlighted
        // background, so exactly one option looks selected.
        cashOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = amountOne;

                cashTwoView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashThreeView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashOneView.setBackgroundResource(R.mipmap.ic_money_bg);
            }
        });

        cashTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = amountTwo;

                cashOneView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashThreeView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashTwoView.setBackgroundResource(R.mipmap.ic_money_bg);
            }
        });

        cashThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = amountThree;
                cashTwoView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashOneView.setBackgroundResource(R.drawable.shape_bg_gray_corner);
                cashThreeView.setBackgroundResource(R.mipmap.ic_money_bg);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No amount chosen: if all three amounts loaded, the user just has to pick one;
                // otherwise the products never arrived and the network message is shown.
                if (TextUtils.isEmpty(selectedAmount)) {
                    if (!TextUtils.isEmpty(amountOne) && !TextUtils.isEmpty(amountTwo) && !TextUtils.isEmpty(amountThree)) {
                        h.b("请选择提现金额");
                    } else {
                        h.b("网络异常,请检查网络!");
                    }
                } else {
                    String name = nameEdit.getText().toString();
                    String account = aliAccountEdit.getText().toString();
                    String accountAgain = aliAccountAgainEdit.getText().toString();

                    // Values are not trimmed, so a name of only spaces passes this check.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                        h.b("姓名或支付宝账号不能为空!");
                    } else {
                        // Exact String comparison, so a trailing space in either field counts as a
                        // mismatch.
                        if (!account.equals(accountAgain)) {
                            h.b("两次输入的支付宝账号不一致,请确认!");
                        } else {
                            confirmWithdraw(name, account);
                        }
                    }
                }
            }
        });
    }

    /**
     * name and account are plain text here. selectedAmount is read from the field both for the
     * message and again when the user confirms.
     */
    private void confirmWithdraw(String name, String account) {
        GeneralDialog dialog = new GeneralDialog(this);
        dialog.setTitle("提现申请").setMessage("是否确认兑换"+selectedAmount+"元")
                .setOnClickBottomListener(new GeneralDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // Encryption happens only after the user confirms; a negative click just
                        // closes the dialog and sends nothing.
                        submitWithdraw(selectedAmount, AesUtil.encryptToBase64(name, UserInfoStore.getUserInfo().getUserId(), UserInfoStore.getUserInfo().getUserId()),
                                AesUtil.encryptToBase64(account, UserInfoStore.getUserInfo().getUserId(), UserInfoStore.getUserInfo().getUserId()));
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showInsufficientBalanceDialog() {
        GeneralDialog dialog = new GeneralDialog(this);
        dialog.setTitle("系统提示")
                .setMessage("亲，你的零钱不够哦～\n还是先去做任务赚金币吧")
                .setPositive("去赚钱")
                .setOnClickBottomListener(new GeneralDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // Broadcasts ACTION_WITHDRAW_TO_TASK and then closes this screen;
                        // cancelling leaves the user on the form.
                        BroadcastSender.sendAction(WithdrawCashActivity.this, "ACTION_WITHDRAW_TO_TASK");
                        finish();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_withdraw_cash;
    }

    @Override
    protected String getRightText() {
        return "提现记录";
    }

    @Override
    protected String getTitleName() {
        return "零钱提现";
    }
}

/*
 * Binds the public withdrawal feed to rows that each show a record's name, product type and time.
 * The adapter holds the caller's list by reference, and getData returns that same list to
 * BaseHeaderFooterAdapter. To change the feed, the caller edits that list and then notifies the
 * adapter.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.PublicWithdrawCashRecordVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：首页提现动态列表数据源适配器
 *
 */

public class WithdrawCashAdapter extends BaseHeaderFooterAdapter {

    private Context context;
    private ArrayList<PublicWithdrawCashRecordVO.ListBean> withdrawRecords;

    /**
     * Keeps the list it is given, not a copy, so the caller's later additions show on the next
     * bind.
     */
    public WithdrawCashAdapter(Context context, ArrayList<PublicWithdrawCashRecordVO.ListBean> withdrawRecords) {
        this.context = context;
        this.withdrawRecords = withdrawRecords;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type reaching this method gets the same row layout.
        return new WithdrawCashHolder(getLayout(context, R.layout.item_withdraw_cash_public_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        // Holders of any other class are skipped.
        if (holder instanceof WithdrawCashHolder) {
            WithdrawCashHolder withdrawCashHolder = (WithdrawCashHolder) holder;
            // position indexes withdrawRecords directly, so it must fall within the list's size.
            PublicWithdrawCashRecordVO.ListBean listBean = withdrawRecords.get(position);
            withdrawCashHolder.nameText.setText(listBean.getName());
            withdrawCashHolder.productText.setText(listBean.getProductType());
            withdrawCashHolder.timeText.setText(listBean.getCreateTime());
        }
    }

    @Override
    public List getData() {
        return withdrawRecords;
    }

    /**
     * Finds its three text views once at creation, so binding only has to set text.
     */
    public class WithdrawCashHolder extends BaseHeaderFooterHolder {
        private TextView nameText;
        private TextView productText;
        private TextView timeText;

        public WithdrawCashHolder(View itemView) {
            super(itemView);
            nameText = ViewFindUtil.find(itemView, R.id.tv_withdraw_name);
            productText = ViewFindUtil.find(itemView, R.id.tv_withdraw_product);
            timeText = ViewFindUtil.find(itemView, R.id.tv_withdraw_time);
        }
    }
}

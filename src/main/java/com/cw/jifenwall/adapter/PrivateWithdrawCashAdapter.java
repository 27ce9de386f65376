/*
 * Shows a list of withdrawal records, one row per record, with the record's product type, creation
 * time and a status label. The caller passes in the record list and keeps it. doBindViewHolder
 * reads the entry at the bound position. getData returns that same list object, so the rows follow
 * whatever the caller puts in it.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.PrivateWithdrawCashRecordVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：提现记录列表数据源适配器
 *
 */

public class PrivateWithdrawCashAdapter extends BaseHeaderFooterAdapter {

    /**
     * Used only to build each row's view from its layout resource.
     */
    private Context context;
    private ArrayList<PrivateWithdrawCashRecordVO.ListBean> withdrawRecords;

    public PrivateWithdrawCashAdapter(Context context, ArrayList<PrivateWithdrawCashRecordVO.ListBean> withdrawRecords) {
        this.context = context;
        this.withdrawRecords = withdrawRecords;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same withdrawal row holder; viewType is not consulted.
        return new PreWithdrawCashHolder(getLayout(context, R.layout.item_withdraw_cash_pre_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        if (holder instanceof PreWithdrawCashHolder) {
            PreWithdrawCashHolder preWithdrawCashHolder = (PreWithdrawCashHolder) holder;
            // The position indexes the record list directly, so it must be within the list's
            // bounds.
            PrivateWithdrawCashRecordVO.ListBean listBean = withdrawRecords.get(position);
            preWithdrawCashHolder.productText.setText(listBean.getProductType());
            preWithdrawCashHolder.timeText.setText(listBean.getCreateTime());
            // Status codes map to labels: "0" is a failed withdrawal, "1" is under review and "2"
            // is a successful withdrawal. getStatus must not return null here, because equals is
            // called on its result. Any other code sets no status text.
            if (listBean.getStatus().equals("0")) {
                preWithdrawCashHolder.statusText.setText("提现失败");
            } else if (listBean.getStatus().equals("1")) {
                preWithdrawCashHolder.statusText.setText("审核中");
            } else if (listBean.getStatus().equals("2")) {
                preWithdrawCashHolder.statusText.setText("提现成功");
            }
        }
    }

    @Override
    public List getData() {
        return withdrawRecords;
    }

    /**
     * Looks up the row's three text views once, when the holder is created, so binding only has to
     * set text.
     */
    public class PreWithdrawCashHolder extends BaseHeaderFooterHolder {
        private TextView productText;
        private TextView timeText;
        private TextView statusText;

        public PreWithdrawCashHolder(View itemView) {
            super(itemView);
            productText = ViewFindUtil.find(itemView, R.id.tv_withdraw_product);
            timeText = ViewFindUtil.find(itemView, R.id.tv_withdraw_time);
            statusText = ViewFindUtil.find(itemView, R.id.tv_withdraw_status);
        }
    }
}

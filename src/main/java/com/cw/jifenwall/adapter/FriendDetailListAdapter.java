/*
 * Fills a list of friend contribution records, one row per record, showing its type name,
 * contribution amount and creation time. Rows are inflated from item_friend_detail_list and bound
 * by position from the list passed to the constructor, which getData also returns.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.FriendDetailVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailListAdapter extends BaseHeaderFooterAdapter {
    private Context context;
    /**
     * The adapter holds this list by reference and never copies or edits it.
     */
    private ArrayList<FriendDetailVO.ListBean> items;

    public FriendDetailListAdapter(Context context, ArrayList<FriendDetailVO.ListBean> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new FriendDetailHolder(getLayout(context,R.layout.item_friend_detail_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        if(holder instanceof FriendDetailHolder){
            FriendDetailHolder friendDetailHolder = (FriendDetailHolder) holder;
            FriendDetailVO.ListBean detailInfo = items.get(position);
            friendDetailHolder.nameView.setText(detailInfo.getTypeName());
            // The contribution is joined with the 金币 suffix, so a contribution of 12 shows as
            // "12金币".
            friendDetailHolder.amountView.setText(detailInfo.getContribution()+"金币");
            friendDetailHolder.timeView.setText(detailInfo.getCreateTime());
        }
    }

    @Override
    public List getData() {
        return items;
    }

    public class FriendDetailHolder extends BaseHeaderFooterHolder{
        private View itemView;
        public TextView nameView,timeView,amountView;
        /**
         * Each view is looked up once per created row, so rebinding only sets text.
         */
        public FriendDetailHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = ViewFindUtil.find(itemView, R.id.tv_friend_award_name);
            timeView = ViewFindUtil.find(itemView, R.id.tv_friend_award_time);
            amountView = ViewFindUtil.find(itemView, R.id.tv_friend_award_mount);
        }
    }
}

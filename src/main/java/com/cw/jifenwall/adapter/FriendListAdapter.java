/*
 * Shows invited friends in a RecyclerView, each row with a display name, an invite-points over
 * all-points ratio, a total award and a binding date. doBindViewHolder takes the friend at the
 * bound position, picks a name and builds the two-coloured ratio through setPointsText. It then
 * attaches a click handler that reports the friend and position to the listener set by
 * setOnItemClickListener. The listener is read only when a click happens, so it may be set before
 * or after rows are bound.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.FriendListVO;
import com.cw.jifenwall.util.InputValidator;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseHeaderFooterAdapter {
    /**
     * This listener is optional, and while it is null row clicks do nothing.
     */
    private OnListItemClickListener<FriendListVO.ListBean> itemClickListener;
    private Context context;
    private ArrayList<FriendListVO.ListBean> items ;

    public FriendListAdapter(Context context,ArrayList<FriendListVO.ListBean> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendHolder(getLayout(context,R.layout.item_friend_list));
    }

    public void setOnItemClickListener(OnListItemClickListener<FriendListVO.ListBean> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if(holder instanceof FriendHolder){
            FriendHolder friendHolder = (FriendHolder) holder;
            final FriendListVO.ListBean friendListBean = items.get(position);
            // The nickname takes priority and the masked phone is the fallback. If both are empty
            // the text is cleared, so a recycled view does not keep its earlier name.
            if(!TextUtils.isEmpty(friendListBean.getNickName())){
                friendHolder.nicknameView.setText(friendListBean.getNickName());
            }else if(!TextUtils.isEmpty(friendListBean.getPhone())){
                friendHolder.nicknameView.setText(InputValidator.hidePhone(friendListBean.getPhone()));
            }else{
                friendHolder.nicknameView.setText("");
            }
            // String.valueOf turns both point values into text before setPointsText measures the
            // length of the first part to place the colour split.
            setPointsText(String.valueOf(friendListBean.getInvitePoint()),String.valueOf(friendListBean.getAllPoint()),friendHolder.moneyView);
            friendHolder.totalMoneyView.setText(String.valueOf(friendListBean.getTotalAward()));
            friendHolder.bindTimeView.setText(friendListBean.getBindingDate());

            // A new listener is attached on every bind, so a recycled row reports the friend it
            // now shows and not the one it showed before.
            friendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,friendListBean,position);
                    }
                }
            });
        }
    }

    /**
     * Builds the text need/all and colours it in two spans: the first covers need, and the second
     * runs from the slash to the end. For need "3" and all "10" the text is "3/10", the first span
     * covers [0,1) and the second [1,4), and both use size 15 through UIUtil.setTextColorSize.
     */
    private void setPointsText(String need, String all , TextView textView) {
        String pointsText = need+"/"+all;
        SpannableString spannableString= new SpannableString(pointsText);
        spannableString = UIUtil.setTextColorSize(spannableString,Color.parseColor("#FF581E"),15,0,need.length());
        spannableString= UIUtil.setTextColorSize(spannableString,Color.parseColor("#2A2A2A"),15,need.length(),pointsText.length());
        textView.setText(spannableString);
    }

    @Override
    public List getData() {
        return items;
    }

    public class FriendHolder extends BaseHeaderFooterHolder{
        private View itemView;
        public TextView nicknameView,moneyView,bindTimeView,totalMoneyView;
        public FriendHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nicknameView = ViewFindUtil.find(itemView, R.id.tv_friend_nickname);
            moneyView = ViewFindUtil.find(itemView, R.id.tv_friend_money);
            bindTimeView = ViewFindUtil.find(itemView, R.id.tv_friend_bind_time);
            totalMoneyView = ViewFindUtil.find(itemView, R.id.tv_friend_money_total);
        }
    }
}

/*
 * Lists messages, showing each one's type, creation time and title plus a tip icon driven by its
 * read flag. doBindViewHolder fills these from the message at the bound position. It also attaches
 * a click handler that passes the message and position to the listener set through
 * setOnItemClickListener, which is checked for null when the click happens.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.MessageVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseHeaderFooterAdapter {
    private  Context context;
    private ArrayList<MessageVO.ListBean> messages;
    /**
     * This listener is optional, and while it is null row clicks are ignored.
     */
    private OnListItemClickListener<MessageVO.ListBean> itemClickListener;
    public MessageAdapter(Context context,ArrayList<MessageVO.ListBean> messages){
        this.context = context;
        this.messages = messages;
    }
    public void setOnItemClickListener(OnListItemClickListener<MessageVO.ListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(getLayout(context,R.layout.item_message_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if(holder instanceof MessageHolder){
            MessageHolder messageHolder = (MessageHolder) holder;
            final MessageVO.ListBean message = messages.get(position);
            messageHolder.typeView.setText(message.getType());
            messageHolder.timeView.setText(message.getCreateTime());
            messageHolder.titleView.setText(message.getTitle());

            // The tip icon shows when isRead is "1" and is hidden for any other value. Both
            // branches set visibility, so a recycled row never keeps its earlier state. INVISIBLE
            // rather than GONE keeps the icon's space, so the row layout does not shift.
            if(message.getIsRead().equals("1")){
                messageHolder.tipView.setVisibility(View.VISIBLE);
            }else{
                messageHolder.tipView.setVisibility(View.INVISIBLE);
            }

             // The handler is set on every bind, so a recycled row reports the message it now
             // holds.
             messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(view,message,position);
                    }
                }
            });
        }
    }

    @Override
    public List getData() {
        // Returns the list the constructor received, not a copy.
        return messages;
    }
    public class MessageHolder extends BaseHeaderFooterHolder{
        private View itemView;
        private ImageView tipView;
        private TextView typeView,titleView,timeView;
        /**
         * The views are found once per created row, so each bind only sets their content.
         */
        public MessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tipView = ViewFindUtil.find(itemView,R.id.iv_message_tip);
            typeView = ViewFindUtil.find(itemView, R.id.tv_message_type);
            timeView = ViewFindUtil.find(itemView, R.id.tv_message_time);
            titleView = ViewFindUtil.find(itemView, R.id.tv_message_title);
        }
    }
}

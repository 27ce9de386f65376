/*
 * Binds earnings records into rows of a header/footer RecyclerView adapter, each row showing an
 * event name, a date and a signed amount. doBindViewHolder reads the record at the bound position
 * from the list given to the constructor. The record's type field picks between its points and
 * balance fields, and its increase flag picks the sign and colour. EarnListHolder looks up the
 * three text views once when a row view is created, so each bind only sets text and colour.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.EarnListVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class EarnListAdapter extends BaseHeaderFooterAdapter {

    private Context context;

    /**
     * The constructor keeps this list as it is, without copying it, so the rows follow the
     * caller's own list.
     */
    private ArrayList<EarnListVO.ListBean> items;

    public EarnListAdapter(Context context, ArrayList<EarnListVO.ListBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses item_earn_list.
        return new EarnListHolder(getLayout(context,R.layout.item_earn_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        if(holder instanceof EarnListHolder){
            EarnListHolder earnListHolder = (EarnListHolder) holder;
            EarnListVO.ListBean earnInfo = items.get(position);
            earnListHolder.nameView.setText(earnInfo.getEvent());
            earnListHolder.timeView.setText(earnInfo.getDate());
            // Type "1" formats a points amount and type "2" a balance amount. Within each type,
            // increase flag "0" gives a minus sign and "1" a plus sign, and each sign has its own
            // text colour.
            if(earnInfo.getType().equals("1")){
                //积分
                if(earnInfo.getPointIncrease().equals("0")){
                    //减少
                    earnListHolder.amountView.setTextColor(Color.parseColor("#1FB23F"));
                    earnListHolder.amountView.setText("-"+earnInfo.getPoint());
                }else if(earnInfo.getPointIncrease().equals("1")){
                    //增加
                    earnListHolder.amountView.setTextColor(Color.parseColor("#FF581E"));
                    earnListHolder.amountView.setText("+"+earnInfo.getPoint());
                }
            }else if(earnInfo.getType().equals("2")){
                //余额
                if(earnInfo.getBalanceIncrease().equals("0")){
                    //减少
                    earnListHolder.amountView.setTextColor(Color.parseColor("#1FB23F"));
                    // Balance amounts get the 元 suffix, so a balance of "3.5" shows as "-3.5元"
                    // with flag "0" and as "+3.5元" with flag "1".
                    earnListHolder.amountView.setText("-"+earnInfo.getBalance()+"元");
                }else if(earnInfo.getBalanceIncrease().equals("1")){
                    //增加
                    earnListHolder.amountView.setTextColor(Color.parseColor("#FF581E"));
                    earnListHolder.amountView.setText("+"+earnInfo.getBalance()+"元");
                }
            }
        }
    }

    @Override
    public List getData() {
        return items;
    }

    public class EarnListHolder extends BaseHeaderFooterHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView amountView;

        public EarnListHolder(View view) {
            super(view);
            nameView = ViewFindUtil.find(view, R.id.tv_earn_list_name);
            timeView = ViewFindUtil.find(view, R.id.tv_earn_list_time);
            amountView = ViewFindUtil.find(view, R.id.tv_earn_list_mount);
        }
    }
}

/*
 * Shows joke texts, one per row, from the list given to the constructor. Each row is inflated from
 * item_jokes_list, and its single text view is set from the joke at the bound position; rows have
 * no click handling.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.JokesInfoVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class JokesAdapter extends BaseHeaderFooterAdapter {

    private Context context;

    private ArrayList<JokesInfoVO.ListBean> jokes;

    public JokesAdapter(Context context, ArrayList<JokesInfoVO.ListBean> jokes){
        this.jokes = jokes;
        this.context = context;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new JokesHolder(getLayout(context,R.layout.item_jokes_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        if(holder instanceof JokesHolder){
            JokesHolder jokesHolder = (JokesHolder) holder;
            JokesInfoVO.ListBean jokesBean = jokes.get(position);
            // The five leading spaces act as a first-line indent for the joke text.
            jokesHolder.contentView.setText("     "+jokesBean.getContent());
        }
    }

    @Override
    public List getData() {
        // Returns the constructor's list itself, not a copy.
        return jokes;
    }

    public class JokesHolder extends BaseHeaderFooterHolder{
        private TextView contentView;
        public JokesHolder(View view) {
            super(view);
            contentView = ViewFindUtil.find(view, R.id.tv_joke_content);
        }
    }
}

/*
 * Shows goods cards in a RecyclerView in one of two layouts, with optional rank badges on the
 * first three rows and a coupon section when a usable coupon exists. The constructor fixes the
 * layout type, line mode and rank flag. GoodsHolder, an inner class, reads layoutType and lineMode
 * when each row view is created, while doBindViewHolder reads showRank and the goods item at the
 * position on every bind. A click on a row passes the goods item and its position to the listener
 * set through setOnItemClickListener, which is looked up at click time.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.GoodsVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.MoneyTextView;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseHeaderFooterAdapter {

    private OnListItemClickListener<GoodsVO> itemClickListener;
    private Context context;
    private ArrayList<GoodsVO> goods = new ArrayList<>();
    /**
     * Value 0 selects item_goods_horizontal and value 1 selects item_goods_vertical, both when
     * rows are inflated and when GoodsHolder decides which divider to show.
     */
    private int layoutType = 0; //布局类型

    /**
     * Only the horizontal layout uses this: 0 shows the side divider and hides the bottom one, and
     * any other value does the reverse.
     */
    private int lineMode = 0;

    /**
     * When true, positions 0, 1 and 2 get the first, second and third rank badge, and later rows
     * hide it.
     */
    private boolean showRank = false;

    public GoodsAdapter(ArrayList<GoodsVO> goods,Context context,int layoutType,int lineMode,boolean showRank){
        this.goods = goods;
        this.context = context;
        this.layoutType = layoutType;
        this.lineMode = lineMode;
        this.showRank = showRank;
    }

    public void setOnItemClickListener(OnListItemClickListener<GoodsVO> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; the layout comes from layoutType alone.
        if(layoutType == 0){
            return new GoodsHolder(getLayout(context,R.layout.item_goods_horizontal));
        }else if(layoutType == 1){
            return new GoodsHolder(getLayout(context,R.layout.item_goods_vertical));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if(holder instanceof GoodsHolder){
            GoodsHolder goodsHolder = (GoodsHolder) holder;
            final GoodsVO goodsInfo = goods.get(position);
            // The final else hides the badge, so a recycled row that once held a top-three item
            // does not keep its badge. When showRank is false, the badge visibility is left as the
            // layout defines it.
            if(showRank){
                if(position == 0){
                    goodsHolder.topBadgeView.setBackgroundResource(R.mipmap.ic_top_one);
                    goodsHolder.topBadgeView.setVisibility(View.VISIBLE);
                }else if(position == 1){
                    goodsHolder.topBadgeView.setBackgroundResource(R.mipmap.ic_top_two);
                    goodsHolder.topBadgeView.setVisibility(View.VISIBLE);
                }else if(position == 2){
                    goodsHolder.topBadgeView.setBackgroundResource(R.mipmap.ic_top_three);
                    goodsHolder.topBadgeView.setVisibility(View.VISIBLE);
                }else{
                    goodsHolder.topBadgeView.setVisibility(View.GONE);
                }
            }

            // The small picture URL is preferred, and the full picture URL is used only when the
            // small one is null or empty.
            if(!TextUtils.isEmpty(goodsInfo.getMiniPictUrl())){
                UIUtil.loadImage(context,goodsInfo.getMiniPictUrl(),goodsHolder.pictureView);
            }else{
                UIUtil.loadImage(context,goodsInfo.getPictUrl(),goodsHolder.pictureView);
            }
            goodsHolder.titleView.setText(goodsInfo.getTitle());
            // The sales count is shown with the 人已买 suffix.
            goodsHolder.salesView.setText(goodsInfo.getBiz30day()+"人已买");
            // Either a zero coupon amount or a negative after-coupon price falls back to showing
            // the discounted price with no coupon section. With zkPrice 25, couponAmount 5 and
            // afterCouponPrice 20, the else branch shows ￥20 as the price, ￥25 struck through and
            // a ￥5 coupon, and each number passes through UIUtil.formatDecimal.
            if (goodsInfo.getCouponAmount() == 0||goodsInfo.getAfterCouponPrice()<0) { //没有优惠券
                goodsHolder.couponLayout.setVisibility(View.GONE);
                goodsHolder.priceView.setMoney("￥" + UIUtil.formatDecimal(goodsInfo.getZkPrice()));
                // Cleared so a recycled row does not keep the struck-through price of an earlier
                // item.
                goodsHolder.originPriceView.setText("");
            } else {
                goodsHolder.couponLayout.setVisibility(View.VISIBLE);
                goodsHolder.priceView.setMoney("￥" + UIUtil.formatDecimal(goodsInfo.getAfterCouponPrice()));
                goodsHolder.originPriceView.setText("￥" + UIUtil.formatDecimal(goodsInfo.getZkPrice()));
                goodsHolder.couponPriceView.setText("￥" + UIUtil.formatDecimal(goodsInfo.getCouponAmount()));
            }
            // The handler is replaced on every bind, so it captures the item and position this row
            // now shows.
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,goodsInfo,position);
                    }
                }
            });
        }
    }

    @Override
    public List getData() {
        return goods;
    }

    /**
     * Holds one card's views, which are found once when the row view is created.
     */
    public class GoodsHolder extends BaseHeaderFooterHolder{
        private View itemView;
        private ImageView pictureView,landLineView,bottomLineView,topBadgeView;
        private TextView titleView,commissionView,couponPriceView,salesView,originPriceView;
        private MoneyTextView priceView;
        private LinearLayout couponLayout;
        public GoodsHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pictureView = ViewFindUtil.find(itemView,R.id.iv_goods);
            landLineView = ViewFindUtil.find(itemView,R.id.item_goods_land_line);
            bottomLineView = ViewFindUtil.find(itemView,R.id.index_goods_bottom_line);
            topBadgeView  = ViewFindUtil.find(itemView,R.id.iv_goods_top);
            pictureView = ViewFindUtil.find(itemView, R.id.iv_goods);
            // Dividers are set here once per created row instead of on each bind, because the
            // constructor fixes both fields; the vertical layout skips this step.
            if(layoutType == 0){
                if(lineMode == 0){
                    landLineView.setVisibility(View.VISIBLE);
                    bottomLineView.setVisibility(View.GONE);
                }else{
                    landLineView.setVisibility(View.GONE);
                    bottomLineView.setVisibility(View.VISIBLE);
                }
            }
            titleView = ViewFindUtil.find(itemView, R.id.tv_goods_title);
            commissionView = ViewFindUtil.find(itemView, R.id.tv_goods_commission_amount);
            priceView = ViewFindUtil.find(itemView, R.id.money_tv_goods_price);
            salesView = ViewFindUtil.find(itemView, R.id.tv_goods_pay_count);
            couponPriceView = ViewFindUtil.find(itemView, R.id.tv_goods_quan_price);
            originPriceView = ViewFindUtil.find(itemView, R.id.money_tv_goods_price_origin);
            // Setting both flags adds the strike-through and keeps anti-aliasing. The paint stays
            // with the view, so this is needed only once per row.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);//文字划线
            couponLayout = ViewFindUtil.find(itemView, R.id.ll_goods_quan_info);
        }
    }
}

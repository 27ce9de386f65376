/*
 * Lists WeChat friend tasks, one row per ListBean. Each row shows an icon, a numbered title, a
 * styled "remaining" count, a coin reward and a review-status label. taskType is fixed at
 * construction and chooses the title wording. A click passes the row's bean and position to the
 * listener registered through setOnItemClickListener. getData returns the same list the caller
 * passed in.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.WeChatAddFriendVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskWeChatAdapter extends BaseHeaderFooterAdapter {

    private ArrayList<WeChatAddFriendVO.ListBean> friendTasks;
    /**
     * Stays null until setOnItemClickListener is called; clicks before then do nothing.
     */
    private OnListItemClickListener<WeChatAddFriendVO.ListBean> itemClickListener;

    private int taskType = 1;//1添加微信好友，2保持好友一周

    public TaskWeChatAdapter(Context context, ArrayList<WeChatAddFriendVO.ListBean> friendTasks, int taskType) {
        this.context = context;
        this.friendTasks = friendTasks;
        this.taskType = taskType;
    }

    public void setOnItemClickListener(OnListItemClickListener<WeChatAddFriendVO.ListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Used both to build the row layout and to load each row's icon from its picture address.
     */
    private Context context;


    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the item_wall_task_list row layout that the wall task adapters also use, so the
        // holder looks up the same view ids.
        return new WeChatHolder(getLayout(context, R.layout.item_wall_task_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if (holder instanceof WeChatHolder) {
            WeChatHolder taskHolder = (WeChatHolder) holder;
            final WeChatAddFriendVO.ListBean friendTasksBean = friendTasks.get(position);
            int leftNumber = friendTasksBean.getLeftNum();
            String status = friendTasksBean.getStatus();
            // The total point value is shown unchanged as the coin amount.
            int totalPoint = friendTasksBean.getTotalPoint();

            UIUtil.loadImage(context, friendTasksBean.getPic(), taskHolder.iconView);

            String wholeTextbefore = "剩余";
            String counts = leftNumber + "";
            String unit = "个";
            String wholeText = wholeTextbefore + counts + unit;

            // Builds the text 剩余<n>个 and styles its three pieces separately, with ranges taken
            // from the piece lengths. For leftNumber 15 the text is 剩余15个. The ranges are 0 to 2
            // for 剩余, 2 to 4 for 15 and 4 to 5 for 个. The count is drawn at size 20 in its own
            // color, and the other two pieces are drawn at size 14.
            SpannableString span = new SpannableString(wholeText);
            span = UIUtil.setTextColorSize(span, Color.parseColor("#999999"), 14, 0, wholeTextbefore.length());
            span = UIUtil.setTextColorSize(span, Color.parseColor("#FF581E"), 20, wholeTextbefore.length(), (wholeTextbefore + counts).length());
            span = UIUtil.setTextColorSize(span, Color.parseColor("#999999"), 14, (wholeTextbefore + counts).length(), (wholeTextbefore + counts + unit).length());

            taskHolder.sizeText.setText(span);

            // status must not be null. "1", "4" and "2" show a visible label, while "6" hides
            // the label view.
            if (status.equals("1")) {
                taskHolder.descText.setText("审核中");
                taskHolder.descText.setVisibility(View.VISIBLE);
            } else if (status.equals("4")) {
                taskHolder.descText.setText("审核失败");
                taskHolder.descText.setVisibility(View.VISIBLE);
            } else if (status.equals("6")) {
                taskHolder.descText.setText("");
                taskHolder.descText.setVisibility(View.GONE);
            }else if (status.equals("2")){
                taskHolder.descText.setText("审核通过");
                taskHolder.descText.setVisibility(View.VISIBLE);
            }
            // Titles are numbered from one. At position 0 the int sum 0 + 1 is computed before
            // string concatenation, which gives "1.添加微信好友". A taskType other than 1 or 2 sets no
            // title.
            if (taskType == 1) {
                taskHolder.nameText.setText(position + 1 + ".添加微信好友");
            } else if (taskType == 2) {
                taskHolder.nameText.setText(position + 1 + ".保持好友一周");
            }
            // For example, a totalPoint of 300 shows as "300金币".
            taskHolder.amountText.setText(totalPoint + "金币");

            // The listener captures the bean and position as they were at bind time. The
            // registered listener is looked up only when the click happens, so a listener set
            // after binding still receives it.
            taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, friendTasksBean, position);
                    }
                }
            });
        }
    }

    @Override
    public List getData() {
        return friendTasks;
    }

    /**
     * Finds the icon, title, amount, size and status views once, and keeps the row root for click
     * handling.
     */
    public class WeChatHolder extends BaseHeaderFooterHolder {
        private View rootView;
        private ImageView iconView;
        private TextView nameText;
        private TextView amountText;
        private TextView sizeText;
        private TextView descText;

        public WeChatHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = ViewFindUtil.find(itemView, R.id.iv_task_icon);
            nameText = ViewFindUtil.find(itemView, R.id.tv_wall_task_name);
            sizeText = ViewFindUtil.find(itemView, R.id.tv_wall_task_size);
            amountText = ViewFindUtil.find(itemView, R.id.tv_wall_task_mount);
            descText = ViewFindUtil.find(itemView, R.id.tv_wall_task_name_des);
        }
    }
}

/*
 * Lists job postings, each row showing a coloured settlement tag, job name, issue time, city with
 * company name, and salary. doBindViewHolder takes the tag text and its text, fill and stroke
 * colours from the first settlement keyword found in getSettingAccount. It then fills the other
 * text views and attaches a click handler. The handler forwards the job and its position to the
 * listener set through setOnItemClickListener, which is read at click time and so may be set
 * later.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.f;
import com.cw.jifenwall.R;
import com.cw.jifenwall.model.JobInfoVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends BaseHeaderFooterAdapter {

    /**
     * This listener is optional, and while it is null row clicks do nothing.
     */
    private OnListItemClickListener<JobInfoVO.ListBean> itemClickListener;
    private Context context;
    private ArrayList<JobInfoVO.ListBean> jobs;

    public JobAdapter(Context context,ArrayList<JobInfoVO.ListBean> jobs){
        this.jobs = jobs;
        this.context = context;
    }

    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobHolder(getLayout(context,R.layout.item_job_list));
    }

    public void setOnItemClickListener(OnListItemClickListener<JobInfoVO.ListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if(holder instanceof JobHolder){
            final JobHolder jobHolder = (JobHolder) holder;
            final JobInfoVO.ListBean jobInfoBean = jobs.get(position);
            // The cast requires the typeView background in item_job_list to be a GradientDrawable.
            // It is mutated so its colours change in place for this row alone on every bind.
            GradientDrawable drawable = (GradientDrawable) jobHolder.typeView.getBackground().mutate();
            // The corner radius is reapplied on every bind along with the colours, because each
            // branch below rewrites the same mutated drawable.
            drawable.setCornerRadius(f.a(4.0F));
            // The keywords are tested in a fixed order and the first match wins, so a value
            // containing both 日结 and 周结 is tagged 日结. Each test checks for null first, so a
            // missing value reaches the final branch. The tag shows only the matched keyword, not
            // the full value.
            if(jobInfoBean.getSettingAccount() != null&&jobInfoBean.getSettingAccount().contains("日结")){
                jobHolder.typeView.setText("日结");
                jobHolder.typeView.setTextColor(ContextCompat.getColor(context,R.color.bg_color_blue_61ABFF));
                drawable.setColor(ContextCompat.getColor(context,R.color.bg_color_blue_dfeeff));
                // The stroke uses the same colour as the text, so the tag outline matches its
                // label, while the fill takes a separate resource colour.
                drawable.setStroke(f.a(1.0F), ContextCompat.getColor(context,R.color.bg_color_blue_61ABFF));
            }else if(jobInfoBean.getSettingAccount() != null&&jobInfoBean.getSettingAccount().contains("周结")){
                jobHolder.typeView.setText("周结");
                jobHolder.typeView.setTextColor(ContextCompat.getColor(context,R.color.bg_color_yellow_FF7A00));
                drawable.setColor(ContextCompat.getColor(context,R.color.bg_color_yellow_ffe4cc));
                drawable.setStroke(f.a(1.0F), ContextCompat.getColor(context,R.color.bg_color_yellow_FF7A00));
            }else if(jobInfoBean.getSettingAccount() != null&&jobInfoBean.getSettingAccount().contains("月结")){
                jobHolder.typeView.setText("月结");
                jobHolder.typeView.setTextColor(ContextCompat.getColor(context,R.color.bg_color_pink_FF2222));
                drawable.setColor(ContextCompat.getColor(context,R.color.bg_color_pink_ffd3d3));
                drawable.setStroke(f.a(1.0F), ContextCompat.getColor(context,R.color.bg_color_pink_FF2222));
            }else if(jobInfoBean.getSettingAccount() != null&&jobInfoBean.getSettingAccount().contains("完工结")){
                jobHolder.typeView.setText("完工结");
                jobHolder.typeView.setTextColor(ContextCompat.getColor(context,R.color.bg_color_green_FF2222));
                drawable.setColor(ContextCompat.getColor(context,R.color.bg_color_green_d9fad1));
                drawable.setStroke(f.a(1.0F), ContextCompat.getColor(context,R.color.bg_color_green_FF2222));
            }else{
                // For an unmatched value the raw text is shown on the tag's own gray, not the
                // colours of whatever row last used this holder. A null value sets null text.
                jobHolder.typeView.setText(jobInfoBean.getSettingAccount());
                jobHolder.typeView.setTextColor(Color.parseColor("#999999"));
                drawable.setColor(Color.parseColor("#F2F2F2"));
                drawable.setStroke(f.a(1.0F), Color.parseColor("#999999"));
            }

            jobHolder.titleView.setText(jobInfoBean.getJobName());
            jobHolder.timeView.setText(jobInfoBean.getIssueTime());
            // The city and company name share one line, separated by two spaces.
            jobHolder.placeView.setText(jobInfoBean.getCity() +"  "+jobInfoBean.getCompanyName());
            jobHolder.salaryView.setText(jobInfoBean.getSalary());

            // A new handler on every bind captures the job and position now shown, so recycled
            // rows report the right item.
            jobHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,jobInfoBean,position);
                    }
                }
            });
        }
    }

    @Override
    public List getData() {
        // Returns the constructor's list itself, not a copy.
        return jobs;
    }

    /**
     * Each row's views are looked up once, when the row view is created.
     */
    public class JobHolder extends BaseHeaderFooterHolder{
        private View itemView;
        private TextView typeView,titleView,timeView,placeView,salaryView;
        public JobHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            typeView = ViewFindUtil.find(itemView, R.id.tv_job_type);
            titleView = ViewFindUtil.find(itemView, R.id.tv_job_title);
            timeView = ViewFindUtil.find(itemView, R.id.tv_job_time);
            placeView = ViewFindUtil.find(itemView, R.id.tv_job_place);
            salaryView = ViewFindUtil.find(itemView, R.id.tv_job_salary);
        }
    }
}

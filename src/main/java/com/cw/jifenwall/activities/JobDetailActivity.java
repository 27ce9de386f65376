/*
 * Shows one job posting. initIntent reads the job id from the launching Intent, and initData asks
 * ApiClient for that job. The success callback then copies the returned job's fields into the ten
 * TextViews found in initViews. The base class must call initViews and initIntent before initData,
 * because the request uses jobId and the callback writes into the looked-up views.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.JobDetailEntity;
import com.cw.jifenwall.model.JobDetailVO;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * 工作详情
 */
public class JobDetailActivity extends WallBaseActivity {

    /**
     * Each view keeps its layout text until bindJob fills it from the server's job.
     */
    private TextView titleView;
    private TextView timeView;
    private TextView salaryView;
    private TextView typeView;
    private TextView workTimeView;
    private TextView workPlaceView;
    private TextView contentView;
    private TextView companyNameView;
    private TextView contactView;
    private TextView phoneView;

    /**
     * Stays 0 when the Intent has no "INTENT_KEY_JOB_DETAIL_ID" extra, and the detail request is
     * still sent with 0.
     */
    private int jobId;

    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(JobDetailActivity.this, R.color.theme_color);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected String getTitleName() {
        return "详情";
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_white_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView = ViewFindUtil.find(this, R.id.tv_job_title);
        timeView = ViewFindUtil.find(this, R.id.tv_job_time);
        salaryView = ViewFindUtil.find(this, R.id.tv_job_salary);
        typeView = ViewFindUtil.find(this, R.id.tv_job_type);
        workTimeView = ViewFindUtil.find(this, R.id.tv_job_work_time);
        workPlaceView = ViewFindUtil.find(this, R.id.tv_job_work_place);
        contentView = ViewFindUtil.find(this, R.id.tv_job_des_content);
        companyNameView = ViewFindUtil.find(this, R.id.tv_job_company_location);
        contactView = ViewFindUtil.find(this, R.id.tv_job_company_contact);
        phoneView = ViewFindUtil.find(this, R.id.tv_job_company_phone);

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("INTENT_KEY_JOB_DETAIL_ID")) {
                jobId = intent.getIntExtra("INTENT_KEY_JOB_DETAIL_ID", 0);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        loadDetail();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Sends the tag "jobDetail" and the id to ApiClient. The DefaultRequestListener built on
        // this activity does its shared success and failure handling through the super calls, and
        // the only step added here is binding the job.
        ApiClient.getJobDetail("jobDetail", jobId, new DefaultRequestListener(this){
            @Override
            public void onSuccess(Call call, Object response) {
                // The response is cast to JobDetailEntity before super.onSuccess runs, so a
                // response of any other type throws ClassCastException on this line.
                JobDetailEntity jobDetailEntity = (JobDetailEntity) response;
                super.onSuccess(call, response);
                // Only a non-null job in non-null data is bound, so otherwise every field keeps
                // its layout text.
                if (jobDetailEntity.getData()!=null && jobDetailEntity.getData().getJob()!=null) {
                    bindJob(jobDetailEntity.getData().getJob());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    /**
     * Copies the job's fields one to one, except the place line. That line joins city and working
     * place with no separator: city "上海" and place "徐汇区" give "上海徐汇区". The type label is filled
     * from getSettingAccount.
     */
    private void bindJob(JobDetailVO.JobBean jobBean) {
        titleView.setText(jobBean.getJobName());
        timeView.setText(jobBean.getCreateTime());
        salaryView.setText(jobBean.getSalary());
        typeView.setText(jobBean.getSettingAccount());
        workTimeView.setText(jobBean.getWorkPeriod());
        workPlaceView.setText(jobBean.getCity()+jobBean.getWorkingPlace());
        contentView.setText(jobBean.getContent());
        companyNameView.setText(jobBean.getCompanyName());
        contactView.setText(jobBean.getContact());
        phoneView.setText(jobBean.getPhone());
    }

    /**
     * Adds no listeners beyond those the base class sets up.
     */
    @Override
    protected void initListeners() {
        super.initListeners();


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_job_detail;
    }
}

/*
 * Binds hot jobs to list rows that show the job name and company name. It reads the caller's list
 * directly, so the owner changes that list and then calls notifyDataSetChanged to refresh.
 */
package com.tellelix.recruit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellelix.recruit.R;
import com.tellelix.recruit.bean.HotJob;

import java.util.List;

/**
 * 热门职位列表：职位名称与公司名称
 */
public class HotJobListAdapter extends BaseAdapter {
    private Context context;
    private List<HotJob> list;

    public HotJobListAdapter(Context context, List<HotJob> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The job's string id is not used; the row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the item_hot_job layout, so only its two texts are rewritten.
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_job, parent, false);
        }
        HotJob job = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_job_name)).setText(job.getJobs_name());
        ((TextView) convertView.findViewById(R.id.txt_company_name)).setText(job.getCompanyname());
        return convertView;
    }
}

/*
 * Binds a list of string maps to a RecyclerView, one row per map, each drawn by a
 * PermissionViewHolder wrapping a PermissionItemView.
 */
package com.brirator.core.widget.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.widget.recyclerview.viewholder.PermissionViewHolder;

import java.util.List;
import java.util.Map;

public class PermissionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<Map<String, String>> mDatas;

    public PermissionAdapter(Context context, List<Map<String, String>> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType and parent are unused, so every row gets a new item view built from the
        // stored context.
        return PermissionViewHolder.createViewHolder(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PermissionViewHolder holder1 = (PermissionViewHolder) holder;
        Map<String, String> data = mDatas.get(position);
        // The keys "icon", "name" and "des" feed the chained setters, and a missing key passes
        // null on to them.
        holder1.setIcon(data.get("icon")).setName(data.get("name")).setDes(data.get("des"));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}

/*
 * Wraps one PermissionItemView so the adapter can fill it through chained setters that each return
 * the holder itself.
 */
package com.brirator.core.widget.recyclerview.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.recyclerview.viewitem.PermissionItemView;

public class PermissionViewHolder extends RecyclerView.ViewHolder {

    private PermissionItemView mConvertView;

    /**
     * The constructor is private so only createViewHolder calls it, which guarantees the cast to
     * PermissionItemView holds.
     */
    private PermissionViewHolder(View itemView) {
        super(itemView);
        mConvertView = (PermissionItemView) itemView;
    }

    public static PermissionViewHolder createViewHolder(Context context) {
        PermissionItemView itemView = new PermissionItemView(context);
        return new PermissionViewHolder(itemView);
    }

    public PermissionViewHolder setIcon(String iconName) {
        // The icon is looked up by resource name through ResourceUtil rather than by resource id.
        mConvertView.setPermissionIcon(ResourceUtil.findDrawableByName(iconName));
        return this;
    }

    public PermissionViewHolder setName(String s) {
        mConvertView.setNameText(s);
        return this;
    }

    public PermissionViewHolder setDes(String s) {
        mConvertView.setDesText(s);
        return this;
    }
}

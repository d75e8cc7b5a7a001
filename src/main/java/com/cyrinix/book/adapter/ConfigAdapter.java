/*
 * Shows a list of settings rows, each described by an untyped map, and hands each map to a holder
 * that draws the title and the value. Item lookups return the trimmed title string rather than the
 * map itself.
 */
package com.cyrinix.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.book.R;
import com.cyrinix.book.adapter.holder.ConfigViewHolder;

import java.util.HashMap;
import java.util.List;

public class ConfigAdapter extends BaseAdapter {
    private Context m_context = null;
    private List<HashMap> m_configs = null;

    public ConfigAdapter(Context context, List<HashMap> configs) {
        m_context = context;
        m_configs = configs;
    }

    @Override
    public int getCount() {
        return m_configs.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if the map has no config_title entry, because toString is called on the null that
        // get returns.
        return (m_configs.get(position)).get("config_title").toString().trim();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigViewHolder holder = null;
        // Recycled rows keep their holder in the view tag, so the child lookups run once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_config, null);
            holder = new ConfigViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConfigViewHolder)convertView.getTag();
        }
        holder.setContent(m_context, m_configs.get(position));
        return convertView;
    }
}

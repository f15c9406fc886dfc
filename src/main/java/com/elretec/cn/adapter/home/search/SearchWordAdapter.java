/*
 * Shows suggestion strings in a list widget, one TextView row per word, with the row id equal to
 * its position.
 */
package com.elretec.cn.adapter.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;

import java.util.List;

/**
 * 搜索联想词列表
 */
public class SearchWordAdapter extends BaseAdapter {
    private Context context;
    private List<String> words;

    public SearchWordAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, a row's id changes when words are inserted or removed
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is replaced. findViewById runs on
        // every call because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_word, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_word)).setText(words.get(position));
        return convertView;
    }
}

/*
 * Supplies drawer menu rows from a list of strings and highlights one of them: a row whose
 * position equals the stored selection gets the drawerSelected color, and every other row is
 * transparent.
 */
package com.syralor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syralor.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<String> {
    private Context context;
    final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public DrawerAdapter(Context context,List<String> drawerMenu) {
        super(context, 0, drawerMenu);
        this.context = context;
        inflater = LayoutInflater.from(this.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no highlight carries over from a previously
        // shown position.
        View view = inflater.inflate(R.layout.row_item_drawer, parent, false);

        TextView txtItem = view.findViewById(R.id.txt_item);
        txtItem.setText(getItem(position));
        view.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.drawerSelected) : Color.TRANSPARENT);

        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows, clearing the old highlight and drawing the new one.
        notifyDataSetChanged();
    }
}

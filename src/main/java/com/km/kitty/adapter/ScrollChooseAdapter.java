/*
 * Backs a scrolling number picker: each integer gets a row, two blank rows are padded before and
 * after them, and the value at selectedPosition is drawn larger in the theme purple while the
 * others are grey. setItems and setSelectedPosition both rebind the whole list.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kitty.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollChooseAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<Integer> items;
    /**
     * Index into items, not an adapter position; its row is selectedPosition + 2.
     */
    private int selectedPosition = 0;

    public ScrollChooseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scroll_choose_view, parent, false);
        return new ChooseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChooseViewHolder holder = (ChooseViewHolder) viewHolder;

        // Positions 0, 1 and the last two stay blank; for items [10, 20, 30] the count is 7, rows
        // 2 to 4 show 10, 20 and 30, and with selectedPosition 1 row 3 is highlighted.
        if (position > 1 && position < getItemCount() - 2) {
            holder.label.setText("" + items.get(position - 2));

            if (selectedPosition + 2 == position) {
                // Both branches set colour and size, so a recycled row never keeps an old
                // highlight; setTextSize with a bare float uses sp units.
                holder.label.setTextColor(context.getResources().getColor(R.color.theme_purple));
                holder.label.setTextSize(28.67f);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.gray));
                holder.label.setTextSize(19.3f);
            }
        } else {
            holder.label.setText("");
        }
    }

    /**
     * Rebinds all rows, which clears the old highlight and draws the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    // two empty rows are padded before and after the items
    @Override
    public int getItemCount() {
        // An empty list yields no rows at all rather than four blank ones.
        return items.isEmpty() ? 0 : items.size() + 4;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public ChooseViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.item_content);
        }
    }

    public void setItems(List<Integer> items) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}

/*
 * Adapts a list of place type items to list rows showing each item's name and icon, reusing
 * recycled rows through a view holder kept in the row tag. setData swaps the backing list, and the
 * caller must then call notifyDataSetChanged, as PlaceTypeFragment.invalidateList does.
 */
package com.elteren.places.near.by.me.placetype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;
import com.elteren.places.near.by.me.util.Fonts;

import java.util.ArrayList;
import java.util.List;

/**
 * Place Type List Adapter
 */
public class PlaceTypeListAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceTypeItem> data;
    private LayoutInflater inflater = null;

    public PlaceTypeListAdapter(Activity context, List<PlaceTypeItem> data) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<PlaceTypeItem> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, e.g. the third row has id 2.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PlaceTypeViewHolder holder;
        if (rowView == null) {
            // Font, size and colour are applied only when a row is first inflated, since a
            // recycled row keeps them.
            rowView = inflater.inflate(R.layout.list_placetype_row, null);
            holder = new PlaceTypeViewHolder();
            holder.placeTypeNameTextView = (TextView) rowView.findViewById(R.id.place_name);
            holder.placeTypeIconImageView = (ImageView) rowView.findViewById(R.id.place_icon);
            Fonts.setFontRobotoRegular(this.context, holder.placeTypeNameTextView);
            holder.placeTypeNameTextView.setTextSize(16);
            holder.placeTypeNameTextView.setTextColor(Color.BLACK);
            rowView.setTag(holder);
        } else {
            holder = (PlaceTypeViewHolder) rowView.getTag();
        }

        // Name and icon are set on every call because a recycled row still shows the item it held
        // before.
        PlaceTypeItem placeTypeItem = this.data.get(position);

        holder.placeTypeNameTextView.setText(placeTypeItem.getName());
        holder.placeTypeIconImageView.setImageResource(placeTypeItem.getImageResId());
        return rowView;
    }

    static class PlaceTypeViewHolder {
        protected TextView placeTypeNameTextView;
        protected ImageView placeTypeIconImageView;
    }
}

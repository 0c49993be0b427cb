package com.example.mojahed.marketcart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the cart items in a list: picture, name, price and quantity, one row each. getItem
 * returns the ListViewItem of the row.
 */
public class MyListAdapter extends ArrayAdapter<ListViewItem> {

    public MyListAdapter(Context context, List<ListViewItem> items) {
        super(context, R.layout.list_row, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Passing parent with attachToRoot false gives the row its layout params; the ListView
            // attaches the row itself.
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        }
        ListViewItem item = getItem(position);

        /* The product picture from its file, else the default product image */
        ImageView icon = (ImageView) row.findViewById(R.id.rowIcon);
        // BitmapFactory.decodeFile gives null for a missing or unreadable file, and the path
        // itself may be null; both fall back to the default image.
        Bitmap bmp = item.icon == null ? null : BitmapFactory.decodeFile(item.icon);
        if (bmp != null) {
            icon.setImageBitmap(bmp);
        } else {
            // Rows are reused, so the image must be set on both branches, or a recycled row keeps
            // the previous product's picture.
            icon.setImageResource(R.drawable.productimage);
        }
        ((TextView) row.findViewById(R.id.rowName)).setText(item.title);
        ((TextView) row.findViewById(R.id.rowPrice)).setText(item.price);

        // Store items have no quantity, so their rows show none.
        TextView qyn = (TextView) row.findViewById(R.id.rowQyn);
        qyn.setText(item.qyn);
        // Set both ways because a reused row may come from an item whose quantity was hidden or
        // shown.
        qyn.setVisibility(item.qyn == null ? View.GONE : View.VISIBLE);
        return row;
    }
}

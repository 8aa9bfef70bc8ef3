/*
 * Adapts a list of strings to a grid of images. getView reuses or creates a square ImageView and
 * asks the shared Universal Image Loader to fill it from getImageUri. Subclasses override only
 * getImageUri, so their lists can hold bare file names that they prefix.
 */
package com.obrania.devmoriapps.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells for the crown picker: each item is an image Uri such as "assets://crown/a.png",
 * shown through Universal Image Loader.
 */
public class FlowerAdpt extends BaseAdapter {
    Context context;
    ArrayList<String> items;

    public FlowerAdpt(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The Uri the cell at this position loads.
     */
    String getImageUri(int position) {
        // The position must be inside the list, or get throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names the same item only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 80 dp square, e.g. 200 px at density 2.5.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Runs for recycled views too, so a reused cell is loaded again with the Uri of its new
        // position.
        ImageLoader.getInstance().displayImage(getImageUri(position), imageView);
        return imageView;
    }
}

/*
 * Shows a grid of image thumbnails and marks the ones currently selected in the picker activity.
 * On each bind it asks the activity, through containsImage, whether the Uri is selected, and then
 * sets or clears a border foreground. The thumbnail itself is reloaded only when the holder's Uri
 * changes. Taps report the layout position to a listener that must be set with setListener before
 * the first tap.
 */
package com.obrania.devmoriapps.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.customgallery.ImagePickerActivity;

import java.util.List;

public class ImageGalleryRecyclerViewAdapter extends RecyclerView.Adapter<ImageGalleryRecyclerViewAdapter.ViewHolder> {

    public OnItemClickListener listener;
    ImagePickerActivity activity;
    Context context;
    LayoutInflater inflater;
    List<Uri> images;

    public ImageGalleryRecyclerViewAdapter(ImagePickerActivity activity, Context context, List<Uri> list) {
        this.activity = activity;
        this.context = context;
        this.images = list;
        inflater = LayoutInflater.from(context);
    }

    public int getItemCount() {
        return this.images.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Uri uri = this.images.get(position);
        // The context passed to the constructor must be the ImagePickerActivity itself, because it
        // is cast here instead of the activity field being used.
        boolean contains = ((ImagePickerActivity) this.context).containsImage(uri);
        if ((viewHolder.root instanceof FrameLayout)) {
            if (contains) {

                // A photo in the selection is marked with a border.
                viewHolder.root.setForeground(context.getResources().getDrawable(R.drawable.border_textview));

            } else {
                // Clearing is needed because holders are recycled; without it, a border drawn for
                // a selected photo would remain on an unselected one.
                viewHolder.root.setForeground(null);
            }
        }
        Uri uri1 = viewHolder.boundUri;
        // Skipping the load when the holder already shows this Uri lets a rebind that only changes
        // selection update the border without restarting Glide or showing the placeholder again.
        if (uri1 == null || !(uri1.equals(uri))) {
            Glide.with(context).load(uri.toString())
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.place_holder_gallery)
                    .error(R.drawable.no_image)
                    .into(viewHolder.thumbnail);

            viewHolder.boundUri = uri;
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(this.inflater.inflate(R.layout.picker_grid_item_gallery_thumbnail, viewGroup, false));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onImageClick(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Uri last loaded into this holder's thumbnail; it is null until the first bind.
         */
        Uri boundUri;
        CustomSquareFrameLayout root;
        ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = (CustomSquareFrameLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_image);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must be called before any tap. The position is the layout
                    // position at the time of the click.
                    listener.onImageClick(getLayoutPosition());

                }
            });

        }
    }

}

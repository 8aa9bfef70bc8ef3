/*
 * Shows the photos picked so far as a row of thumbnails, each with a close button that removes its
 * photo. onBindView loads the Uri with Glide and stores that same Uri as the close button's tag.
 * The click listener is attached once per holder; it reads the tag back and passes it to the
 * picker activity's removeImage. The activity both supplies and edits the data this adapter shows.
 */
package com.obrania.devmoriapps.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.customgallery.ImagePickerActivity;

public class Adapter_SelectedPhoto extends BaseRecyclerViewAdapter<Uri,
        Adapter_SelectedPhoto.SelectedPhotoHolder> {

    ImagePickerActivity activity;

    public Adapter_SelectedPhoto(ImagePickerActivity activity) {
        super(activity);
        this.activity=activity;
    }

    @Override
    public SelectedPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPhotoHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.picker_list_item_selected_thumbnail, parent, false));
    }

    @Override
    public void onBindView(SelectedPhotoHolder holder, int position) {
        Uri item = getItem(position);
        Glide.with(activity).load(item.toString())
                .dontAnimate()
                .centerCrop()
                .error(R.drawable.no_image)
                .into(holder.selectedPhoto);
        // The tag is rewritten on every bind, so a recycled holder's button removes the photo it
        // currently displays, not one from an earlier position.
        holder.closeButton.setTag(item);
    }

    public class SelectedPhotoHolder extends RecyclerView.ViewHolder {

        ImageView selectedPhoto, closeButton;

        public SelectedPhotoHolder(View itemView) {
            super(itemView);
            selectedPhoto = (ImageView) itemView.findViewById(R.id.selected_photo);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeImage((Uri) v.getTag());
                }
            });
        }
    }

}

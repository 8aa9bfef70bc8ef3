/*
 * Lists image folders in a RecyclerView, one cell per folder showing its name, its first image as
 * a cover and its image count. The constructor takes a map from folder name to image Uris and
 * copies the key set into a list. A position therefore maps to a folder name, and through it to
 * that folder's images. Taps are forwarded as positions to a listener that must be set with
 * setListener before the first click.
 */
package com.obrania.devmoriapps.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrania.devmoriapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryFolderAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 0;
    public OnItemClickListener listener;
    List<String> folderNames = null;
    HashMap<String, List<Uri>> folderImages = null;
    private Context mContext;

    public GalleryFolderAdapter(Context c, HashMap<String, List<Uri>> imagesList, Activity activity) {
        //Save to globals 
        mContext = c;
        this.folderImages = imagesList;
        // HashMap key order is unspecified, so the folder order is whatever order is captured
        // here, once; keys added to the map later do not appear in this copy.
        folderNames = new ArrayList<>(imagesList.keySet());
    }

    /**
     * Returns the number of folders
     *
     * @return number of folder names
     */
    public int getCount() {

        return folderNames.size();
    }

    public Object getItem(int index) {
        // Returns the whole Uri list for the folder at that index, not a single image.
        return folderImages.get(folderNames.get(index));
    }

    public long getItemId(int index) {
        return index;
    }


    public int getItemCount() {

        // Equals the number of folder names as long as the map is not changed after construction.
        return folderImages.size();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        String folderName = folderNames.get(position);

        viewHolder.name.setText(folderName);

        // Each folder's list must hold at least one entry, since its first Uri is used as the
        // cover.
        Uri image = folderImages.get(folderName).get(0);

        if (image != null) {


            Glide.with(mContext).load(image.toString())
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.place_holder_gallery)
                    .error(R.drawable.no_image)
                    .into(viewHolder.image);
            // Written only when the first Uri is non-null; with a null cover, neither the image
            // nor the count is updated on this bind.
            viewHolder.count.setText(String.valueOf(folderImages.get(folderName).size()));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters declared on the item's root are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.image_grid_item, null);
        return new GalleryFolderAdapter.ViewHolder(view);

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onImageClick(int index);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name, count;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.grid_image);
            name = (TextView) itemView.findViewById(R.id.grid_text);
            count = (TextView) itemView.findViewById(R.id.grid_text_count);
            layout = (LinearLayout) itemView.findViewById(R.id.linear);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must be called before any click. The position at click time is
                    // passed as the folder index.
                    listener.onImageClick(getLayoutPosition());

                }
            });

        }
    }

}

/*
 * Shows gallery photos in grid cells whose height is a third of the screen width, taken from a
 * static list that every adapter instance shares, and turns checkbox changes into picks stored in
 * the static Utils state. addAll replaces the list and redraws it. onCreateViewHolder builds the
 * cells, and onBindViewHolder loads each thumbnail and wires its checkbox. In single-pick mode
 * (Utils.isMaxSelect false), a check opens the cropper and closes the host activity. In multi-pick
 * mode it adds URIs to Utils.uri up to a cap and updates FolderImageActivity's count label.
 */
package com.obrania.devmoriapps.photoart.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.editor.CroperView;
import com.obrania.devmoriapps.editor.FolderImageActivity;
import com.obrania.devmoriapps.editor.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Static, so every adapter instance and any code reading PhotoListAdapter.photoEntries sees
     * the same entries; adapter positions index straight into it.
     */
    public static ArrayList<MediaGalleryController.PhotoEntry> photoEntries = new ArrayList();
    /**
     * Holder most recently built by onCreateViewHolder, which returns it.
     */
    CellFeedViewHolder currentHolder = null;

    /**
     * Returned for every position by getItemViewType; onCreateViewHolder builds a cell only for 0,
     * the starting value.
     */
    int viewType = 0;
    Context context;



    public PhotoListAdapter(Context context, Activity activity, ImageLoader imageLoader) {
        this.context = context;


    }

    private void bindGridFeedItem(int pos, CellFeedViewHolder holder) {
        // Both the placeholder and the error image are mask_3; thumbnail(0.1f) first shows a
        // tenth-size load of the same file, and centerCrop fills the cell.
        Glide.with(context)
                .load(photoEntries.get(pos).thumbPath)
                .placeholder(R.drawable.mask_3)
                .thumbnail(0.1f)
                .dontAnimate()

                .centerCrop()
                .error(R.drawable.mask_3)
                .into(holder.photoView);


        // The tag keeps the bound position on the checkbox for code that reads it back.
        holder.checkBox.setTag(pos);

    }


    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> arrayList) {
        // Clears before adding so the shared list holds only the new entries, then redraws every
        // cell.
        photoEntries.clear();
        photoEntries.addAll(arrayList);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return photoEntries.size();
    }

    public int getItemViewType(int position) {
        return this.viewType;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellHolder = (CellFeedViewHolder) holder;
        bindGridFeedItem(position, cellHolder);

        // A recycled holder still carries the listener from its previous position; removing it
        // first keeps setChecked from firing that listener and changing the counters while this
        // entry's state is restored.
        cellHolder.checkBox.setOnCheckedChangeListener(null);
        cellHolder.checkBox.setChecked(photoEntries.get(position).isSelected());
        cellHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PhotoListAdapter.photoEntries.get(cellHolder.getPosition()).setSelected(checked);

                Uri photoUri = Uri.parse(PhotoListAdapter.photoEntries.get(position).path);

                if (checked) {

                    // In single-pick mode a check counts the pick, stores its URI in
                    // Utils.selectedImageUri, opens CroperView marked as coming from the gallery,
                    // resets Utils.allPhotoCount and finishes the host; the cast requires context
                    // to be an Activity.
                    if (!Utils.isMaxSelect) {
                        Utils.selected++;
                        Utils.selectedImageUri = photoUri;
                        Intent in = new Intent(PhotoListAdapter.this.context, CroperView.class);
                        in.putExtra("isFromMain", true);
                        in.putExtra("camera", "gallery");
                        PhotoListAdapter.this.context.startActivity(in);
                        Utils.allPhotoCount=0;
                        ((Activity) PhotoListAdapter.this.context).finish();

                    } else {
                        // Multi-pick allows at most 10 URIs, counted by Utils.multiPickCount. At
                        // the cap the entry's flag and its checkbox are turned back off.
                        if (Utils.multiPickCount >= 10) {
                            Toast.makeText(PhotoListAdapter.this.context, "Maximum Select limit"+Utils.multiPickCount, Toast.LENGTH_SHORT).show();
                            PhotoListAdapter.photoEntries.get(cellHolder.getPosition()).setSelected(false);
                            compoundButton.setChecked(false);

                        } else {
                            // The URI list and both counters change together here, and the label
                            // then shows the new Utils.selected value.
                            Utils.uri.add(photoUri);
                            Utils.multiPickCount++;
                            Toast.makeText(PhotoListAdapter.this.context,"Maximum ckecked",Toast.LENGTH_SHORT).show();

                            Utils.selected++;
                            FolderImageActivity.selectedIm.setText(Utils.selected+"");
                        }
                    }
                } else {
                    // In multi-pick, counters change only if the URI was really in the list, so
                    // unchecking an unrecorded item leaves Utils.multiPickCount and selected as
                    // they were.
                    if (!Utils.isMaxSelect) {
                        Utils.selected--;
                        FolderImageActivity.selectedIm.setText(Utils.selected+"");
                        Utils.uri.remove(photoUri);
                    } else {

                        if (Utils.uri.contains(photoUri)) {
                            Toast.makeText(PhotoListAdapter.this.context, "Maximum Unckeckedt", Toast.LENGTH_SHORT).show();

                            Utils.uri.remove(photoUri);
                            Utils.multiPickCount--;
                            Utils.selected--;
                            FolderImageActivity.selectedIm.setText(Utils.selected+"");
                        }

                    }
                }

            }
        });


    }


    /**
     * Set on every checkbox in onCreateViewHolder but does nothing; selection is handled by the
     * OnCheckedChangeListener that onBindViewHolder sets.
     */
    @SuppressLint("ShowToast")
    public void onClick(View v) {

    }


    @SuppressLint({"InlinedApi"})
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any exception while building the cell is dropped, and the method then returns
        // currentHolder as it stood, the previous holder or null.
        try {
            if (viewType == 0) {
                View v = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.row_video_grid, viewGroup, false);
                this.currentHolder = new CellFeedViewHolder(v);
                this.currentHolder.gridCell = (FrameLayout) v.findViewById(R.id.flGridCell);
                // Cell height is a third of the screen width: on a 1080-pixel-wide screen each
                // cell is 360 pixels tall, while the width fills the parent.
                this.currentHolder.gridCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilites.getScreenWidth() / 3));
                this.currentHolder.photoView = (ImageView) v.findViewById(R.id.ivPhoto);
                this.currentHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
                this.currentHolder.checkBox.setOnClickListener(this);

            }

        } catch (Exception e) {
        }
        return this.currentHolder;
    }

    /**
     * Holds the cell frame, checkbox and image view, which onCreateViewHolder assigns after
     * construction rather than this constructor.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout gridCell;
        CheckBox checkBox;
        ImageView photoView;


        public CellFeedViewHolder(View v) {
            super(v);
        }
    }

}

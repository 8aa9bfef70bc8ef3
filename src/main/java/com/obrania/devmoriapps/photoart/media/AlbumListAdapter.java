/*
 * Shows gallery albums as rows with a cover thumbnail, name and photo count, and forwards a tapped
 * row to the hosting screen. addAll swaps in a new album list from MediaGalleryController. Each
 * bind loads the cover's content URI through Universal Image Loader, queries MediaStore for the
 * album's size and stores that size on the AlbumEntry. A tap reads the row position from the view
 * tag and passes the album name, stored count and cover URI to
 * PhotoDisplayViewImage.selectAlbumData, so the adapter's context must be that activity.
 */
package com.obrania.devmoriapps.photoart.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.editor.PhotoDisplayViewImage;
import com.obrania.devmoriapps.editor.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    ImageLoader imageLoader;
    /**
     * Holds the most recently created holder; every holder created registers this adapter as its
     * row click listener.
     */
    CellFeedViewHolder cellHolder = null;
    /**
     * getItemViewType returns this for every position, so only the 0 branch of onCreateViewHolder
     * runs while it stays 0.
     */
    int viewType = 0;
    private ArrayList<MediaGalleryController.AlbumEntry> albumsSorted = new ArrayList<>();

    public AlbumListAdapter(Context con, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.context = con;
    }


    /**
     * Clears first so the list mirrors the given collection exactly; notifyDataSetChanged rebinds
     * every visible row, re-running its count query.
     */
    public void addAll(ArrayList<MediaGalleryController.AlbumEntry> collection) {
        albumsSorted.clear();
        albumsSorted.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            try {
                // Inflates with ApplicationLoader.applicationContext instead of the parent's
                // context, so the row takes that context's resources and theme.
                View v1 = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.item_album_list, parent, false);
                cellHolder = new CellFeedViewHolder(v1);
                cellHolder.thumbView = (ImageView) v1.findViewById(R.id.iv_coverphoto);
                cellHolder.nameView = (TextView) v1.findViewById(R.id.tv_bucketname);
                cellHolder.countView = (TextView) v1.findViewById(R.id.tv_imae);
                cellHolder.itemLayout = (LinearLayout) v1.findViewById(R.id.linear);
                cellHolder.itemLayout.setOnClickListener(this);
                return cellHolder;
            } catch (Exception e) {

            }
        }
        // If inflation throws, the previously created holder is returned, or null if none exists
        // yet.
        return cellHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindGridFeedItem(position, (CellFeedViewHolder) viewHolder);

    }

    private void bindGridFeedItem(int position, CellFeedViewHolder holder) {
        // Loads the cover's thumbPath, a MediaStore content URI string, with a transparent
        // placeholder, memory and disc caching, EXIF rotation and power-of-two downsampling into
        // RGB_565 bitmaps, which use two bytes per pixel.
        imageLoader.displayImage(
                albumsSorted.get(
                        position).coverPhoto.thumbPath,
                holder.thumbView,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build());
        // Queries MediaStore on every bind. The result is stored with setPhotoCount so the click
        // handler can read it.
        int count = photoCountByAlbum(albumsSorted.get(position).bucketName);
        albumsSorted.get(position).setPhotoCount(count);
        holder.nameView.setText("" + albumsSorted.get(position).bucketName);
        // The position tag is how onClick finds the album, since one listener serves all rows.
        holder.itemLayout.setTag(position);
        holder.countView.setText("" + count);
        // The synthetic "All Photos" row shows Utils.allPhotoCount as its text, while its stored
        // photoCount keeps the query result from just above.
        if (albumsSorted.get(position).bucketName == "All Photos") {
            holder.countView.setText("" + Utils.allPhotoCount);
        }
        // Alternates row backgrounds by parity, e.g. positions 0 and 2 use list_thumb_1, positions
        // 1 and 3 use list_thumb_2.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_thumb_1));
        } else {
            holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_thumb_2));
        }
    }

    /**
     * Counts images whose bucket_display_name equals albumName, so two buckets sharing one display
     * name are counted together; the sort order does not change the count. An empty result, a null
     * cursor or any failure leaves 0.
     */
    private int photoCountByAlbum(String albumName) {
        int count = 0;
        String searchParams = null;

        try {
            searchParams = "bucket_display_name = ?";

            Cursor imagecursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, searchParams, new String[]{albumName},
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (imagecursor.getCount() > 0) {
                count = imagecursor.getCount();
            }
            imagecursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;

    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return albumsSorted.size();
    }


    @Override
    public void onClick(View v) {
        Integer.parseInt(cellHolder.countView.getText().toString());
        // The tag was set in bind as an Integer; parsing its string form recovers the row index.
        int index = Integer.parseInt("" + v.getTag());
        String albumName = albumsSorted.get(index).bucketName;
        // This is the count stored by the latest bind of this row.
        int photoCount = albumsSorted.get(index).getPhotoCount();
        String coverPhoto = albumsSorted.get(index).coverPhoto.thumbPath;
        ((PhotoDisplayViewImage) context).selectAlbumData(index, albumName, photoCount, coverPhoto);
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView countView;
        LinearLayout itemLayout;

        public CellFeedViewHolder(View v) {
            super(v);
        }
    }


}

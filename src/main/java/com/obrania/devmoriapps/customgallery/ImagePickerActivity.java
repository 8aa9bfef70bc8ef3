/*
 * Shows the device's PNG and JPEG images grouped by folder and lets the user pick up to a maximum
 * count, then either returns the picks to the caller or forwards them to CroperView. onCreate
 * reads the limit, wires the Done and back buttons and starts a background task that queries
 * MediaStore into an ordered folder-to-URI map and wraps it in a folder adapter. Tapping a folder
 * swaps the folder list for a three-column image grid. Tapping an image validates it and then
 * toggles it in selectedImageUris, the one list shared by the count label, the selected-photos
 * strip and both exits. A second route, createMediaArray, builds the same kind of map by listing
 * files in DCIM, DCIM/Camera, Pictures and any given folders.
 */
package com.obrania.devmoriapps.customgallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.adapter.Adapter_SelectedPhoto;
import com.obrania.devmoriapps.adapter.GalleryFolderAdapter;
import com.obrania.devmoriapps.adapter.ImageGalleryRecyclerViewAdapter;
import com.obrania.devmoriapps.adapter.SpacesItemDecoration;
import com.obrania.devmoriapps.adapter.SpacesItemDecorationLinear;
import com.obrania.devmoriapps.editor.CroperView;
import com.obrania.devmoriapps.editor.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity {
    /**
     * Selected image URIs in tap order; the count label, the selected strip, the Done result and
     * next() all read this one list.
     */
    ArrayList<Uri> selectedImageUris;
    public ImageGalleryRecyclerViewAdapter mGalleryAdapter;
    public GalleryFolderAdapter mFolderAdapter;
    /**
     * max caps the selection and defaults to 1 until onCreate reads the "max" extra.
     */
    private int max, min;
    int itemSpacing;
    SharedPreferences preferences;

    public RecyclerView image_recyclerView, folderGridView;
    public LinearLayout lay_loadprogress;

    private TextView txtCount;
    RelativeLayout bannerAdContainer;
    public TextView tv_msg;


    private TextView mSelectedImageEmptyMessage;
    private LinearLayout lay_footer;
    private RecyclerView rc_selected_photos;
    private Adapter_SelectedPhoto adapter_selectedPhoto;

    public ImagePickerActivity() {
        max = 1;
        min = 1;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_picker);
        selectedImageUris = new ArrayList<>();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {


            // When extras exist but lack "max", getInt returns 0, which replaces the default of 1.
            max = extras.getInt("max");
        }
        // The dimension is converted to pixels and truncated to an int; the same spacing is used
        // by both the image grid and the selected strip decorations.
        itemSpacing = (int) getResources().getDimension(R.dimen.margin3dp);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        mSelectedImageEmptyMessage = findViewById(R.id.selected_photos_empty);
        lay_footer = findViewById(R.id.lay_footer);
        txtCount = findViewById(R.id.txt_count);

        TextView textView = findViewById(R.id.txt);
        textView.setText(getResources().getString(R.string.pic_images));

        TextView txt_img = findViewById(R.id.txt_img);
        // With max 5, for example, the label reads the txt_count string, then "5", then the images
        // string.
        txt_img.setText(getResources().getString(R.string.txt_count) + " " + max + " " + getResources().getString(R.string.images));

        // Must run after txtCount is found and selectedImageUris is created, since updateCount
        // reads both; at this point it shows "0/max".
        updateCount();

        rc_selected_photos = (RecyclerView) findViewById(R.id.rc_selected_photos);
        // Runs after selectedImageUris exists, because the strip adapter is handed that list here.
        setSelectedPhotoRecyclerView();


        findViewById(R.id.layout_done).setOnClickListener(new View.OnClickListener() {


            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // Done returns RESULT_OK with the selection under "imageUriArr"; an empty
                // selection only shows a toast and keeps the screen open.
                if (selectedImageUris.size() == 0) {

                    Toast.makeText(ImagePickerActivity.this, getResources().getString(R.string.min_count_msg) + " 1 " + getResources().getString(R.string.images), Toast.LENGTH_SHORT).show();

                    return;
                }
                Bundle galleryimage = new Bundle();
                galleryimage.putParcelableArrayList("imageUriArr", selectedImageUris);
                Intent intent = new Intent();
                intent.putExtras(galleryimage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch as onBackPressed: from the image grid, back returns to the folder
                // list instead of closing.
                if (needRefreshing()) {
                    refreshGallery();
                } else finish();
            }
        });
        this.image_recyclerView = (RecyclerView) findViewById(R.id.image_recyclerView);
        this.image_recyclerView.setHasFixedSize(true);

        this.image_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));


        this.folderGridView = (RecyclerView) findViewById(R.id.folder_grid);
        this.folderGridView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.lay_loadprogress = (LinearLayout) findViewById(R.id.lay_loadprogress);
        this.tv_msg = (TextView) findViewById(R.id.tv_msg);

        // Loading runs off the main thread; the folder adapter is attached only in onPostExecute,
        // and the image grid adapter only on a folder tap.
        new SearchImageWithFolderName().execute("");
        this.image_recyclerView.addItemDecoration(new SpacesItemDecoration(itemSpacing));

    }

    /**
     * Sends the selection to CroperView under "imageUriArr" and finishes, with the same steps
     * whichever value Utils.newads holds; an empty selection only shows a toast. The image tap
     * listener calls this once the selection reaches max.
     */
    public void next() {
        Intent intent;
        if (Utils.newads.equals("1")) {
            if (selectedImageUris.size() == 0) {

                Toast.makeText(ImagePickerActivity.this, getResources().getString(R.string.min_count_msg) + " 1 " + getResources().getString(R.string.images), Toast.LENGTH_SHORT).show();

                return;
            }
            Bundle galleryimage = new Bundle();
            galleryimage.putParcelableArrayList("imageUriArr", selectedImageUris);
            intent = new Intent(getApplicationContext(), CroperView.class);
            intent.putExtras(galleryimage);
            startActivity(intent);
            finish();
        } else {

            if (selectedImageUris.size() == 0) {

                Toast.makeText(ImagePickerActivity.this, getResources().getString(R.string.min_count_msg) + " 1 " + getResources().getString(R.string.images), Toast.LENGTH_SHORT).show();

                return;
            }
            Bundle galleryimage = new Bundle();
            galleryimage.putParcelableArrayList("imageUriArr", selectedImageUris);
            intent = new Intent(getApplicationContext(), CroperView.class);
            intent.putExtras(galleryimage);
            startActivity(intent);
            finish();
        }

    }


    @SuppressLint("WrongConstant")
    private void setSelectedPhotoRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_selected_photos.setLayoutManager(manager);
        rc_selected_photos.addItemDecoration(new SpacesItemDecorationLinear(itemSpacing, LinearLayoutManager.HORIZONTAL));
        rc_selected_photos.setHasFixedSize(true);
        adapter_selectedPhoto = new Adapter_SelectedPhoto(this);
        adapter_selectedPhoto.updateItems(selectedImageUris);
        rc_selected_photos.setAdapter(adapter_selectedPhoto);

    }


    @SuppressLint("WrongConstant")
    public void showErrorDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView textYes = (TextView) dialog.findViewById(R.id.yes);
        TextView textNo = (TextView) dialog.findViewById(R.id.no);
        TextView textHeader = (TextView) dialog.findViewById(R.id.header_text);
        textHeader.setText(getResources().getString(R.string.error));
        textNo.setVisibility(View.GONE);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(getResources().getString(R.string.notfound_image));

        textYes.setText(getResources().getString(R.string.ok));
        textYes.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        textNo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two selected with max 5, for example, shows "2/5"; called after every add or remove.
     */
    private void updateCount() {

        txtCount.setText(selectedImageUris.size() + "/" + max);
    }


    /**
     * True only when an active network is connected; getFileFoldersSecondMethod requires this
     * before it scans a folder.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Builds the folder adapter on a background thread, and onPostExecute attaches it on the main
     * thread together with the folder and image tap listeners.
     */
    public class SearchImageWithFolderName extends AsyncTask<String, Void, GalleryFolderAdapter> {
        /**
         * Folder display name mapped to that folder's image URIs, in insertion order.
         */
        private LinkedHashMap<String, List<Uri>> listLinkedHashMap;

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            lay_loadprogress.setVisibility(View.VISIBLE);
        }

        @Override
        public GalleryFolderAdapter doInBackground(String... strings) {
            // Any Error or Exception is only logged and leaves mFolderAdapter as it was (null on
            // the first run), so onPostExecute shows tv_msg.
            try {


                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    listLinkedHashMap = getImagesData(ImagePickerActivity.this);
                } else {
                    listLinkedHashMap = getImagesData(ImagePickerActivity.this);
                }

                mFolderAdapter = new GalleryFolderAdapter(ImagePickerActivity.this,
                        listLinkedHashMap, ImagePickerActivity.this);

            } catch (Error | Exception e) {
                e.printStackTrace();

            }
            // Returns the field itself, so the result and mFolderAdapter are the same object.
            return mFolderAdapter;
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(GalleryFolderAdapter result) {
            lay_loadprogress.setVisibility(View.GONE);
            // A null result leaves the folder list without an adapter and reveals the message text
            // instead.
            if (result != null) {
                folderGridView.setAdapter(mFolderAdapter);

            } else
                tv_msg.setVisibility(View.VISIBLE);
            // Loading failed: nothing to attach a listener to
            if (mFolderAdapter == null) {
                return;
            }
            // A folder tap takes that folder's URI list from getItem, builds a fresh gallery
            // adapter on it and hides the folder list; needRefreshing later detects that hidden
            // list.
            mFolderAdapter.setListener(new GalleryFolderAdapter.OnItemClickListener() {


                @SuppressLint("WrongConstant")
                @Override
                public void onImageClick(int position) {

                    final List images = (List) mFolderAdapter.getItem(position);
                    mGalleryAdapter = new ImageGalleryRecyclerViewAdapter(ImagePickerActivity.this,
                            ImagePickerActivity.this, images);
                    image_recyclerView.setAdapter(mGalleryAdapter);
                    image_recyclerView.setVisibility(View.VISIBLE);
                    folderGridView.setVisibility(View.GONE);

                    mGalleryAdapter.setListener(new ImageGalleryRecyclerViewAdapter.OnItemClickListener() {

                        @Override
                        public void onImageClick(int imagePosition) {

                            // images is the same list the gallery adapter was built from, so
                            // imagePosition indexes it directly.
                            Uri imageUri = (Uri) images.get(imagePosition);


                            // Decodes at a 100 by 100 target only to check that the image is
                            // readable; a null bitmap skips selection and shows the error dialog
                            // instead.
                            Bitmap decodedBitmap = ImageUtils.checkIsImageValid(ImagePickerActivity.this,
                                    imageUri, 100.0f, 100.0f);

                            if (decodedBitmap != null) {

                                // Toggle: a second tap on an already selected URI removes it, with
                                // matching by Uri equality.
                                if (!containsImage(imageUri)) {
                                    addImage(imageUri);

                                } else {
                                    removeImage(imageUri);

                                }
                                // Once the selection is full, next() opens CroperView and
                                // finishes this screen: with the default max of 1, the first
                                // valid tap does. Below max, Done returns the selection.
                                if (selectedImageUris.size() == max) next();
                                // The bitmap served only as the check, so its pixels are freed
                                // right away.
                                decodedBitmap.recycle();

                            } else {
                                showErrorDialog();
                            }


                        }

                    });
                }
            });
        }
    }

    /**
     * True when any path segment starts with "."; "/storage/emulated/0/.thumbnails/a.jpg", for
     * example, splits into a ".thumbnails" segment. A file name starting with a dot matches as
     * well.
     */
    private boolean checkforHiddenFolder(String path) {
        String[] split = path.split("/");
        for (String contains : split) {
            if (contains.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    public LinkedHashMap<String, List<Uri>> addFile(File file, LinkedHashMap<String, List<Uri>> imageByFolder) {

        if (!checkforHiddenFolder(file.getPath())) {
            List<Uri> imageList;
            File[] listFile = file.listFiles();
            if (listFile != null && listFile.length > 0) {
                Arrays.sort(listFile, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Descending by modification time: a file modified at 200 sorts before one
                        // modified at 100.
                        return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
                    }
                });
                for (File f : listFile) {
                    String filename = f.getName();
                    if ((filename.endsWith(".png") ||
                            filename.endsWith(".PNG") || filename.endsWith(".jpg") ||
                            filename.endsWith(".jpeg") ||
                            filename.endsWith(".JPG") ||
                            filename.endsWith(".JPEG"))) {
                        String folderName = f.getParentFile().getName();
                        if (f.length() > 0) {
                            if (imageByFolder.containsKey(folderName)) {
                                imageList = imageByFolder.get(folderName);
                                imageList.add(Uri.parse("file://" + f.getPath()));
                            } else {
                                imageList = new ArrayList<>();
                                imageList.add(Uri.parse("file://" + f.getPath()));
                                imageByFolder.put(folderName, imageList);
                            }
                        }
                    }
                }
            }
        }
        return imageByFolder;
    }


    /**
     * For each existing, non-hidden path, a folder is scanned only when ContentUri.getContentUri
     * returns non-null, the network is connected and the parent path is non-empty. An empty set
     * gives an empty map.
     */
    private LinkedHashMap<String, List<Uri>> getFileFoldersSecondMethod(Context context, LinkedHashSet<String> fileFolderList) {

        LinkedHashMap<String, List<Uri>> listLinkedHashMap = new LinkedHashMap();

        if (fileFolderList.size() > 0) {

            Iterator<String> iterator = fileFolderList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                File full_file_path = new File(next);
                if (full_file_path.exists() && !(checkforHiddenFolder(full_file_path.getPath()))) {
                    // For "/storage/emulated/0/DCIM", the name is "DCIM" and the parent is
                    // "/storage/emulated/0".
                    String fileName = getFileNameFromPath(full_file_path.toString());
                    String fileFolders = getParentFolder(full_file_path.toString());
                    Uri content = ContentUri.getContentUri(fileName, fileFolders);
                    if (!(content == null || !isNetworkAvailable() || fileFolders.length() <= 0)) {
                        listLinkedHashMap = addFile(full_file_path, listLinkedHashMap);
                    }
                }
            }

        }
        return listLinkedHashMap;
    }


    /**
     * Keeps only the paths that exist on disk, in their original order.
     */
    private LinkedHashSet<String> getLatestFileFolders(Context context, LinkedHashSet<String> imageByFolder) {
        LinkedHashSet<String> folderList = new LinkedHashSet<>();
        for (String str : imageByFolder) {
            if (new File(str).exists()) {
                folderList.add(str);
            }
        }
        return folderList;
    }

    /**
     * Appends DCIM, DCIM/Camera and Pictures after the existing input folders. The set ignores a
     * repeated add, so a path already present keeps its earlier place.
     */
    public LinkedHashMap<String, List<Uri>> createMediaArray(LinkedHashSet<String> list) {
        LinkedHashSet<String> latestFileFolders = this.getLatestFileFolders(this.getApplicationContext(), list);
        String published_str = Environment.getExternalStoragePublicDirectory("DCIM").toString();
        String published_str2 = Environment.getExternalStoragePublicDirectory("Pictures").toString();
        latestFileFolders.add(published_str);
        latestFileFolders.add(Environment.getExternalStoragePublicDirectory("DCIM").toString() + "/Camera");
        latestFileFolders.add(published_str2);
        return getFileFoldersSecondMethod(this.getApplicationContext(), latestFileFolders);
    }

    @SuppressLint("WrongConstant")
    public void refreshGallery() {
        image_recyclerView.setVisibility(View.GONE);
        folderGridView.setVisibility(View.VISIBLE);
    }

    /**
     * "/storage/DCIM/a.jpg", for example, gives "/storage/DCIM".
     */
    public String getParentFolder(String fullPath) {
        return removeSuffix(fullPath, getFileNameFromPath(fullPath));
    }

    public String removeSuffix(String str, String suffix) {
        if (str == null || suffix == null || !str.endsWith(suffix)) {
            return str;
        }
        // Drops the suffix plus one separator character. For "/storage/DCIM/a.jpg" (19 chars) and
        // "a.jpg" (5 + 1), this is substring(0, 13), giving "/storage/DCIM". If str equals suffix
        // with no separator, the end index is -1 and substring throws.
        return str.substring(0, str.length() - (suffix.length() + 1));
    }

    /**
     * Returns the text after the last "/"; with no slash, lastIndexOf gives -1 and the whole
     * string comes back.
     */
    private String getFileNameFromPath(String fullPath) {
        return fullPath.substring(fullPath.lastIndexOf("/") + 1);
    }

    /**
     * Refuses with a toast when the selection is already at max. Otherwise it appends, refreshes
     * the strip, scrolls to the new last item and updates the count. It does not check for
     * duplicates; the tap listener calls it only when containsImage is false.
     */
    public void addImage(Uri imageUri) {

        if (selectedImageUris.size() == max) {

            Toast.makeText(ImagePickerActivity.this, getResources().getString(R.string.max_count_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        this.selectedImageUris.add(imageUri);

        adapter_selectedPhoto.updateItems(selectedImageUris);
        rc_selected_photos.smoothScrollToPosition(adapter_selectedPhoto.getItemCount() - 1);

        updateCount();

    }

    /**
     * Removes the first equal URI. When the list empties, it shows the empty message and hides the
     * footer. notifyDataSetChanged needs mGalleryAdapter to be set, which holds when the call
     * comes from the image tap listener.
     */
    public void removeImage(Uri imageUri) {

        this.selectedImageUris.remove(imageUri);
        adapter_selectedPhoto.updateItems(selectedImageUris);


        if (selectedImageUris.size() == 0) {
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
            lay_footer.setVisibility(View.GONE);
        }
        mGalleryAdapter.notifyDataSetChanged();
        updateCount();

    }

    public boolean containsImage(Uri imageUri) {
        return this.selectedImageUris.contains(imageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Hides the banner when "isAdsDisabled" is true; this runs on every resume, and nothing here
     * shows the banner again.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        super.onResume();

        boolean isInAppPurchase = preferences.getBoolean("isAdsDisabled", false);
        if (isInAppPurchase) {
            bannerAdContainer.setVisibility(View.GONE);
        }

    }

    @SuppressLint("WrongConstant")
    public boolean needRefreshing() {
        // A hidden folder list means the image grid is showing, so back should return to the
        // folders instead of finishing.
        return View.GONE == this.folderGridView.getVisibility();
    }

    @Override
    public void onBackPressed() {
        if (needRefreshing()) {
            refreshGallery();
        } else {
            super.onBackPressed();
        }
    }

    public LinkedHashMap getImagesData(Context context) {

        List imageList;
        LinkedHashMap listLinkedHashMap = new LinkedHashMap<>();


        Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.MIME_TYPE + " IN(?,?)",
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")},
                MediaStore.Images.Media.TITLE + " DESC");
        if (mCursor != null && mCursor.getCount() > 0) {

            // A row that fails is logged and skipped, so the remaining rows still load.
            while (mCursor.moveToNext()) {
                try {
                    String mImagePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String mFolderName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (listLinkedHashMap.containsKey(mFolderName)) {
                        imageList = (List) listLinkedHashMap.get(mFolderName);
                        imageList.add(Uri.parse("file://" + mImagePath));
                    } else {
                        imageList = new ArrayList<Uri>();
                        imageList.add(Uri.parse("file://" + mImagePath));
                        listLinkedHashMap.put(mFolderName, imageList);

                    }
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // The cursor is closed after the loop whether or not any rows were read.
        if (mCursor != null)
            mCursor.close();

        return listLinkedHashMap;
    }

}

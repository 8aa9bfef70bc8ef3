/*
 * Shows the image files of the "sticker" asset folder in a grid and hands the picked one back to
 * the caller through static fields rather than result data. onCreate lists the folder and passes
 * the names to StickerAdapter. The item-click handler writes "sticker/<name>" into
 * Utils.SelectedTattooName and Utils.stickerAssetPath, bumps Utils.counter, reports RESULT_OK and
 * finishes. The caller must therefore read Utils after the result arrives. A JSON parser, a
 * network check and a spinner dialog for id 0 sit alongside.
 */
package com.obrania.devmoriapps.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obrania.devmoriapps.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerviewAct extends Activity {
    public static ArrayList<String> allImgs;
    public static final int progress_type = 0;
    private static final String IMAGE_URL = "title";
    private static final String JSON_ARRAY = "name";
    /**
     * Names returned by AssetManager.list for "sticker" are relative to that folder, so the click
     * handler prefixes the folder again.
     */
    String[] stickerFiles;
    public ArrayList<String> ImgName;
    GridView tattooGrid;
    /**
     * Holds the same names as stickerFiles in a mutable list; grid positions index into it, so the
     * adapter and the click handler rely on the same order.
     */
    public ArrayList<String> assetList;
    TextView backButton;
    private String imagesJSON;
    private ProgressDialog loading;
    public JSONArray arrayImages = null;

    private void FindViews() {
        tattooGrid = findViewById(R.id.tattooGrid);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Parses imagesJSON as a JSON object and keeps its "name" array in arrayImages; on malformed
     * or missing data the exception is printed and arrayImages keeps its previous value, null at
     * first.
     */
    private void extractJSON() {
        try {
            JSONObject jsonObject = new JSONObject(imagesJSON);
            arrayImages = jsonObject.getJSONArray(JSON_ARRAY);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String[] getImage(String path) throws IOException {
        return getAssets().list(path);
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network
     * yields false rather than an exception.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoo_grid);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Lifts all StrictMode thread checks for this thread, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        TextView tv=(TextView) findViewById(R.id.textView142);
        Typeface type=Typeface.createFromAsset(getAssets(),"AvenirLTStd-Medium.otf");
        tv.setTypeface(type);
        FindViews();
        try {
            stickerFiles = getImage("sticker");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        assetList = new ArrayList<String>(Arrays.asList(stickerFiles));
        tattooGrid.setAdapter(new StickerAdapter(getApplicationContext(), assetList));

        tattooGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Builds the asset-relative path, e.g. position 2 holding "s3.png" gives
                // "sticker/s3.png", which AssetManager can open directly.
                Utils.SelectedTattooName = "sticker/" + assetList.get(i);
                Log.e("click", "" + Utils.SelectedTattooName);
                Utils.stickerAssetPath = Utils.SelectedTattooName;
                // The result carries no Intent; the picked path travels only through the Utils
                // fields set above.
                setResult(Activity.RESULT_OK);
                Utils.counter++;
                finish();

            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only progress_type (0) builds a dialog; any other id returns null, so no dialog appears.
        switch (id) {
            case progress_type:
                loading = new ProgressDialog(this);
                loading.setMessage("Loading");
                loading.setProgress(2);
                loading.setMax(100);
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Back and outside touches do not cancel it, so it stays until dismissed in code.
                loading.setCancelable(false);
                loading.setCanceledOnTouchOutside(false);
                loading.getVolumeControlStream();
                loading.show();
                return loading;

            default:
                return null;
        }
    }
}

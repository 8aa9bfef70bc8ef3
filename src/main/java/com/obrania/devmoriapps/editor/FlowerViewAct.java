package com.obrania.devmoriapps.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrania.devmoriapps.AdAdmob;
import com.obrania.devmoriapps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowerViewAct extends Activity {
    /**
     * JSON key that showImage reads from each object in arrayImages; each value found becomes one
     * entry of Utils.imgUrls.
     */
    private static final String IMAGE_URL = "title";
    /**
     * JSON key of the array that extractJSON pulls out of the downloaded text.
     */
    private static final String JSON_ARRAY = "name";
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int progress_type = 0;
    GridView gridView;
    TextView backButton;
    String[] assetFiles;
    String assetPrefix="assets://";
    public JSONArray arrayImages = null;
    private String imagesJSON;
    public ArrayList<String> ImgName;
    public  ArrayList<String> assetList;
    private ProgressDialog loading;
    public static ArrayList<String> allImgs;
    /**
     * Must run after setContentView, because both lookups search the inflated layout.
     */
    private void FindViews() {
     gridView = (GridView)this.findViewById(R.id.tattooGrid);
        backButton = (TextView)this.findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }
    /**
     * Returns only the bare file names inside the asset folder, not paths, which is why onCreate
     * prepends the folder itself.
     */
    private String[] getImage(String folder) throws IOException
    {
    return getAssets().list(folder);
}
    /**
     * Reads imagesJSON, not a parameter, so it must be set first. On malformed text the stack
     * trace is printed and arrayImages keeps its previous value.
     */
    public void extractJSON(){
        try {
            JSONObject jObject = new JSONObject(imagesJSON);
            arrayImages = jObject.getJSONArray(JSON_ARRAY);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the manager returns null, which gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Fetches the text at the URL given as the first argument off the main thread, then parses it
     * and refreshes the grid back on the main thread.
     */
    private class GetAllImages extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner built in onCreateDialog, which also assigns loading before
            // onPostExecute dismisses it.
            showDialog(progress_type);
        }

        @Override
        protected void onPostExecute(String s) {
            dismissDialog(progress_type);
          loading.dismiss();
            // A failed download leaves nothing to add to the grid.
            if (s == null) {
                return;
            }
            // Stored before extractJSON, which reads this field; showImage then depends on the
            // arrayImages that extractJSON sets.
            imagesJSON = s;
            extractJSON();
            showImage();
            StringBuilder sb = new StringBuilder();
            String[] st = Utils.imgUrls;
            ArrayList<String> assetPrefix = new ArrayList<>();
            for (int i = 0; i < st.length; i++) {
                for (int j = 0; j < assetPrefix.size(); j++) {
                    for (String val : assetPrefix) {
                        sb.append(val + st[i] + ",");
                    }
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            // The joined text is split into a list that is published as Utils.urllist and appended
            // to assetList after the asset entries.
            ArrayList<String> stnewimg =Utils.urllist= new ArrayList<String>(Arrays.asList(sb.toString().split(",")));
            assetList.addAll(stnewimg);
            // A new adapter is set so the grid shows the enlarged list.
            gridView.setAdapter(new FlowerAdpt(getApplicationContext(),assetList));
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                // Reads the whole response line by line, joining lines with newlines and trimming
                // the last one. Any exception while opening or reading gives null, which
                // onPostExecute treats as nothing to add.
                URL url = new URL(args[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String json;
                while ((json = reader.readLine()) != null)
                {
                    sb.append(json+"\n");
                }

                return sb.toString().trim();
            }
            catch(Exception e)
            {
                return null;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_grid);
        new AdAdmob(FlowerViewAct.this).BannerAd((RelativeLayout)findViewById(R.id.bannerAd),FlowerViewAct .this);

        // Relaxes the main thread's StrictMode policy so disk or network calls made on it are not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        TextView heading = (TextView)findViewById(R.id.textView142);
        Typeface myFont1 = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        heading.setTypeface(myFont1);
        FindViews();

        String folder = "crown";
        try {
            assetFiles=getImage(folder) ;
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        ImgName = new ArrayList<>();
        // Each bare name becomes a folder-relative path such as "crown/rose.png".
        for (String s : assetFiles) {
            ImgName.add(folder+ File.separator+s);
        }

        ArrayList<String> assetPrefix = new ArrayList<>();
        assetPrefix.add(this.assetPrefix);
        for (int i = 0; i < ImgName.size(); i++) {
            for (int j = 0; j < assetPrefix.size(); j++) {

                for (String val : assetPrefix) {
                    sb.append(val+ImgName.get(i) +",");

                }
            }
        }

        // Dropping the trailing comma before the split gives exactly one list entry per file.
        sb.deleteCharAt(sb.length() - 1);
        assetList =  new ArrayList<String>(Arrays.asList(sb.toString().split(",")));

        if(isNetworkAvailable()){
            new GetAllImages();
        }
        gridView.setAdapter(new FlowerAdpt(getApplicationContext(),assetList));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
// Utils.counter counts taps and wraps: a tap that raises it from 3 to 4 resets it to 0.
Utils.counter++;

                // Positions 36 and up are refused while offline and open the offline dialog
                // instead; the tap has already been counted in Utils.counter.
                if(pos > 35 && !isNetworkAvailable()) {
                    showOfflineDialog();
                    return;
                }
                    if(Utils.showd == false){
                       Utils.showd = true;

                    }
                if(Utils.counter >3) {
                    Utils.counter = 0;
                }

                    Utils.stickerAssetPath = Utils.SelectedTattooName = assetList.get(pos);

                    // The result intent carries no extras; the choice travels only through the
                    // Utils fields.
                    setResult(RESULT_OK, new Intent());
                    finish();


            }
        });

    }
    /**
     * Only progress_type produces a dialog; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case progress_type:

                // Kept in loading so onPostExecute can dismiss it. It cannot be cancelled by back
                // or by an outside touch, so only that dismissal closes it.
                loading = new ProgressDialog(this);
                loading.setMessage("Loading");
                loading.setProgress(2);
                loading.setMax(100);
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.setCancelable(false);
                loading.setCanceledOnTouchOutside(false);
                loading.getVolumeControlStream();
                loading.show();


                return loading;


            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Joins the "title" string of each object in arrayImages with commas, then splits the result
     * into Utils.imgUrls. For example, titles x and y build "x,y,", lose the trailing comma, and
     * become {"x","y"}. A JSONException returns early and leaves Utils.imgUrls unchanged. The Void
     * return type means the result is always null.
     */
    public Void showImage(){
        StringBuilder sb = new StringBuilder();
        for(int i =0; i< arrayImages.length();i++){
            try {
                JSONObject json = arrayImages.getJSONObject(i);
                ArrayList<String> assetPrefix = new ArrayList<>();
                assetPrefix.add(json.getString(IMAGE_URL));
                for (int k = 0; k < assetPrefix.size(); k++) {
                    for (String val : assetPrefix) {
                        sb.append(val+",");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        Utils.imgUrls = sb.toString().split(",");
        return null;
    }

    /**
     * Shows the offline notice full-screen over a translucent background. Its button3 only
     * dismisses it, so the grid stays open.
     */
    public void showOfflineDialog(){
        final Dialog dialog = new Dialog(FlowerViewAct.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedLayout= inflater.inflate(R.layout.edt_custome_dilog, null, false);
        dialog.setContentView(inflatedLayout);
        dialog.show();


        View nobtn = inflatedLayout.findViewById(R.id.button3);
        nobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}

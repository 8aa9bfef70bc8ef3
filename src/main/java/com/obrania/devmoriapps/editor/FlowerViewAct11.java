/*
 * Lets the user pick an image from one of five asset folders and reports the pick through static
 * Utils fields. onCreate lists all five folders up front, opens on the first, and registers one
 * click listener per tab layout. Each listener recolors the five labels, swaps in a FlowerAdpt11
 * built from its folder's names, and records the tab number. The grid's item listener uses
 * selectedTab to choose which array the tapped position indexes, then sets RESULT_OK and finishes.
 * The tab listeners and the item listener must agree on selectedTab, because a position only means
 * something against the array whose adapter is showing.
 */
package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrania.devmoriapps.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Five tabs, each bound to one asset folder. A pick stores the bare file name in the Utils field
 * of the active tab (alphabetPick .. musicPick), and Utils.letterArtTab mirrors the tab number.
 */
public class FlowerViewAct11 extends Activity {

    private TextView headerText;
    private GridView gridView;
    /**
     * Holds 1 to 5 for Alphabet, Celtic gothic, Dragon, Love and Music, in that order. Only the
     * tab listeners and the opening setup in onCreate write it.
     */
    private int selectedTab;

    /**
     * Bare file names per folder, filled once in onCreate. Each tab's adapter is built from a copy
     * of its array in the same order, so grid position i names array element i.
     */
    private String[] alphabetImages,celticImages,dragonImages,loveImages,musicImages;
    TextView tabText1, tabText2, tabText3, tabText4, tabText5;
    LinearLayout tabLayout1, tabLayout2, tabLayout3, tabLayout4, tabLayout5;
    TextView backButton;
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
     * Returns only the bare names inside the asset folder; the adapters and the Utils pick fields
     * receive them without the folder.
     */
    private String[] getImage(String folder) throws IOException
    {
    return getAssets().list(folder);
}



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_grid11);

        headerText = (TextView)findViewById(R.id.textView142);
        Typeface myFont1 = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        headerText.setTypeface(myFont1);
        // Starting from 0, successive opens give 1, 0, 1, 0, because a value raised to 2 is reset
        // to 0.
        Utils.counter++;
        if(Utils.counter ==2) {
            Utils.counter = 0;
        }
        tabText1 = (TextView) findViewById(R.id.ivs112);
        tabText2 = (TextView) findViewById(R.id.ivs212);
        tabText3 = (TextView) findViewById(R.id.ivs312);
        tabText4 = (TextView) findViewById(R.id.ivs412);
        tabText5 = (TextView) findViewById(R.id.ivs512);

        tabLayout1 = (LinearLayout) findViewById(R.id.s1);
        tabLayout2 = (LinearLayout) findViewById(R.id.s2);
        tabLayout3 = (LinearLayout) findViewById(R.id.s3);
        tabLayout4 = (LinearLayout) findViewById(R.id.s4);
        tabLayout5 = (LinearLayout) findViewById(R.id.s5);
        // These listeners use gridView, which FindViews assigns further down. That order works
        // because a tab click can only arrive after onCreate returns.
        tabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the tapped tab's label gets the selected color and the other four are
                // reset, so exactly one label is highlighted after any click.
                tabText1.setTextColor(getResources().getColor(R.color.selected));
                tabText2.setTextColor(getResources().getColor(R.color.unselected));
                tabText3.setTextColor(getResources().getColor(R.color.unselected));
                tabText4.setTextColor(getResources().getColor(R.color.unselected));
                tabText5.setTextColor(getResources().getColor(R.color.unselected));
                // Each click builds a fresh list copy, so changes to the adapter's list cannot
                // reach the array the item listener reads.
                gridView.setAdapter(new FlowerAdpt11(getApplicationContext(),new ArrayList<>(Arrays.asList(alphabetImages))));
                // selectedTab drives the item lookup inside this activity, while
                // Utils.letterArtTab carries the same number outside it.
                selectedTab=1;
                Utils.letterArtTab=1;
            }
        });
        tabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabText1.setTextColor(getResources().getColor(R.color.unselected));
                tabText2.setTextColor(getResources().getColor(R.color.selected));
                tabText3.setTextColor(getResources().getColor(R.color.unselected));
                tabText4.setTextColor(getResources().getColor(R.color.unselected));
                tabText5.setTextColor(getResources().getColor(R.color.unselected));
                gridView.setAdapter(new FlowerAdpt11(getApplicationContext(),new ArrayList<>(Arrays.asList(celticImages))));
                selectedTab=2;
                Utils.letterArtTab=2;
            }
        });
        tabLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabText1.setTextColor(getResources().getColor(R.color.unselected));
                tabText2.setTextColor(getResources().getColor(R.color.unselected));
                tabText3.setTextColor(getResources().getColor(R.color.selected));
                tabText4.setTextColor(getResources().getColor(R.color.unselected));
                tabText5.setTextColor(getResources().getColor(R.color.unselected));
                gridView.setAdapter(new FlowerAdpt11(getApplicationContext(),new ArrayList<>(Arrays.asList(dragonImages))));
                selectedTab=3;
                Utils.letterArtTab=3;
            }
        });
        tabLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabText1.setTextColor(getResources().getColor(R.color.unselected));
                tabText2.setTextColor(getResources().getColor(R.color.unselected));
                tabText3.setTextColor(getResources().getColor(R.color.unselected));
                tabText4.setTextColor(getResources().getColor(R.color.selected));
                tabText5.setTextColor(getResources().getColor(R.color.unselected));
                gridView.setAdapter(new FlowerAdpt11(getApplicationContext(),new ArrayList<>(Arrays.asList(loveImages))));
                selectedTab=4;
                Utils.letterArtTab=4;

            }
        });
        tabLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabText1.setTextColor(getResources().getColor(R.color.unselected));
                tabText2.setTextColor(getResources().getColor(R.color.unselected));
                tabText3.setTextColor(getResources().getColor(R.color.unselected));
                tabText4.setTextColor(getResources().getColor(R.color.unselected));
                tabText5.setTextColor(getResources().getColor(R.color.selected));
                gridView.setAdapter(new FlowerAdpt11(getApplicationContext(),new ArrayList<>(Arrays.asList(musicImages))));
                selectedTab=5;
                Utils.letterArtTab=5;
            }
        });
        FindViews();

        // The five folders are listed in order. If one listing throws, the stack trace is printed
        // and the folders after it are not listed.
        try {
            alphabetImages=getImage("Alphabet") ;
            celticImages=getImage("Celtic gothic") ;
            dragonImages=getImage("Dragon") ;
            loveImages=getImage("Love") ;
            musicImages=getImage("Music") ;
        } catch (IOException e) {
            e.printStackTrace();
        }

      // Opens on the Alphabet tab, with selectedTab and Utils.letterArtTab set to match.
      gridView.setAdapter(new FlowerAdpt11(getApplicationContext(), new ArrayList<>(Arrays.asList(alphabetImages))));
        selectedTab=1;
        Utils.letterArtTab=1;

        // Only the branch for the current tab writes, so picks saved earlier for other tabs keep
        // their values. On tab 3, tapping position 2 sets Utils.dragonPick to dragonImages[2].
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if(selectedTab==1) {
                    Utils.alphabetPick = alphabetImages[pos];
                }
                if(selectedTab==2) {
                    Utils.celticPick = celticImages[pos];
                }
                if(selectedTab==3) {
                    Utils.dragonPick = dragonImages[pos];
                }
                if(selectedTab==4) {
                    Utils.lovePick = loveImages[pos];
                }
                if(selectedTab==5) {
                    Utils.musicPick = musicImages[pos];
                }
                // No intent data is attached; the caller reads the pick from Utils.
                setResult(RESULT_OK);
                finish();
            }
        });


    }


}

/*
 * onCreate builds everything. The text field starts from the optional extra and from the current
 * shared colour. Tapping a swatch writes Utils.fontcolorcode at once, and the spinner lists the
 * fonts after a default entry. Only Done writes back the text and the font and ends the screen, so
 * leaving another way keeps any colour already tapped but not the text.
 */
package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obrania.devmoriapps.R;

import java.util.ArrayList;

/**
 * Text screen: the user types a text and picks a colour and a font. Done leaves them in
 * Utils.savedtxt, Utils.fontcolorcode and Utils.fontname (an asset path from Utils.fontarray, or
 * "default") and returns RESULT_OK. Extra "text" fills in the text being edited.
 */
public class AddTextActivity extends Activity {
    /**
     * Seven colours, one equal-width swatch each.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    EditText editText;
    Spinner fontSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_text);
        editText = (EditText) findViewById(R.id.edtText);
        if (getIntent().hasExtra("text")) {
            editText.setText(getIntent().getStringExtra("text"));
        }
        // Starts with the colour chosen last, since Utils.fontcolorcode is static and outlives
        // this screen.
        editText.setTextColor(Utils.fontcolorcode);

        LinearLayout colorRow = (LinearLayout) findViewById(R.id.colorRow);
        // color is final so each click listener keeps the value of its own swatch.
        for (final int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // Width 0 with weight 1 shares the row equally among the swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colorRow.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.fontcolorcode = color;
                    editText.setTextColor(color);
                }
            });
        }

        // Asks Utils to fill the shared font list only while it is empty, so a list that is
        // already filled is reused.
        if (Utils.fontarray.isEmpty()) {
            Utils.addarray();
        }
        ArrayList<String> fonts = new ArrayList<String>();
        // The default entry takes position 0 and shifts every real font one place down in the
        // spinner.
        fonts.add(getString(R.string.default_font));
        fonts.addAll(Utils.fontarray);
        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        fontSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fonts));

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int font = fontSpinner.getSelectedItemPosition();
                Utils.savedtxt = editText.getText().toString();
                // Position 0 maps to "default" and position n to fontarray[n-1], e.g. position 2
                // gives the second font in the list.
                Utils.fontname = font > 0 ? Utils.fontarray.get(font - 1) : "default";
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.customgallery.ImageUtils;
import com.obrania.devmoriapps.tech.crop.view.CropImageView;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Crop screen. Shows the picked photo (the first of "imageUriArr", else Utils.selectedImageUri)
 * under a movable frame; Done puts the framed part in Utility_ex.bits. Opened from the gallery
 * ("isFromMain") it then opens the editor, otherwise it returns to the editor that is waiting.
 */
public class CroperView extends Activity {
    public static final String IMAGE_PATH = "image-path";
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_croper);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("imageUriArr");
        Uri uri = uris != null && uris.size() > 0 ? uris.get(0) : Utils.selectedImageUri;
        try {
            cropImageView.setImageBitmap(ImageUtils.getResampleImageBitmap(uri, this));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.notfound_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility_ex.bits = cropImageView.getCroppedBitmap();
                if (getIntent().getBooleanExtra("isFromMain", false)) {
                    startActivity(new Intent(CroperView.this, MainFlowerEdt.class));
                }
                finish();
            }
        });
    }
}

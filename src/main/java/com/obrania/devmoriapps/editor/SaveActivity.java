/*
 * All the work runs in onCreate. It shows the bitmap, writes it as a PNG to Pictures/<app
 * name>/IMG_<millis>.png and asks the media scanner to index it. It then shows either the path or
 * the error message, both in the text view and in a toast. Each onCreate, including one after a
 * rotation, writes a new file.
 */
package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the composed picture from the editor (Utility_ex.bitmap) and writes it as a PNG under the
 * Pictures folder, telling the user where it went.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_save);
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(Utility_ex.bitmap);
        TextView pathText = (TextView) findViewById(R.id.savedPath);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        // The millisecond timestamp gives each save its own file name.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            // If the folder cannot be made, the FileOutputStream below throws and the catch shows
            // that message.
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            Utility_ex.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Scanning adds the new file to MediaStore so galleries can list it.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            pathText.setText(getString(R.string.saved_to) + " " + file.getAbsolutePath());
        } catch (IOException e) {
            pathText.setText(e.getMessage());
        }
        Toast.makeText(this, pathText.getText(), Toast.LENGTH_LONG).show();
    }
}

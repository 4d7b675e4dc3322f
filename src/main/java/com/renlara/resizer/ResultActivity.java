/*
 * Writes ResizerActivity's static tempBitmap to a new JPEG in an ImageResizer folder on external
 * storage, using ResizerActivity.qualityValue. It then reads that file back and shows it with its
 * pixel size, size in KB and path.
 */
package com.renlara.resizer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ResultActivity extends AppCompatActivity {
    /**
     * Saves the resized photo as JPEG at the chosen quality, then shows the saved file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        String root = Environment.getExternalStorageDirectory().toString() + "/ImageResizer/";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The millisecond timestamp gives each save its own file name, so earlier results are not
        // overwritten.
        File file = new File(root + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ResizerActivity.tempBitmap.compress(Bitmap.CompressFormat.JPEG, ResizerActivity.qualityValue, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Returning here skips the read-back, which would otherwise decode a file that may be
            // missing or partly written.
            return;
        }
        // Decoding the written file, not reusing tempBitmap, shows the image as the JPEG
        // compression left it.
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        ((ImageView) findViewById(R.id.saved)).setImageBitmap(saved);
        // The pattern keeps at most two decimals and drops the leading zero: 51200 bytes gives
        // "50", 1536 bytes gives "1.5" and 512 bytes gives ".5".
        DecimalFormat twoDecimal = new DecimalFormat(".##");
        ((TextView) findViewById(R.id.details)).setText("Saved (" + saved.getWidth() + "x" + saved.getHeight() + ") :"
                + twoDecimal.format(file.length() / 1024.0) + " KB\n" + file.getPath());
    }
}

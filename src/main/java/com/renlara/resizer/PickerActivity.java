/*
 * Lets the user choose an image through the system content picker, decodes it into a bitmap and,
 * if decoding works, opens ResizerActivity. The click handler starts the picker, and
 * onActivityResult handles what comes back. The decoded bitmap and its Uri go into static fields,
 * so they outlive this screen and are what the next screen reads.
 */
package com.renlara.resizer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;

public class PickerActivity extends AppCompatActivity {
    /**
     * The request code tags the picker launch, so onActivityResult ignores results for any other
     * request.
     */
    static final int REQUEST_PICK = 1;
    /** Static, so ResizerActivity reads them when it starts. */
    static Bitmap photo;
    static Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) {
            imageUri = data.getData();
            try {
                // A missing file and data that decodeStream cannot turn into an image both leave
                // photo null, so they share the toast below; a failed pick also replaces any
                // earlier photo with null while imageUri holds the new Uri.
                photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                photo = null;
            }
            if (photo == null) {
                Toast.makeText(this, "Please try Again", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(PickerActivity.this, ResizerActivity.class));
            }
        }
    }
}

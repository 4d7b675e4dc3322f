/*
 * Lets the user shrink or crop a bitmap handed over through the static PickerActivity.photo,
 * showing its in-memory size and the chosen target resolution and quality. onCreate copies that
 * bitmap into orgBitmap and into the static tempBitmap. Each preset resize, custom resize or crop
 * then replaces tempBitmap, so edits build on the previous result, while orgBitmap keeps the
 * source for the size label. Sizes keep the aspect ratio by deriving the missing side from ratio.
 * Cropping writes tempBitmap to a PNG temp file, runs UCrop on it, and decodes the result back in
 * onActivityResult, which also resets ratio.
 */
package com.renlara.resizer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class ResizerActivity extends AppCompatActivity {
    TextView back, result, save;
    ImageView preview;
    Bitmap orgBitmap;
    Uri uri=null;
    ProgressBar progressBar;
    /**
     * Static, so it outlives this instance and is reachable within the package; it holds the
     * current working image that every resize and crop replaces.
     */
    static Bitmap tempBitmap;
    RelativeLayout progressLayout;
    SeekBar quality;
    /**
     * Static, so onCreate resets it to 100; otherwise it would carry the previous session's
     * quality. The seek bar updates it, and saveTempFile passes it to compress.
     */
    static int qualityValue = 100;
    TextView original;

    int height, width,saveWidth,saveHeight;
    /**
     * Width divided by height. For a 4000x3000 image it is about 1.333, so a width of 1600 pairs
     * with (int)(1600 / 1.333...) = 1200.
     */
    float ratio;
    String size;
    double kb=0, mb=0;
    ArrayAdapter<String> list;
    /**
     * Preset target widths, largest first; the dialog lists each with a height derived from ratio.
     */
    int[] sizeArray={3264,3072,3032,2560,2240,2048,1600,1536,1280,1024,800,640,320};
    /**
     * Starts at 0 and is not assigned in this class, so a preset row index maps straight into
     * sizeArray.
     */
    int initialList;
    EditText editHeight,editWidth;




    int screenHeight;
    int screenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resizer);
        findViewById(R.id.crop_resize).setOnClickListener(clicklistener);
        save=findViewById(R.id.save);
        save.setOnClickListener(clicklistener);
        findViewById(R.id.back).setOnClickListener(clicklistener);
        findViewById(R.id.compress).setOnClickListener(clicklistener);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        orgBitmap = PickerActivity.photo;
        // Both fields start as the same object; resizeBitmap builds new bitmaps instead of
        // changing this one, so orgBitmap keeps the source dimensions.
        tempBitmap=orgBitmap;
        qualityValue=100;
        quality = findViewById(R.id.quality);
        original = findViewById(R.id.original);
        result = findViewById(R.id.result);
        progressBar = findViewById(R.id.progress);
        progressLayout = findViewById(R.id.progress_layout);
        if (orgBitmap != null) {
            width = orgBitmap.getWidth();
            height = orgBitmap.getHeight();
        } else {
            Toast.makeText(this, "Please try Again", Toast.LENGTH_LONG).show();
            finish();
        }
        saveWidth = width;
        saveHeight = height;

        uri = PickerActivity.imageUri;
        preview = findViewById(R.id.preview);
        preview.setImageBitmap(tempBitmap);
        ratio = (float) width / height;
        quality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Reads the same value as the progress argument.
                qualityValue = seekBar.getProgress();
                // Reports tempBitmap's actual dimensions rather than saveWidth/saveHeight.
                result.setText("Resize (" + tempBitmap.getWidth() + "x" + tempBitmap.getHeight() + ") ,Quality :(" + qualityValue + "%)");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // The save label switches to "Done" once any edit starts; back and compress do the
                // same.
                save.setText("Done");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, but always from orgBitmap, so the label never reflects
        // resizes or crops.
        calculateSize();
        Log.d("TAG", "Camera on Resume ");


    }

    public void calculateSize() {
        // With no integer digits required, the pattern formats 0.5 as ".5" and a whole number like
        // 46875 without decimals.
        DecimalFormat twoDecimal = new DecimalFormat(".##");


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            // The integer division happens before the assignment, so kb is whole kilobytes. For a
            // 4000x3000 bitmap at 4 bytes per pixel, 48,000,000 / 1024 gives 46875.
            kb = orgBitmap.getRowBytes() * orgBitmap.getHeight() / 1024;
        } else {
            kb = orgBitmap.getByteCount() / 1024;
        }

        // Strictly greater, so exactly 1024 KB still shows as KB. Continuing the example, 46875 /
        // 1024 gives "45.78 MB".
        if (kb > 1024) {
            mb = kb/1024;
            size = (twoDecimal.format(mb) + " MB");
        } else
            size = (twoDecimal.format(kb) + " KB");


        // The percentage is always the fixed 100 for the source image.
        original.setText("Orginal Size (" + orgBitmap.getWidth() + "x" + orgBitmap.getHeight() + ") :" + size + "(" + 100 + "%)");

    }

    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.crop_resize:

                        // the cropped result overwrites the same temp file
                        Uri source = Uri.fromFile(saveTempFile(tempBitmap));

                        // UCrop's result comes back through onActivityResult under
                        // UCrop.REQUEST_CROP.
                        UCrop.of(source,source)
                                .start(ResizerActivity.this);

                    break;
                case R.id.back:
                    save.setText("Done");
                    // Goes through the confirmation dialog below instead of closing immediately.
                    onBackPressed();
                    break;
                case R.id.compress:
                    save.setText("Done");
                    resolutionDialog();
                    break;

                case R.id.save:
                    // Nothing is written here; this only opens ResultActivity.
                    startActivity(new Intent(ResizerActivity.this, ResultActivity.class));
                    break;
            }

        }
    };

    /**
     * Builds a new adapter on each call: the 13 presets, then "Custom" as the last row.
     */
    public void resolutionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ResizerActivity.this, R.style.MyDialogTheme);
        builder.setTitle("Set Width x Height");
        list = new ArrayAdapter<>(this, R.layout.listview);


        setResolutionList();
        list.add("Custom");
        builder.setAdapter(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index of the last row, which is "Custom". With 13 presets, which == 13 opens the
                // custom dialog.
                int count = list.getCount() - 1;
                if (count == which) {
                    customWidth();
                    dialog.dismiss();

                } else {
                    // Rows are added in sizeArray order, so row `which` maps to sizeArray[which +
                    // initialList].
                    saveWidth = sizeArray[which+initialList];
                    // The height is truncated by the cast; at a ratio of 1.333..., a width of 1280
                    // gives 960.
                    saveHeight = (int) (saveWidth / ratio);
                    // Resamples the current tempBitmap, not orgBitmap, so successive resizes stack
                    // on each other.
                    resizeBitmap(saveWidth, saveHeight);
                    result.setText("Resize (" + saveWidth + "x" + saveHeight + ") ,Quality :(" + qualityValue + "%)");

                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }

    /**
     * Scales each axis separately with a matrix; the filter flag smooths the result. Going from
     * 4000x3000 to 1600x1200 gives 0.4 on both axes. The width and height parameters shadow the
     * fields of the same names.
     */
    public void resizeBitmap(int width, int height){
        int tWidth = tempBitmap.getWidth();
        int tHeight = tempBitmap.getHeight();
        Matrix m=new Matrix();
        m.postScale((float)width/tWidth,(float)height/tHeight);
        tempBitmap=Bitmap.createBitmap(tempBitmap,0,0,tWidth,tHeight,m,true);
    }

    public void setResolutionList() {
        for (int i = 0; i < sizeArray.length ; i++) {
                // Labels use the same truncated height that the click handler computes, so the
                // shown and applied sizes match.
                list.add(sizeArray[i] + "X" + (int) (sizeArray[i] / ratio));

        }
    }

    @Override
    public void onBackPressed() {

        // Only "Yes" finishes the activity; "No" just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ResizerActivity.this, R.style.MyDialogTheme);
        builder.setTitle("Exit");
        builder.setMessage("Do you want to exit");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

        builder.show();
    }

    /**
     * If both fields are filled, width wins and height is derived from it. If neither is filled,
     * the previous saveWidth/saveHeight are applied again.
     */
    public void customWidth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ResizerActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.resolutiondialog, null);
        editHeight=view.findViewById(R.id.height);
        editWidth=view.findViewById(R.id.width);
        builder.setTitle("Set Custom Resolution");
        builder.setView(view);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    if(!editWidth.getText().toString().equals("")) {
                        // Clamped to at least 1 pixel per side, so a tiny entry or a very wide
                        // ratio cannot scale the bitmap to zero. For example, a width of 800 at a
                        // ratio of 1.333... gives a height of 600.
                        saveWidth = Math.max(Integer.parseInt(editWidth.getText().toString()), 1);
                        saveHeight = Math.max((int) (saveWidth / ratio), 1);
                    }else if(!editHeight.getText().toString().equals("")){
                        saveHeight= Math.max(Integer.parseInt(editHeight.getText().toString()), 1);
                        // Height-only entry: the width comes from height times ratio; a height of
                        // 600 at 1.333... gives 799 after truncation.
                        saveWidth= Math.max((int) (saveHeight * ratio), 1);
                    }
                    resizeBitmap(saveWidth,saveHeight);


                result.setText("Resize (" + saveWidth + "x" + saveHeight + ") ,Quality :(" + qualityValue + "%)");
                    dialog.dismiss();


            }
        });
        builder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            Uri resultUri = UCrop.getOutput(data);
            try {
                InputStream in = getContentResolver().openInputStream(resultUri);
                // The cropped file replaces tempBitmap, and the stream is closed only after
                // decoding.
                tempBitmap = BitmapFactory.decodeStream(in);
                in.close();
                width = tempBitmap.getWidth();
                saveWidth = width;
                // A crop can change the aspect ratio, so ratio is recomputed from the decoded
                // image before later presets use it.
                ratio = (float) tempBitmap.getWidth()/ tempBitmap.getHeight();
                // Derived from ratio rather than read from the bitmap, so truncation can make it
                // one pixel off the real height.
                saveHeight = (int) (saveWidth/ratio);

                preview.setImageBitmap(tempBitmap);
                result.setText("Resize (" + saveWidth + "x" + saveHeight + ") ,Quality :(" + qualityValue + "%)");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(resultCode == UCrop.RESULT_ERROR){
            // The error is only read out; nothing is shown or reset.
            final Throwable cropError = UCrop.getError(data);
        }
    }

    /**
     * Reads the DATA column of the query's first row and closes the cursor before returning.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(index);
        cursor.close();
        return path;
    }

    InterstitialAd mInterstitialAd;

    /**
     * Writes the bitmap as a PNG named by the current milliseconds under the external storage
     * folder, creating the folder first if needed.
     */
    public File saveTempFile(Bitmap bitmap) {
        File file = null;
        String root = Environment.getExternalStorageDirectory().toString() + "/ImageResizer/.temp//";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            String name = System.currentTimeMillis() + ".png";
            file = new File(root + name);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, qualityValue, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            // The File was created before the stream opened, so on failure it is still returned,
            // even though it may not hold a complete image.
            Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return file;
    }





}

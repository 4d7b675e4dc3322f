/*
 * Robolectric tests that drive the picker, resizer and result screens through their views and
 * dialogs and check the shared static state left behind. Most tests place a blank bitmap of a
 * chosen size in PickerActivity.photo and build ResizerActivity straight from it. They then check
 * ResizerActivity.tempBitmap and qualityValue, the texts the screen shows, and what was written to
 * external storage. The helpers open the Resize list, fill the Custom dialog and press dialog
 * buttons, always on the latest dialog shown.
 */
package com.renlara.resizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResizerTest {
    private ResizerActivity open(int width, int height) {
        // The bitmap must be set before the build, because the activity reads it as it is created.
        PickerActivity.photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(ResizerActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Each helper works on whatever dialog opened last, so calls must follow the order in
        // which the screen opens dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the Resize list; -1 picks "Custom". */
    private static void pickRow(ResizerActivity activity, int row) {
        activity.findViewById(R.id.compress).performClick();
        ListView rows = dialog().getListView();
        // With -1 the last position is used: for the 14 rows checked below, that is 13, "Custom".
        int position = row < 0 ? rows.getCount() - 1 : row;
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static void custom(ResizerActivity activity, String width, String height) {
        pickRow(activity, -1);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.width)).setText(width);
        ((EditText) dialog.findViewById(R.id.height)).setText(height);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Running the main looper's queued tasks lets work posted by the button click finish
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Clicks "Select Photo" and answers the chooser with the file. */
    private static ShadowActivity pick(File file) throws Exception {
        Activity picker = Launch.launcher();
        picker.findViewById(R.id.select).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // The picker is never actually opened; the test takes the intent it would have received
        // and checks its action and MIME type.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // The chooser launch is also recorded as a plain started activity, so clearing it makes
        // the caller's getNextStartedActivity return only what onActivityResult starts.
        shadow.clearNextStartedActivities();
        // receiveResult matches the chooser intent to its request code and calls onActivityResult
        // with RESULT_OK and a file Uri, just as a real picker reply would.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadow;
    }

    @Test
    public void pickedImageOpensTheResizerAndTextDoesNot() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent next = pick(png).getNextStartedActivity();
        assertEquals(ResizerActivity.class.getName(), next.getComponent().getClassName());
        assertSize(640, 480, PickerActivity.photo);
        assertEquals(Uri.fromFile(png), PickerActivity.imageUri);

        out = new FileOutputStream(png);
        // The same file name now holds text, so decoding gives null and no second activity is
        // started.
        out.write("not an image".getBytes());
        out.close();
        assertNull(pick(png).getNextStartedActivity());
        assertEquals("Please try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openShowsTheOriginalSizeOrLeavesWithoutAPhoto() {
        ResizerActivity activity = open(1000, 1000);
        // 3.81 MB matches 1000 x 1000 pixels at 4 bytes each for ARGB_8888, which is 4,000,000
        // bytes divided by 1024 x 1024.
        assertEquals("Orginal Size (1000x1000) :3.81 MB(100%)", text(activity, R.id.original));

        PickerActivity.photo = null;
        // Only create() is run: with no photo the activity is expected to show the toast and
        // finish without going on.
        activity = Robolectric.buildActivity(ResizerActivity.class).create().get();
        assertEquals("Please try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualitySliderSetsQualityAndTouchTurnsSaveIntoDone() {
        ResizerActivity activity = open(1000, 1000);
        SeekBar quality = activity.findViewById(R.id.quality);
        quality.setProgress(40);
        assertEquals(40, ResizerActivity.qualityValue);
        assertEquals("Resize (1000x1000) ,Quality :(40%)", text(activity, R.id.result));

        // A touch on the slider is expected to change the Save button into Done, separately from
        // what setProgress did above.
        quality.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Done", text(activity, R.id.save));
    }

    @Test
    public void presetRowResizesToItsResolution() {
        ResizerActivity activity = open(4000, 3000);
        activity.findViewById(R.id.compress).performClick();
        ListAdapter rows = dialog().getListView().getAdapter();
        // The list holds 13 preset resolutions followed by Custom.
        assertEquals(14, rows.getCount());
        assertEquals("1024X768", rows.getItem(9));
        assertEquals("Custom", rows.getItem(13));

        pickRow(activity, 9);
        assertSize(1024, 768, ResizerActivity.tempBitmap);
        assertEquals("Resize (1024x768) ,Quality :(100%)", text(activity, R.id.result));
    }

    @Test
    public void customResolutionTakesWidthThenHeightThenTheLastSize() {
        ResizerActivity activity = open(4000, 3000);
        custom(activity, "800", "");
        // With only a width, the height follows the 4000x3000 ratio: 800 x 3000 / 4000 = 600. With
        // only a height of 300, the width becomes 400 in the same way.
        assertSize(800, 600, ResizerActivity.tempBitmap);
        custom(activity, "", "300");
        assertSize(400, 300, ResizerActivity.tempBitmap);
        custom(activity, "", "");
        // With both fields empty, the size from the previous dialog is kept.
        assertSize(400, 300, ResizerActivity.tempBitmap);
        assertEquals("Resize (400x300) ,Quality :(100%)", text(activity, R.id.result));
        custom(activity, "0", "");
        // A width of 0 is expected to give a 1x1 bitmap, not a failure.
        assertSize(1, 1, ResizerActivity.tempBitmap);
    }

    @Test
    public void backAsksBeforeExiting() {
        ResizerActivity activity = open(100, 100);
        activity.findViewById(R.id.back).performClick();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropYieldsTheCentredSquareAndLaterPresetsKeepIt() {
        ResizerActivity activity = open(800, 600);
        activity.findViewById(R.id.crop_resize).performClick();
        // Cropping is expected to first write the current bitmap as a PNG into a hidden .temp
        // folder, which the crop screen reads from.
        String[] temp = new File(Environment.getExternalStorageDirectory(), "ImageResizer/.temp").list();
        assertTrue(temp[0].endsWith(".png"));

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen from the start intent is run by hand, and its result code and intent are
        // fed back to the resizer as if it had returned.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, started).create().get();
        shadowOf(activity).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // For 800x600, the centred square crop is 600x600.
        assertSize(600, 600, ResizerActivity.tempBitmap);
        assertEquals("Resize (600x600) ,Quality :(100%)", text(activity, R.id.result));

        pickRow(activity, 9);
        // After a square crop, the 1024X768 preset is expected to give 1024x1024, so the preset's
        // width is used on both sides and the square shape is kept.
        assertSize(1024, 1024, ResizerActivity.tempBitmap);
    }

    @Test
    public void saveWritesTheResizedJpegAndShowsIt() {
        ResizerActivity activity = open(4000, 3000);
        pickRow(activity, 9);
        ((SeekBar) activity.findViewById(R.id.quality)).setProgress(50);
        activity.findViewById(R.id.save).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The result screen is built from the intent that Save started, so the saved file comes
        // from the 1024x768 bitmap at quality 50.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ImageResizer").listFiles((dir, name) -> name.endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        assertSize(1024, 768, BitmapFactory.decodeFile(saved[0].getPath(), options));
        // outMimeType is filled in by decodeFile, which shows that the file is really a JPEG and
        // not just named .jpg.
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(text(result, R.id.details).endsWith(saved[0].getPath()));
    }

    @Test
    public void realPathIsTheDataColumnOfTheFirstRow() {
        Robolectric.setupContentProvider(PathProvider.class, "paths");
        ResizerActivity activity = open(100, 100);
        assertEquals("/sdcard/first.jpg", activity.getRealPathFromURI(Uri.parse("content://paths/images")));
    }

    public static class PathProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The DATA column is second, after "title", so the test expects getRealPathFromURI to
            // find the column by its name, not to read the first column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{"first", "/sdcard/first.jpg"});
            return cursor;
        }

        /**
         * These methods do nothing; the test only ever queries this provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

/*
 * Robolectric tests for MainUnityActivity's photo flow and its startup and exit behaviour. Each
 * test launches the activity with the package's launch intent. TakePhoto starts a pick or capture
 * intent, and the test feeds a result back through the activity's shadow. The activity then either
 * starts a crop intent or writes a 125x125 image.png to its external files directory. Each message
 * it sends back is read from the log items captured under the "Unity" tag, so the last item is the
 * most recent message.
 */
package com.alvaria.shenyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.valvivik.sytw.GameApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUnityActivityTest {

    /**
     * Action of the crop intent; installCrop also registers a filter for it so that an implicit
     * crop request can resolve.
     */
    private static final String CROP = "com.android.camera.action.CROP";

    private MainUnityActivity activity;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Launching through the package's launch intent gives the activity the intent it gets at
        // startup; setup() then runs create, start and resume.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(MainUnityActivity.class, launch).setup().get();
    }

    /**
     * Items come back in the order they were logged, so they follow the order the messages were
     * sent.
     */
    private List<ShadowLog.LogItem> sent() {
        return ShadowLog.getLogsForTag("Unity");
    }

    private String lastSent() {
        // Throws IndexOutOfBoundsException when nothing has been sent, so call it only after a
        // message is expected.
        List<ShadowLog.LogItem> logs = sent();
        return logs.get(logs.size() - 1).msg;
    }

    private Intent started() {
        // Each call consumes the next queued start-for-result, so calls must match the activity's
        // starts in order; with nothing queued this throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent request, int resultCode, Intent data) {
        // Hands the result back as if the started activity had finished, matched to its request
        // code through the request intent.
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    /**
     * Without this the package manager resolves no activity for CROP, and the album flow saves the
     * picked image directly instead of cropping it.
     */
    private void installCrop() {
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.Crop");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter(CROP);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(crop, filter);
    }

    private Intent image(int width, int height) throws Exception {
        // Every call writes the same file name, so a later call overwrites the earlier image.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private void assertSavedSquare() {
        File saved = new File(activity.getExternalFilesDir(""), "image.png");
        // The message wraps the absolute path in parentheses; the size checks below hold whatever
        // size the source image had.
        assertEquals("SDKInterface.SDKCallback_TakePhotoResult(" + saved.getAbsolutePath() + ")", lastSent());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(125, bitmap.getWidth());
        assertEquals(125, bitmap.getHeight());
    }

    @Test
    public void startRunsApplicationAndVoiceEngine() {
        assertTrue(activity.getApplication() instanceof GameApplication);
        // Launching logs exactly one item under each of these tags.
        assertEquals(1, ShadowLog.getLogsForTag("IgawCommon").size());
        assertEquals(1, ShadowLog.getLogsForTag("GCloudVoiceEngine").size());
    }

    @Test
    public void albumWithoutCropSavesScaledImage() throws Exception {
        activity.TakePhoto("album");
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // With no crop activity installed, a 250x500 pick is still saved as a 125x125 file.
        answer(pick, Activity.RESULT_OK, image(250, 500));
        assertSavedSquare();

        // a result with no uri reports an empty path
        answer(pick, Activity.RESULT_OK, new Intent());
        assertEquals("SDKInterface.SDKCallback_TakePhotoResult()", lastSent());
    }

    @Test
    public void albumWithCropSavesCroppedBitmap() throws Exception {
        installCrop();
        activity.TakePhoto("album");
        Intent pick = started();
        Intent picked = image(300, 300);
        // With a crop activity present, the 300x300 pick starts a crop on the same uri instead of
        // saving anything.
        answer(pick, Activity.RESULT_OK, picked);

        Intent crop = started();
        assertEquals(CROP, crop.getAction());
        assertEquals(picked.getData(), crop.getData());
        // The crop asks for a 125x125 output and for the bitmap to come back in the "data" extra
        // of the result.
        assertEquals(125, crop.getIntExtra("outputX", 0));
        assertEquals(125, crop.getIntExtra("outputY", 0));
        assertTrue(crop.getBooleanExtra("return-data", false));
        assertTrue(sent().isEmpty());

        Bitmap cropped = Bitmap.createBitmap(125, 125, Bitmap.Config.ARGB_8888);
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSavedSquare();

        // a crop with no bitmap reports an empty path
        answer(crop, Activity.RESULT_OK, new Intent());
        assertEquals("SDKInterface.SDKCallback_TakePhotoResult()", lastSent());
        // Extras without "data" also report an empty path, which gives three messages: one saved
        // path followed by two empty ones.
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        assertEquals(3, sent().size());
    }

    @Test
    public void cameraStartsCropOfTempFileAndSendsNothingYet() {
        activity.TakePhoto("takePhoto");
        Intent capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a temp.jpg file whose uri is passed as EXTRA_OUTPUT.
        assertTrue(output.getPath().endsWith("/temp.jpg"));

        // The capture result carries no intent, so the crop is fed the temp file uri that was set
        // before the capture started.
        answer(capture, Activity.RESULT_OK, null);
        Intent crop = started();
        assertEquals(CROP, crop.getAction());
        assertEquals(output.getPath(), crop.getData().getPath());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void canceledResultSendsEmptyPath() {
        activity.TakePhoto("album");
        // A cancelled pick reports an empty path without any further activity being started.
        answer(started(), Activity.RESULT_CANCELED, null);
        assertEquals("SDKInterface.SDKCallback_TakePhotoResult()", lastSent());
    }

    @Test
    public void exitDialogFinishesOnlyOnOk() {
        activity.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog; idling the main looper runs the posted
        // click work before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Each exit shows a new dialog, so the latest one here is the second dialog.
        activity.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

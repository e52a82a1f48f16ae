/*
 * Checks posting a moment with pictures taken from the device gallery or the camera, and the two
 * picture viewers. DeviceImages acts as the media store: it answers queries from the static path
 * list that devicePictures() fills. devicePictures() also writes real PNG files into DCIM/Camera.
 * Each post test logs in, drives SendMindActivity's picture grid, posts, and reads the newest
 * "moment by" entry from the backend log. ShowBigImage and ImageGridActivity are then checked
 * against the same pictures.
 */
package com.jaldalia.cw;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.chexing.activity.ImageGridActivity;
import com.jaldalia.chexing.activity.PhotoSelectActivity;
import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.chexing.activity.ShowBigImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's media store as the tests fill it: the images' rows, newest first. */
class DeviceImages extends ContentProvider {
    /**
     * Shared between the test, which replaces the list in devicePictures(), and the provider
     * instance, which reads it on every query.
     */
    static List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, "date_modified"});
        // The projection, selection and sort order are ignored; every row has just the path and a
        // date. The first path gets 1000 and the second 999, so list order is newest first and
        // IMG_0 counts as the newest.
        for (int i = 0; i < paths.size(); i++) rows.addRow(new Object[]{paths.get(i), 1000 - i});
        return rows;
    }

    /** The media scanner's answer for a file handed to the camera: its content address. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        // The number in the address is one more than the current picture count. With no pictures
        // it is ".../media/1".
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (paths.size() + 1)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update change nothing, so a row the app tries to add never shows up
        // in a later query.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/** Moments: SendMindActivity with pictures from PhotoSelectActivity or the camera; ShowBigImage; ImageGridActivity. */
public class MomentsTest extends AppTest {

    /** Pictures on the device: files in the camera folder, rows in the media store (newest first). */
    private List<String> devicePictures(int n) throws Exception {
        // Marks external storage as mounted before files are written under it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Every picture is a copy of the app's own default PNG, so each file decodes as a real
        // image. The path is relative, so the tests must run from the module's directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/image_default.png"));
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Files are named IMG_0.png, IMG_1.png and so on. The order of paths is the order in
            // which the provider returns them.
            File f = new File(dir, "IMG_" + i + ".png");
            Files.write(f.toPath(), png);
            paths.add(f.getPath());
        }
        DeviceImages.paths = paths;
        // Registers DeviceImages under MediaStore.AUTHORITY, so the app's media-store queries and
        // calls reach it.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
        return paths;
    }

    private GridView grid() {
        return (GridView) host.front().findViewById(R.id.gridView);
    }

    /** Taps the add cell (the last) of the post's picture grid and picks a source in the sheet. */
    private void addPicturesFrom(int source) {
        GridView g = grid();
        // The add cell is always the last position. With no pictures the count is 1, so add is 0.
        int add = g.getAdapter().getCount() - 1;
        g.performItemClick(g.getAdapter().getView(add, null, g), add, add);
        // The sheet is the newest dialog. source is a view id inside it, either R.id.images or
        // R.id.takePhoto.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(source).performClick();
    }

    private String latestMoment() {
        // Reads under the log's own lock and scans from the end, so the newest "moment by" entry
        // wins. Returns null when there is none.
        synchronized (backend.log) {
            for (int i = backend.log.size() - 1; i >= 0; i--) if (backend.log.get(i).startsWith("moment by")) return backend.log.get(i);
        }
        return null;
    }

    @Test
    public void postTextWithPicturesPickedFromTheDevice() throws Exception {
        List<String> paths = devicePictures(3);
        login();
        host.launch(SendMindActivity.class, null);
        // With no text and no picture, the post is refused.
        click(R.id.postBtn);
        toastSays("您输入的内容太少");

        addPicturesFrom(R.id.images);
        // Android hands the picker a copy of the extras (parcelled), not the post's own list of pictures
        android.os.Bundle extras = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getBundleExtra("data");
        // Puts a fresh ArrayList under "data" in the started intent's bundle, so the picker's
        // changes do not reach the list the sender keeps.
        extras.putStringArrayList("data", new ArrayList<>(extras.getStringArrayList("data")));
        PhotoSelectActivity pick = front(PhotoSelectActivity.class);
        GridView photos = (GridView) pick.findViewById(R.id.photoGridView);
        // The adapter may not be set yet when the picker opens, so the wait checks for null before
        // counting the three pictures.
        assertTrue(host.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3));
        assertEquals("Camera", ((TextView) pick.findViewById(R.id.dirNameTv)).getText().toString());
        // the folder chooser lists 所有图片 and the folders with their counts
        pick.findViewById(R.id.chooseDirView).performClick();
        android.widget.ListView dirs = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Two entries: 所有图片 and the Camera folder.
        assertEquals(2, dirs.getAdapter().getCount());
        assertTrue(Host.visibleTexts(dirs.getAdapter().getView(0, null, dirs)).contains("所有图片"));
        dirs.performItemClick(dirs.getAdapter().getView(0, null, dirs), 0, 0);
        assertEquals("所有图片", ((TextView) pick.findViewById(R.id.dirNameTv)).getText().toString());
        // Selects positions 0 and 2, so the button counts 2 of at most 9.
        for (int i : new int[]{0, 2}) photos.getAdapter().getView(i, null, photos).findViewById(R.id.selectedLayout).performClick();
        Button ok = (Button) pick.findViewById(R.id.okBtn);
        assertEquals("完成(2/9)", ok.getText().toString());
        ok.performClick();
        front(SendMindActivity.class);
        assertTrue(host.until(() -> grid().getAdapter().getCount() == 3)); // two pictures and the add cell

        type(R.id.et, "周末去怀柔，风景不错");
        click(R.id.postBtn);
        toastSays("发布成功！");
        String moment = latestMoment();
        // Uploaded pictures get numbered URLs in order, 100_1 then 100_2, and these follow the
        // posted text.
        assertTrue(moment, moment.startsWith("moment by 100: 周末去怀柔，风景不错 [http://img.carapp.example/moments/100_1.jpg, http://img.carapp.example/moments/100_2.jpg]"));

        // a posted picture shown big: it is loaded from the URL that the upload answered
        host.launch(ShowBigImage.class, new Intent().putExtra("url", "http://img.carapp.example/moments/100_1.jpg"));
        assertTrue(host.until(() -> backend.log.contains("GET img.carapp.example/moments/100_1.jpg")));
        // a local picture is decoded from its file
        ShowBigImage local = host.launch(ShowBigImage.class, new Intent().putExtra("url", paths.get(1)));
        // paths.get(1) is a plain file path, not a URL, so the viewer decodes it directly.
        assertTrue(((ImageView) local.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pictureFromTheCameraAloneIsEnoughToPost() throws Exception {
        devicePictures(0);
        login();
        SendMindActivity send = host.launch(SendMindActivity.class, null);
        addPicturesFrom(R.id.takePhoto);
        // The camera is started for a result, with EXTRA_OUTPUT naming where the photo should go.
        ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera writes its photo into the file the app made for it, and answers OK
        File[] made = new File(com.jaldalia.cw.util.ConstantUtil.PHOTO_PATH_DIR).listFiles();
        assertEquals(1, made.length);
        Files.write(made[0].toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/image_default.png")));
        // The same intent is replayed as the result, with RESULT_OK and null data, so the app must
        // read the file it made itself.
        shadowOf(send).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // One photo plus the add cell.
        assertEquals(2, grid().getAdapter().getCount());

        click(R.id.postBtn);
        toastSays("发布成功！");
        // Two spaces after the colon mean the text is empty, yet one picture is enough for the
        // post to succeed.
        assertTrue(latestMoment().startsWith("moment by 100:  [http://img.carapp.example/moments/100_1.jpg]"));
    }

    @Test
    public void imageGridShowsTheDevicePictures() throws Exception {
        devicePictures(4);
        ImageGridActivity a = host.launch(ImageGridActivity.class, null);
        host.run(200);
        // The fragment is found by its tag "ImageGridActivity", and its root view is the grid.
        // Four pictures give four cells, with no add cell.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("ImageGridActivity");
        GridView g = (GridView) f.getView();
        assertEquals(4, g.getAdapter().getCount());
    }
}

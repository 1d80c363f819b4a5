/*
 * Robolectric tests of SelectPhotoActivity's two picking paths: the system gallery pick, which
 * returns one content URI, and the in-app album grid, which returns several paths up to a limit.
 * MediaProvider is registered under MediaStore's authority and answers picture queries from a list
 * of files. setUp fills that list in a fixed order, and the tests rely on that order because a
 * row's id is its list index plus one. Each test opens the picker, taps the album entry in its
 * popup, and checks the toasts and the path extras of the result intent.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.privavo.shop.Album.AlbumListActivity;
import com.privavo.shop.activity.SelectPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** The device's picture index: each row is a file in a temp folder, its bucket is the folder's name. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Position i answers to id i + 1, so the order of adds in setUp fixes every id the tests
         * use. Only the paths are read; the files themselves are never created on disk.
         */
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's own projection, so it always has exactly the columns
            // asked for; selection, args and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                // Matches either the whole images collection, where every file yields a row, or
                // one item whose id is i + 1. Any other id gives an empty cursor: with four files,
                // id 9 matches nothing, which is the case checked further down.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        || uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1))) {
                    List<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        // The DATA column gets the absolute path, and every other requested column
                        // gets the parent folder's name. For id 2 with projection {DATA, bucket
                        // name} the row is [<tmp>/Camera/b.jpg, "Camera"], so folder names act as
                        // album names.
                        row.add(MediaStore.Images.Media.DATA.equals(column) ? files.get(i).getAbsolutePath()
                                : files.get(i).getParentFile().getName());
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, the .jpg rows included.
            return "image/png";
        }

        /**
         * Nothing in these flows writes, so insert, delete and update change nothing and answer
         * null or zero.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaProvider media;

    @Before
    public void setUp() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media queries to this instance,
        // and keeping the returned instance lets the lines below fill its list.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The two folder names become the two album names; TemporaryFolder gives each test a fresh
        // root.
        File camera = tmp.newFolder("Camera");
        File shots = tmp.newFolder("Screenshots");
        // a.jpg, b.jpg and c.jpg get ids 1 to 3, and s.png gets id 4.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            media.files.add(new File(camera, name));
        }
        media.files.add(new File(shots, "s.png"));
    }

    /** Opens the picker as a screen that asks for a picture does, and taps "从相册选择". */
    private SelectPhotoActivity pickFromAlbum(Intent intent) {
        // Window focus is delivered before the popup is looked up, because the popup is read from
        // the latest shown popup window.
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().windowFocusChanged(true).get();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.select_from_pick).performClick();
        // Lets the work posted by the tap run before the caller inspects started activities.
        idle();
        return select;
    }

    @Test
    public void pickOnePictureFromGallery() {
        // An intent with no extras is the single-picture mode, which goes to the system gallery.
        SelectPhotoActivity select = pickFromAlbum(new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class));
        Intent gallery = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        // An OK result with no data URI is refused with an error toast, and the picker stays open
        // for another try.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        assertEquals("选择图片文件出错", latestToast());
        assertFalse(select.isFinishing());

        // a picture that is gone from the index by the time it is read: no row
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9)));
        assertEquals("选择图片文件不正确", latestToast());
        assertFalse(select.isFinishing());

        // Id 2 resolves to b.jpg, which is media.files.get(1). The answer carries that path both
        // as a single string and as a one-element list.
        Uri second = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(second));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent answer = shadowOf(select).getResultIntent();
        assertEquals(media.files.get(1).getAbsolutePath(), answer.getStringExtra(SelectPhotoActivity.KEY_PHOTO_PATH));
        assertEquals(Arrays.asList(media.files.get(1).getAbsolutePath()),
                answer.getSerializableExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST));
    }

    @Test
    public void pickSeveralPicturesInTheAlbum() {
        // "num" caps the selection at two, and the list type makes the picker open the in-app
        // album instead of the gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra("num", 2).putExtra("type", SelectPhotoActivity.KEY_PHOTO_PATH_LIST);
        SelectPhotoActivity select = pickFromAlbum(intent);
        AlbumListActivity album = follow(select);
        View root = album.getWindow().getDecorView();
        ListView folders = find(root, ListView.class);
        // Two buckets, Camera and Screenshots, give two folder rows; the Camera label counts its
        // three files.
        assertEquals(2, folders.getAdapter().getCount());
        assertTrue(texts(folders).contains("Camera (3)"));

        // Position 0 is expected to be Camera, so the grid below holds its three pictures.
        folders.performItemClick(null, 0, 0);
        GridView grid = find(root, GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        // The taps pick a.jpg then c.jpg; the third tap, on b.jpg, goes over the limit of two. It
        // only raises the toast, and the counter stays at 2/2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择2张图片", latestToast());
        assertTrue(texts(root).contains("完成(2/2)"));

        tapText(root, "完成(2/2)");
        handBack(select, album);
        assertTrue(select.isFinishing());
        // The list follows tap order (a.jpg, then c.jpg) and leaves out the refused third tap.
        assertEquals(Arrays.asList(media.files.get(0).getAbsolutePath(), media.files.get(2).getAbsolutePath()),
                shadowOf(select).getResultIntent().getSerializableExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST));
    }
}

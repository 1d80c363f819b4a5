package com.privavo.shop.Album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures, read from MediaStore and grouped by folder, and the pictures checked in
 * the album. isResultOk tells the screen that opened the album that the check list is its answer.
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;

    private final Map<String, List<LocalFile>> folders = new LinkedHashMap<String, List<LocalFile>>();
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    private boolean resultOk = false;

    public static LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /**
     * Reads all pictures, newest first. A folder's key is its bucket name (the directory's name).
     */
    public void initImage(Context context) {
        folders.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String folder = cursor.getString(1);
                if (folder == null) {
                    folder = new File(path).getParentFile().getName();
                }
                List<LocalFile> files = folders.get(folder);
                if (files == null) {
                    files = new ArrayList<LocalFile>();
                    folders.put(folder, files);
                }
                files.add(new LocalFile(path));
            }
        } finally {
            cursor.close();
        }
    }

    /** Folder name to its pictures, in the order read. */
    public Map<String, List<LocalFile>> getFolderMap() {
        return folders;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public static class LocalFile {
        private final String path;

        public LocalFile(String path) {
            this.path = path;
        }

        /** Absolute file path. */
        public String getPath() {
            return path;
        }
    }
}

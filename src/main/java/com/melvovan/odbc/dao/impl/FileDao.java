/*
 * Finds documents in the MediaStore files table by file extension and maps each row to a
 * DocumentFile. The constructor chooses the internal or external files URI as baseUri.
 * buildSelection turns an extension list into an OR of case-insensitive LIKE tests, which
 * queryByExtensions and countAndSize run through the CursorDao helpers. mapRow fills in fields
 * from both the cursor and the file on disk, and drops directories.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melvovan.odbc.model.DocumentFile;
import com.melvovan.odbc.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileDao extends CursorDao {

    public FileDao(Context context, boolean internal) {
        super(context);
        setStorage(internal);
    }

    /**
     * The file type for set.<br/>
     */
    public enum FileType {
        Doc, Ppt, Xls, Txt, Pdf, Epub, Zip, Apk, Chm, Html,
        Cbc, Cbr, Cbz, Djvu, Fb2, Lit, Lrf, Mobi, Odt, Pdb, Pml, Prc, Rb, Rtf, Snb, Tcr, Other, BigFile
    }

    /**
     * Maps each FileType to lowercase extensions without the dot. Other has no entry, so get
     * returns null for it, while BigFile maps to an empty array.
     */
    public static final HashMap<FileType, String[]> extensionsByType;

    static {
        extensionsByType = new HashMap<FileType, String[]>();
        extensionsByType.put(FileType.Doc, new String[]{"doc", "docx"});
        extensionsByType.put(FileType.Ppt, new String[]{"ppt", "pptx"});
        extensionsByType.put(FileType.Xls, new String[]{"xls", "xlsx"});
        extensionsByType.put(FileType.Txt, new String[]{"txt"});
        extensionsByType.put(FileType.Pdf, new String[]{"pdf"});
        extensionsByType.put(FileType.Epub, new String[]{"epub"});
        extensionsByType.put(FileType.Zip, new String[]{"zip", "rar", "7z","gz"});
        extensionsByType.put(FileType.Apk, new String[]{"apk"});
        extensionsByType.put(FileType.Chm, new String[]{"chm"});
        extensionsByType.put(FileType.Html, new String[]{"html", "htm"});
        extensionsByType.put(FileType.Cbc, new String[]{"cbc"});
        extensionsByType.put(FileType.Cbr, new String[]{"cbr"});
        extensionsByType.put(FileType.Cbz, new String[]{"cbz"});
        extensionsByType.put(FileType.Djvu, new String[]{"djvu"});
        extensionsByType.put(FileType.Fb2, new String[]{"fb2"});
        extensionsByType.put(FileType.Lit, new String[]{"lit"});
        extensionsByType.put(FileType.Lrf, new String[]{"lrf"});
        extensionsByType.put(FileType.Mobi, new String[]{"mobi"});
        extensionsByType.put(FileType.Odt, new String[]{"odt"});
        extensionsByType.put(FileType.Pdb, new String[]{"pdb"});
        extensionsByType.put(FileType.Pml, new String[]{"pml"});
        extensionsByType.put(FileType.Prc, new String[]{"prc"});
        extensionsByType.put(FileType.Rb, new String[]{"rb"});
        extensionsByType.put(FileType.Rtf, new String[]{"rtf"});
        extensionsByType.put(FileType.Snb, new String[]{"snb"});
        extensionsByType.put(FileType.Tcr, new String[]{"tcr"});
        // An empty array makes buildSelection return null. For BigFile, queryByExtensions then
        // returns null and countAndSize counts every row.
        extensionsByType.put(FileType.BigFile, new String[]{});
    }


    /**
     * build select extension
     *
     * @param extensions extensions without the dot, as doc
     * @return string
     */
    public String buildSelection(String[] extensions) {
        if (extensions == null || extensions.length == 0) {
            return null;
        }
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        // Each extension becomes one LIKE test on the _data column, joined by OR and wrapped in
        // parentheses. For example, {"doc","docx"} gives (_data LIKE ('%.doc') COLLATE NOCASE OR
        // _data LIKE ('%.docx') COLLATE NOCASE). A null element is written as the text null by
        // String.valueOf.
        for (int index = 0; index < extensions.length; index++) {
            selection.append(MediaStore.Files.FileColumns.DATA);
            // quotes are doubled so an extension cannot end the SQL literal
            selection.append(" LIKE ('%." + String.valueOf(extensions[index]).replace("'", "''") + "') COLLATE NOCASE");
            if (index != (extensions.length - 1)) {
                selection.append(" OR ");
            }
        }
        selection.append(")");
        return selection.toString();
    }

    @Override
    public DocumentFile mapRow(Cursor cursor) {
        DocumentFile file = new DocumentFile();
        file.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        file.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        file.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        try {
            // The content URI needs a numeric _id. If the parse throws, the trace is printed and
            // uri is left unset, but the row is still returned.
            file.uri = ContentUris.withAppendedId(baseUri, Integer.valueOf(file.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
        file.modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
        file.addedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
        int idx = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        if (idx > -1) {
            file.mimeType = cursor.getString(idx);
        }
        // A null path becomes empty so that new File below gets a string. An empty path then
        // neither exists nor is a directory.
        if (file.path == null) {
            file.path = "";
        }
        File f = new File(file.path);
        // Directory rows become null, which toList leaves out of the result.
        if (f.isDirectory()) {
            return null;
        }
        // Because directories already returned, selected is always false here.
        file.selected = f.isDirectory();
        if (f.exists()) {
            file.exists = true;
            file.canDelete = true;
            // A stored size of zero or less falls back to the length on disk, and only for files
            // that exist.
            if (file.size <= 0) {
                file.size = f.length();
            }
        } else {
            file.exists = false;
            file.canDelete = false;
        }
        // A missing display name is taken from the path, and the extension is read only when the
        // path is non-empty.
        if (StringUtils.isEmpty(file.name)) {
            file.name = StringUtils.getFileName(file.path);
        }
        if (!StringUtils.isEmpty(file.path)) {
            file.extension = StringUtils.getExtension(file.path);
        }
        return file;
    }

    /**
     * Returns {count, totalBytes} over the matching rows, projecting only the size column. For
     * example, rows of 100 and 250 bytes give {2, 350}. With no cursor it returns {0, 0}.
     */
    public long[] countAndSize(String[] extensions) {
        String selection = buildSelection(extensions);
        String[] projection = {MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = queryCursor(baseUri, projection, selection, null, null);
        long count = 0;
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count++;
                size += cursor.getLong(0);
            }
            closeCursor(cursor);
        }
        return new long[]{count, size};
    }

    /**
     * query file by extensions
     *
     * @param extensions extensions
     * @return list
     */
    public List<Object> queryByExtensions(String[] extensions) {
        List<Object> list = null;
        // Returns null, not an empty list, for a null or empty extension array. Results come
        // newest-modified first, and the cursor is closed by queryList.
        if (extensions != null && extensions.length >= 1) {
            String selection = buildSelection(extensions);
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
            list = queryList(null, selection, null, sortOrder);
        }
        return list;
    }

    /**
     * Replaces baseUri, which redirects every later query and the uri that mapRow builds.
     */
    public void setStorage(boolean internal) {
        if (internal) {
            setBaseUri(MediaStore.Files.getContentUri("internal"));
        } else {
            setBaseUri(MediaStore.Files.getContentUri("external"));
        }
    }
}

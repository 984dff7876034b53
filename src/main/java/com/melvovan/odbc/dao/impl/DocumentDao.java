package com.melvovan.odbc.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.melvovan.odbc.model.DocInfo;
import com.melvovan.odbc.model.DocumentFile;

import java.util.HashMap;
import java.util.List;

/**
 * FileDao under the older document screens' names: the document types they list, their suffixes
 * (FileDao's extensions; Other has none), counts and sizes, and the files as DocInfo.
 */
public class DocumentDao extends FileDao {

    public enum DocType {
        Doc, Xls, Ppt, Txt, Pdf, Zip, Other,
        Epub, Apk, Chm, Html, Cbc, Cbr, Cbz, Djvu, Fb2, Lit, Lrf, Mobi, Odt, Pdb, Pml, Prc, Rb, Rtf, Snb, Tcr, BigFile
    }

    public static final HashMap<DocType, String[]> SUFFIX_MAP = new HashMap<>();

    static {
        for (DocType type : DocType.values()) {
            String[] extensions = extensionsByType.get(FileType.valueOf(type.name()));
            if (extensions != null) {
                SUFFIX_MAP.put(type, extensions);
            }
        }
    }

    public DocumentDao(Context context, boolean internal) {
        super(context, internal);
    }

    /** {count, total bytes} of the files with these suffixes. */
    public long[] getCountAndSize(String[] suffixes) {
        return countAndSize(suffixes);
    }

    /** The files with these suffixes, newest first, as DocInfo (null for no suffixes). */
    public List<Object> getFilesBySuffixes(String[] suffixes) {
        return queryByExtensions(suffixes);
    }

    @Override
    public DocInfo mapRow(Cursor cursor) {
        DocumentFile file = super.mapRow(cursor);
        return file == null ? null : DocInfo.of(file);
    }
}

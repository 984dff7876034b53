package com.melvovan.odbc.model;

/**
 * A document as the older document screens read it: a DocumentFile with its path also under
 * filePath and its extension under suffix.
 */
public class DocumentInfo extends DocumentFile {
    public String filePath;
    public String suffix;
}

package com.melvovan.odbc.model;

/**
 * An image as the older photo list names it: an ImageFile.
 */
public class ImageInfo extends ImageFile {
}

package com.pelnemex.mirror.ui.adapter.file;

/**
 * The photo grid of one album: PhotoAdapter's rows and day headers under the name the photo list
 * screen uses.
 */
public class PhotoListAdapter extends PhotoAdapter {
}

/*
 * Holds a running video count for one media-store bucket along with its id, path and display name,
 * filled during one pass over query rows.
 */
package com.melvovan.odbc.model;

public class AlbumBucket {
    private String bucketId;
    private String path;
    private int count;
    private String name;

    public AlbumBucket(String bucketId, String path, int count, String name) {
        this.bucketId = bucketId;
        this.path = path;
        this.count = count;
        this.name = name;
    }

    /**
     * Called once per row of the bucket, so the count grows from the constructor value.
     */
    public void increment() {
        count += 1;
    }

    public int getCount() {
        return count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}

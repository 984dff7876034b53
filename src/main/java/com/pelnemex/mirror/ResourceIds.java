package com.pelnemex.mirror;

/**
 * Styleable attribute arrays of the app's own widgets, re-exported so the widgets read them by
 * index (see attrs_mirror-support.xml for the order).
 */
public abstract class ResourceIds {

    /** 0 max, 1 track colour, 2 progress colour, 3 stroke width, 4 shape, 5 hint colour, 6 show hint, 7 ring radius. */
    public static final int[] CircleProgressView = R.styleable.CircleProgressView;

    /** 0 round (circle) or square. */
    public static final int[] ChooseSizeColorView = R.styleable.ChooseSizeColorView;

    /** 0 corner radius, 1 shadow colour, 2 dx, 3 dy, 4 shadow radius, 5 shadow sides. */
    public static final int[] ShadowLayout = R.styleable.ShadowLayout;
}

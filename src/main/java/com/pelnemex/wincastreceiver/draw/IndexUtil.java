/*
 * Returns index - 1 and throws NullPointerException for 0. Negative inputs pass through, so -1
 * gives -2.
 */
package com.pelnemex.wincastreceiver.draw;

public abstract class IndexUtil {
    public static int previousIndex(int index) {
        if (index == 0) {
            throw new NullPointerException();
        } else {
            return index - 1;
        }
    }
}

/*
 * Process-wide singleton owning one list, empty at start; getItems hands out that same list, so
 * changes by one caller are seen by all.
 */
package com.pelnemex.mirror.manager;

import java.util.ArrayList;
import java.util.List;

public class ItemStore {
    private static class ItemStoreHolder {
        public static final ItemStore instance = new ItemStore();
    }

    public static ItemStore getInstance() {
        return ItemStoreHolder.instance;
    }

    private List items = new ArrayList();

    public List getItems() {
        return items;
    }

    private ItemStore() {
    }
}

/*
 * Loads every saved history record into memory when the singleton is first requested, and appends
 * a new record to that list only after it is saved to the LitePal table.
 */
package com.pelnemex.browser.manager;

import com.pelnemex.browser.db.bean.HistoryWebInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryManager {
    private List histories = new ArrayList();

    public static HistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    private void loadHistories() {
        histories = DataSupport.findAll(HistoryWebInfo.class);
    }

    public boolean addHistory(HistoryWebInfo bm) {
        // A record already present by equals is neither saved again nor added, and the call
        // returns false.
        if (!histories.contains(bm)) {
            boolean saved = bm.save();
            if (saved) {
                histories.add(bm);
            }
            return saved;
        }

        return false;
    }

    private HistoryManager() {
        loadHistories();
    }

    private static abstract class InstanceHolder {
        public static final HistoryManager instance = new HistoryManager();
    }
}

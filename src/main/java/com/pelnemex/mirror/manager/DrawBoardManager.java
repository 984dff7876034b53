package com.pelnemex.mirror.manager;

import com.pelnemex.mirror.bean.DrawBoardInfo;

import java.util.List;

/**
 * The saved drawing-board notes of this run (strokes, rotation, saved picture), kept in the
 * process-wide ItemStore list: the drawing screen adds and updates them, the notes screen lists
 * and removes them.
 */
public class DrawBoardManager {

    private static class DrawBoardManagerHolder {
        public static final DrawBoardManager instance = new DrawBoardManager();
    }

    public static DrawBoardManager getInstance() {
        return DrawBoardManagerHolder.instance;
    }

    /** The live list, not a copy. */
    @SuppressWarnings("unchecked")
    public List<DrawBoardInfo> getDrawBoardList() {
        return ItemStore.getInstance().getItems();
    }

    /** The notes to list: the same live list. */
    public List<DrawBoardInfo> getNotes() {
        return getDrawBoardList();
    }

    private DrawBoardManager() {
    }
}

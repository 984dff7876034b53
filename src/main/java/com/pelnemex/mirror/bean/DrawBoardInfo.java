/*
 * Groups a board's current and past draw lists with its rotation. The lists are stored as passed,
 * not copied, and savePath stays null until set.
 */
package com.pelnemex.mirror.bean;

import java.util.List;

public class DrawBoardInfo {
    public List<DrawInfo> drawInfoList;
    public List<DrawInfo> pastDrawInfoList;
    public int rotation;
    public String savePath;

    public DrawBoardInfo(List<DrawInfo> drawInfoList, List<DrawInfo> pastDrawInfoList, int rotation) {
        this.drawInfoList = drawInfoList;
        this.pastDrawInfoList = pastDrawInfoList;
        this.rotation = rotation;
    }
}

package com.pelnemex.mvpframe.model;

/**
 * UI数据类，当绑定了数据修改了才会反馈到UI上
 */
public interface BindModel {
}

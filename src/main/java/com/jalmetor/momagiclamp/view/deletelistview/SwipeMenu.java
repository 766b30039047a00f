package com.jalmetor.momagiclamp.view.deletelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：从左到右排列的菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

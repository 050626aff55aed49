// Stand-in for the carousel library's item (not served): an image resource and a title.
package com.ldealmei.libs.carousel;

public class ItemPicker {

    public int imgResID;
    public String title;

    public ItemPicker(int imgResID, String title) {
        this.imgResID = imgResID;
        this.title = title;
    }
}

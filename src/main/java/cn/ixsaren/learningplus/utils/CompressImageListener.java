package cn.ixsaren.learningplus.utils;

import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Told on the main thread when CompressImage has finished a list.
 */
public interface CompressImageListener {

    /** @param compressImages the items with their compressPath; null while unfinished */
    void compressImageItemList(ArrayList<ImageItem> compressImages);
}

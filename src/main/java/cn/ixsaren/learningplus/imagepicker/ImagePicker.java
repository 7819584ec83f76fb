/*
 * Holds the picture picker's settings as one process-wide instance that the screens read through
 * getInstance. The list for the preview screen is handed over through setNeedPreImageItems rather
 * than in an Intent. Every field keeps its value until it is set again.
 */
package cn.ixsaren.learningplus.imagepicker;

import android.content.Context;

import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;
import cn.ixsaren.learningplus.imagepicker.loader.GlideImageLoader;
import cn.ixsaren.learningplus.imagepicker.view.CropImageView;
import cn.ixsaren.learningplus.utils.CompressImage;

import java.util.ArrayList;

/**
 * The picture picker's settings, shared by the screens that pick, preview and compress pictures.
 */
public class ImagePicker {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ImagePicker instance = new ImagePicker();

    /**
     * Null until setImageLoader is called; the grid, the preview and the adapter call displayImage
     * on it, so it must be set before they show pictures.
     */
    private GlideImageLoader imageLoader;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    /**
     * 9 applies when setSelectLimit is never called.
     */
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;
    private CompressImage compressImage;
    /**
     * The list itself is kept; MyImagePreviewDelActivity works on its own copy of it.
     */
    private ArrayList<ImageItem> needPreImageItems;

    public static ImagePicker getInstance() {
        return instance;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    /** @return how many pictures may be picked now */
    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * Created lazily under the lock and bound to the application context, so it never keeps the
     * calling activity; the context of later calls is ignored.
     */
    public synchronized CompressImage getCompressImage(Context context) {
        if (compressImage == null) compressImage = new CompressImage(context.getApplicationContext());
        return compressImage;
    }

    /** The pictures handed to the preview screen. */
    public ArrayList<ImageItem> getNeedPreImageItems() {
        return needPreImageItems;
    }

    public void setNeedPreImageItems(ArrayList<ImageItem> needPreImageItems) {
        this.needPreImageItems = needPreImageItems;
    }
}

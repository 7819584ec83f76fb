package cn.ixsaren.learningplus.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class ImageUtil {

    /** @return the picture file as a Drawable, null when it can't be read */
    public static Drawable getDrawableByImgFile(Resources res, String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(res, bitmap);
    }
}

/*
 * Loads a picture from a local file path into an ImageView, center-cropped, with a Glide request
 * tied to the given context.
 */
package cn.ixsaren.learningplus.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the picker's local pictures through Glide.
 */
public class GlideImageLoader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}

// Stand-in for the image-loading library's BitmapSize (com.loopj.android.image), written from
// this app's calls: the size a loaded picture is scaled to.
package com.loopj.android.image;

public class BitmapSize {
    final int width;
    final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

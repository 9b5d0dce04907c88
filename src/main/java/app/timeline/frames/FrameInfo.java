/*
 * Plain mutable holder for one frame bitmap, with its index, size and scale, plus offsets that
 * start at zero.
 */
package app.timeline.frames;

import android.graphics.Bitmap;

public class FrameInfo {
    public Bitmap frame;
    public int index;
    public int width;
    public int height;
    public float scale;
    public float offsetX = 0;
    public float offsetY = 0;
}

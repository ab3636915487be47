// Stand-in for the ZBar Android library's net.sourceforge.zbar.Image: a frame of the given size
// and fourcc ("Y800"/"GREY": one luminance byte per pixel, as at the start of an NV21 preview frame).
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getFormat() {
        return format;
    }

    byte[] getData() {
        return data;
    }
}

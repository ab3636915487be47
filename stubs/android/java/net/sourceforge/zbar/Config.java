// Stand-in for the ZBar Android library's net.sourceforge.zbar.Config (native ZBar is not on Maven
// Central): the configuration ids ImageScanner.setConfig takes, with ZBar's values.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}

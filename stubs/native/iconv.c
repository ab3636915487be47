/*
 * Stand-in for the native iconv library that the app loads (System.loadLibrary("iconv")) for ZBar's
 * native decoder. The ZBar stand-in (stubs/android/java/net/sourceforge/zbar) decodes in Java through
 * ZXing, so nothing here is ever called: the library only has to exist for the load to succeed.
 */
int mpos_iconv_stand_in;

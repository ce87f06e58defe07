// Stand-in for xUtils 2 (not served): where BitmapUtils got a picture from (the stand-in keeps no
// cache: always from the URI).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}

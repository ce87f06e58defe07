// Stand-in for xUtils 2 (not served): where BitmapUtils got a picture from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}

// Stand-in for the image library's URI helper (the served library needs Android-only native code).
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {
	/** The URI of a resource image: res:///id. */
	public static Uri getUriForResourceId(int resourceId) {
		return Uri.parse("res:///" + resourceId);
	}
}

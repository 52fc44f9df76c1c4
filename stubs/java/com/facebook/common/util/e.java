// Stand-in for the image library's URI helper (outside code that no registry serves under these names).
package com.facebook.common.util;

import android.net.Uri;

public final class e {
	/** The URI of a resource image: res:///id. */
	public static Uri a(int resourceId) {
		return Uri.parse("res:///" + resourceId);
	}
}

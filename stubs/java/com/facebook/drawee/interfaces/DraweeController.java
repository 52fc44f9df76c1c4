// Stand-in for the image library's controller (the served library needs Android-only native code).
package com.facebook.drawee.interfaces;

import android.net.Uri;

/** Asks a drawee view for one image. */
public final class DraweeController {
	/**
	 * Fresco's DraweeController is an interface and has no such field.
	 */
	public final Uri image;

	public DraweeController(Uri image) {
		this.image = image;
	}
}

// Stand-in for the image library's controller (outside code that no registry serves).
package com.facebook.drawee.view;

import android.net.Uri;

/** Asks a drawee view for one image. */
public final class DraweeController {
	final Uri image;

	public DraweeController(Uri image) {
		this.image = image;
	}
}

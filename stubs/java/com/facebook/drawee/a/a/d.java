// Stand-in for the image library's controller builder (outside code that no registry serves under these names).
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.view.DraweeController;

/** Builds the controller that asks a drawee view for one image. */
public final class d extends com.facebook.drawee.c.b_2 {
	private Uri image;

	public d a(Uri image) {
		this.image = image;
		return this;
	}

	/** The view's old controller: this stand-in keeps nothing of it. */
	public d a(DraweeController oldController) {
		return this;
	}

	public DraweeController c() {
		return new DraweeController(image);
	}
}

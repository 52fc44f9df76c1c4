// Stand-in for the image library's controller builder (outside code that no registry serves under these names).
package com.facebook.drawee.c;

public abstract class b_2 {
	/** Retry on tap: this stand-in loads each image once, so it has nothing to retry. */
	public boolean d_3 = true;
}

// Stand-in for the image library's entry point (outside code that no registry serves under these names).
package com.facebook.drawee.a.a;

public final class b_2 {
	/** A new controller builder. */
	public static d a() {
		return new d();
	}
}

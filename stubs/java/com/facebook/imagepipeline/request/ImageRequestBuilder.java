// Stand-in for the image library's request builder (outside code that no registry serves under these names).
package com.facebook.imagepipeline.request;

import android.net.Uri;

/** Builds the request for one image, which is its URI. */
public final class ImageRequestBuilder {
	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder a(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public Uri a() {
		return uri;
	}
}

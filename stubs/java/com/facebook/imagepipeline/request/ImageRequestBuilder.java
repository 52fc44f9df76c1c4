// Stand-in for the image library's request builder (the served library needs Android-only native code).
package com.facebook.imagepipeline.request;

import android.net.Uri;

/** Builds the request for one image, which is its URI. */
public final class ImageRequestBuilder {
	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	/**
	 * This returns the URI itself, not Fresco's ImageRequest.
	 */
	public Uri build() {
		return uri;
	}
}

// Stand-in for the image library's controller builder (the served library needs Android-only native code).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

/** Builds the controller that asks a drawee view for one image. */
public final class PipelineDraweeControllerBuilder {
	private Uri image;

	/**
	 * This takes the URI itself, whereas Fresco's setImageRequest takes an ImageRequest.
	 */
	public PipelineDraweeControllerBuilder setImageRequest(Uri image) {
		this.image = image;
		return this;
	}

	/** Retry on tap: this stand-in loads each image once, so it has nothing to retry. */
	public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetryEnabled) {
		return this;
	}

	/** The view's old controller: this stand-in keeps nothing of it. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public DraweeController build() {
		return new DraweeController(image);
	}
}

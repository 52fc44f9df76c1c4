// Stand-in for the image library's entry point (the served library needs Android-only native code).
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
	/** A new controller builder. */
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		// This needs no prior Fresco.initialize, whereas the real Fresco fails without it.
		return new PipelineDraweeControllerBuilder();
	}
}

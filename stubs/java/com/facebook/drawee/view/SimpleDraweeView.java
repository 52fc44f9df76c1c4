// Stand-in for the image library's image view (the served library needs Android-only native code).
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

/**
 * Shows the image that its controller asks for: a res:///id image from the resources, any other
 * URI through ImageView's own loading.
 */
public class SimpleDraweeView extends ImageView {
	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeController getController() {
		return controller;
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		// This loads the image at once and fails on a null controller, whereas Fresco's view
		// accepts null and loads through its pipeline.
		if ("res".equals(controller.image.getScheme())) {
			setImageResource(Integer.parseInt(controller.image.getLastPathSegment()));
		} else {
			setImageURI(controller.image);
		}
	}
}

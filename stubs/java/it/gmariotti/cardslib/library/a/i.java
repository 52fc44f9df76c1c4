// Stand-in for the card library's card header (outside code that no registry serves under these names).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card's header: a title and a layout, which a(View) fills when the card is shown.
 */
public class i {
	public String A;
	private final Context context;
	private final int layout;

	public i(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void a(String title) {
		A = title;
	}

	public void a(View view) {
	}

	/** Inflates the header's layout into the card view and fills it. */
	public View show(ViewGroup cardView) {
		View view = LayoutInflater.from(context).inflate(layout, cardView, false);
		a(view);
		return view;
	}
}

// Stand-in for the card library's card (outside code that no registry serves under these names).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A card: built with a context, and shown by a card view into its group of views.
 */
public abstract class b_2 {
	private final Context context;

	public b_2(Context context) {
		this.context = context;
	}

	protected Context m() {
		return context;
	}

	/** Adds the card's views to the card view. */
	public abstract void show(ViewGroup cardView);
}

// Stand-in for the card library's card (outside code that no registry serves).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A card: built with a context, and shown by a card view into its group of views.
 */
public abstract class Card {
	private final Context context;

	/**
	 * This class is abstract here, whereas cardslib's Card can be created directly.
	 */
	public Card(Context context) {
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}

	/** Adds the card's views to the card view. */
	public abstract void show(ViewGroup cardView);
}

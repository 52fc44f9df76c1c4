// Stand-in for the card library's card header (outside code that no registry serves).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card's header: a title and a layout, which setupInnerViewElements fills when the card is shown.
 */
public class CardHeader {
	protected String mTitle;
	private final Context context;
	private final int layout;

	public CardHeader(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * This takes no parent group, unlike cardslib's two-argument setupInnerViewElements.
	 */
	public void setupInnerViewElements(View view) {
	}

	/** Inflates the header's layout into the card view and fills it. */
	public View show(ViewGroup cardView) {
		View view = LayoutInflater.from(context).inflate(layout, cardView, false);
		setupInnerViewElements(view);
		return view;
	}
}

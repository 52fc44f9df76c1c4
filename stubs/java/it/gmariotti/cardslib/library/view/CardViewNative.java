// Stand-in for the card library's card view (outside code that no registry serves).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Shows one card: setCard shows the first, replaceCard replaces it.
 */
public class CardViewNative extends LinearLayout {
	private Card card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
		removeAllViews();
		card.show(this);
	}

	public void replaceCard(Card card) {
		// This is just setCard here; cardslib's replaceCard also decides whether to rebuild the
		// inner layouts.
		setCard(card);
	}
}

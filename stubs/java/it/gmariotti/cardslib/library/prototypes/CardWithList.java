// Stand-in for the card library's card with a list (outside code that no registry serves).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * A card with a header and one row per child. init() builds both; the card view then shows the
 * header and each child in getChildLayoutId()'s layout, filled by setupChildView, and a tap on a
 * row goes to its listener.
 */
public abstract class CardWithList extends Card {

	/** A child of the card. */
	public interface ListObject {
	}

	/** Told when a row is tapped. */
	public interface OnItemClickListener {
		/**
		 * cardslib's onItemClick also receives the list view, the row view and the row's position.
		 */
		void onItemClick(ListObject child);
	}

	/** A child that has a tap listener. */
	public static class DefaultListObject implements ListObject {
		private OnItemClickListener listener;

		/**
		 * The card is ignored here, whereas cardslib's DefaultListObject keeps it as its parent
		 * card.
		 */
		public DefaultListObject(Card card) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	private CardHeader header;
	private List<ListObject> children;

	public CardWithList(Context context) {
		super(context);
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	/**
	 * cardslib's setupChildView also receives the child's position and the parent group.
	 */
	public abstract View setupChildView(ListObject child, View view);

	public abstract int getChildLayoutId();

	/** Whether an empty card shows an empty view: this stand-in shows none, so nothing is switched. */
	public void setUseEmptyView(boolean useEmptyView) {
	}

	public void init() {
		header = initCardHeader();
		initCard();
		children = initChildren();
	}

	@Override
	public void show(ViewGroup cardView) {
		cardView.addView(header.show(cardView));
		for (final ListObject child : children) {
			View row = setupChildView(child, LayoutInflater.from(getContext()).inflate(getChildLayoutId(), cardView, false));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (child instanceof DefaultListObject && ((DefaultListObject) child).listener != null) {
						((DefaultListObject) child).listener.onItemClick(child);
					}
				}
			});
			cardView.addView(row);
		}
	}
}

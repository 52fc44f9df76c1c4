// Stand-in for the card library's card with a list (outside code that no registry serves under these names).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * A card with a header and one row per child. A() builds both; the card view then shows the header
 * and each child in d()'s layout, filled by a(child, view), and a tap on a row goes to its listener.
 */
public abstract class a_2 extends b_2 {

	/** A child of the card. */
	public interface c {
	}

	/** Told when a row is tapped. */
	public interface d {
		void a(c child);
	}

	/** A child that has a tap listener. */
	public static class a_3 implements c {
		private d listener;

		public a_3(b_2 card) {
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}

	private i header;
	private List<c> children;

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract View a(c child, View view);

	public abstract int d();

	/** Whether an empty card shows an empty view: this stand-in shows none, so nothing is switched. */
	public void a(boolean useEmptyView) {
	}

	public void A() {
		header = a();
		b();
		children = c();
	}

	@Override
	public void show(ViewGroup cardView) {
		cardView.addView(header.show(cardView));
		for (final c child : children) {
			View row = a(child, LayoutInflater.from(m()).inflate(d(), cardView, false));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (child instanceof a_3 && ((a_3) child).listener != null) {
						((a_3) child).listener.a(child);
					}
				}
			});
			cardView.addView(row);
		}
	}
}

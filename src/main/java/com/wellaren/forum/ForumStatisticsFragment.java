/*
 * Shows one forum module's statistics as a list inside a card, or an empty view when there is
 * nothing to show. After the activity is created, the fragment reads the module id from its
 * arguments, hides both views and starts a StatisticsLoadTask. The task loads the module config if
 * it is missing, then fetches the statistics in the background. Back on the UI thread, it turns
 * each non-null count into a formatted StatisticsItem and hands the list to a StatisticsCard. A
 * progress bar is shown before each load and faded out afterwards; reloads come from the refresh
 * menu item or from request code 111.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.StatisticsItem;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.AsyncLoadTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.music.week.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	/**
	 * Set in onCreate, then read by onCreateView, the menu and the cards for their theme config,
	 * so everything here relies on onCreate having run first.
	 */
	protected ApplicationContext appContext;
	protected long moduleId;
	/**
	 * Looked up once from moduleId; the load task reads module.config, so a null module makes the
	 * background fetch throw, which is logged and gives a null result.
	 */
	private ForumModule module;

	private CardViewNative statsCard;
	private TextView emptyView;

	/**
	 * Holds the most recently started task; the refresh handler checks its status so that loads
	 * started from the menu do not overlap.
	 */
	private StatisticsLoadTask statsTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show menu in action bar
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact theme value "DARK" selects the dark layout; every other value gets the
		// light one.
		if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = appContext.forumManager.getModule(moduleId);

		// Views are looked up through the activity rather than the fragment's own view, so these
		// ids must resolve in the activity's hierarchy. Both stay hidden until a load completes
		// and picks one of them.
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		// The first load starts only after statsCard and emptyView are assigned, because
		// onPostExecute writes to both.
		statsTask = new StatisticsLoadTask();
		statsTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem menuItem = menu.findItem(R.id.menu_refresh);

			// The action bar background's contrast colour chooses the icon: white text gets the
			// white icon, any other contrast gets the black one. A colour string that cannot be
			// parsed is caught and logged, leaving the menu's default icon.
			int textColor = ColorUtils.getContrastColor(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor));
			if (textColor == Color.WHITE) {
				menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new task starts only if none exists or the last one has finished; a tap during a
			// load is ignored.
			if (statsTask == null || statsTask.status == AsyncLoadTask.Status.FINISHED) {
				statsTask = new StatisticsLoadTask();
				statsTask.execute();
			}
			break;
		default:
			break;
		}

		// Super is called for every item, including the refresh item handled above, and its result
		// is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			// Request code 111 reloads whatever the result code is, even while another load is
			// still running.
			statsTask = new StatisticsLoadTask();
			statsTask.execute();
			break;
		}
	}

	/**
	 * Sets the bar to GONE once its fade-out ends; otherwise the view would show again at full
	 * opacity when the animation finishes.
	 */
	final class HideProgressListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {

		}

		@Override
		public final void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * 
	 * Statistics Card
	 */

	public final class StatisticsCard extends CardWithList {

		/**
		 * Rebuilt from scratch on each initChildren call, so rows never carry over from an earlier
		 * load.
		 */
		private List<ListObject> rows;

		/**
		 * This must be assigned before rows are built in initChildren(). A null list throws in the
		 * loop.
		 */
		List<StatisticsItem> entries;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			StatisticsHeaderCard header = new StatisticsHeaderCard(getContext());
			header.setTitle(getString(R.string.statistics));
			return header;
		}

		@Override
		protected final void initCard() {
			this.setUseEmptyView(false);
		}

		@Override
		protected final List<ListObject> initChildren() {

			// One row per entry, in list order, and every row gets the same list icon.
			rows = new ArrayList<ListObject>();
			for (StatisticsItem entry : entries) {
				StatisticsRowCard row = new StatisticsRowCard(this);
				row.label = entry.label;
				row.value = entry.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}
			return rows;
		}

		@Override
		public final View setupChildView(ListObject listContent, View view) {

			TextView labelView = (TextView) view.findViewById(R.id.row_label);
			TextView valueView = (TextView) view.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			StatisticsRowCard statisticsRowCard = (StatisticsRowCard) listContent;

			labelView.setText(statisticsRowCard.label);
			// Values longer than 20 characters are cut to their first 19 plus "..."; for example,
			// a 25-character value shows 22 characters, while a 20-character value shows in full.
			// Tapping the row shows the full value.
			if (statisticsRowCard.value.length() > 20) {
				valueView.setText(statisticsRowCard.value.substring(0, 19) + "...");
			} else {
				valueView.setText(statisticsRowCard.value);
			}
			iconView.setImageResource(statisticsRowCard.iconRes);
			// Tints the icon with a fixed blue at alpha 200 of 255.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int getChildLayoutId() {
			// Uses the same "DARK" check as the fragment layout to choose each row's layout.
			if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		/**
		 * 
		 * StatisticsHeaderCard
		 */
		public final class StatisticsHeaderCard extends CardHeader {

			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view == null)
					return;

				SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (image != null) {
					// A null or empty iconUrl hides the header icon; otherwise Fresco loads the
					// image from it.
					if (TextUtils.isEmpty(iconUrl)) {
						image.setVisibility(View.GONE);
					} else {
						try {
							PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
							builder.setTapToRetryEnabled(false);
							// Passing the old controller lets Fresco reuse it when the header view
							// is bound again.
							image.setController(builder.setOldController(image.getController()).build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
				if (titleView != null) {
					// mTitle is the value set through setTitle in initCardHeader.
					titleView.setText(mTitle);
					if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
						titleView.setTextColor(appContext.getResources().getColor(
								R.color.theme_dark_title));
					} else {
						titleView.setTextColor(appContext.getResources().getColor(
								R.color.theme_light_title));
					}
				}
			}
		}

		/**
		 * 
		 * StatisticsRowCard
		 */
		public final class StatisticsRowCard extends DefaultListObject {

			public String label;

			public String value;

			public int iconRes;

			public StatisticsRowCard(Card parentCard) {
				super(parentCard);

				// show the full value when a row is tapped
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject card) {

						StatisticsRowCard row = (StatisticsRowCard) card;
						// Uses the row's untruncated value, which the list may show cut short.
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * 
	 * Statistics Load Task
	 */

	private final class StatisticsLoadTask extends AsyncLoadTask {

		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		/**
		 * The config is loaded first when the module has none, then the statistics are fetched.
		 * Any exception is logged and null is returned, which onPostExecute treats as a failure.
		 */
		private Result<ForumStatistics> fetchStatistics() {
			try {
				if (module.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}

				return appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object data) {

			Result<ForumStatistics> forumStatistics = (Result<ForumStatistics>) data;
			// If the fragment has been detached by the time the result arrives, nothing is done,
			// because getString and the views need an attached fragment.
			if (!isAdded()) {
				return;
			}
			// The success path needs a non-null result, a true success flag and non-null data.
			if (forumStatistics != null && forumStatistics.success && forumStatistics.data != null) {
				// The default DecimalFormat uses the default locale's grouping; for example,
				// 1234567 becomes "1,234,567" in an English locale.
				DecimalFormat myFormatter = new DecimalFormat();
				List<StatisticsItem> statisticsList = new ArrayList<StatisticsItem>();

				// Each of the six counts is added only when it is non-null, always in this fixed
				// order.
				if (forumStatistics.data.totalThreads != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.total_threads);
					statisticsItem.value = myFormatter.format(forumStatistics.data.totalThreads);
					statisticsList.add(statisticsItem);
				}

				if (forumStatistics.data.totalPosts != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.total_posts);
					statisticsItem.value = myFormatter.format(forumStatistics.data.totalPosts);
					statisticsList.add(statisticsItem);
				}

				if (forumStatistics.data.totalMembers != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.total_members);
					statisticsItem.value = myFormatter.format(forumStatistics.data.totalMembers);
					statisticsList.add(statisticsItem);
				}

				if (forumStatistics.data.activeMembers != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.active_members);
					statisticsItem.value = myFormatter.format(forumStatistics.data.activeMembers);
					statisticsList.add(statisticsItem);
				}

				if (forumStatistics.data.totalOnline != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.total_online);
					statisticsItem.value = myFormatter.format(forumStatistics.data.totalOnline);
					statisticsList.add(statisticsItem);
				}

				if (forumStatistics.data.guestOnline != null) {
					StatisticsItem statisticsItem = new StatisticsItem();
					statisticsItem.label = getString(R.string.guest_online);
					statisticsItem.value = myFormatter.format(forumStatistics.data.guestOnline);
					statisticsList.add(statisticsItem);
				}
				// If all six counts are null, the result is shown the same way as a failure, with
				// the empty view, but no toast.
				if (statisticsList.size() > 0) {
					StatisticsCard statisticsCard = new StatisticsCard(appContext);
					statisticsCard.entries = statisticsList;
					statisticsCard.init();
					// The first successful load sets the card; later loads replace the existing
					// card instead.
					if (statsCard.getCard() == null) {
						statsCard.setCard(statisticsCard);
					} else {
						statsCard.replaceCard(statisticsCard);
					}
					statsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure, the empty view is shown, and a toast appears only when the result
				// carries a non-empty message.
				statsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				if (forumStatistics != null && forumStatistics.message != null && forumStatistics.message.length() > 0) {
					Toast.makeText(getActivity(), forumStatistics.message, Toast.LENGTH_LONG).show();
				}
			}
			// The progress fade runs after both success and failure; getView is checked because
			// the view may already be destroyed.
			if (getView() != null) {
				try {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					anim.setAnimationListener(new HideProgressListener(progressBar));
					progressBar.startAnimation(anim);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected final void onPreExecute() {

			try {
				// If the view is not there yet, the resulting exception is caught and logged, and
				// the load still runs.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {

		}
	}

}

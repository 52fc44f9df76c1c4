/*
 * Shows the account screen for one forum module as two cards: one with account actions and one
 * with forum links. Both are built only after a background load fetches the forum config, signs in
 * with stored credentials when needed and loads the user. The fields moduleId and account are set
 * in onActivityCreated and read by every inner card, header and item class. A load also runs on
 * refresh, on activity result 111 and after sign-out in a non-MainActivity host, and each load
 * rebuilds both cards and re-creates the options menu. Sign-out clears the user and stored
 * credentials at once, then ends the server session in the background.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.util.AsyncLoadTask;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.music.week.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the search listener methods, only a submitted query does anything; closing the view and
 * typing are left to SearchView's default handling.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Module entity looked up by moduleId; loadAccount fills its config and user, the cards read
	 * them to decide which rows to show, and sign-out sets user back to null.
	 */
	private ForumModule account;
	/**
	 * The most recent card load; refresh checks its status to avoid overlapping loads, while
	 * activity results and sign-out start a new one without checking.
	 */
	private LoadCardsTask loadTask;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a
	 * search.
	 */
	protected MenuItem searchItem=null;
	protected ApplicationContext appContext;
	/**
	 * Read from the ARG_MODULE_ID argument and passed under the same key to every activity this
	 * screen starts.
	 */
	protected long moduleId;
	/**
	 * Both card views stay hidden until the first load finishes and gives them content.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	private SearchView searchView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
		// be invoked.
		setHasOptionsMenu(true);
		// The application object holds appConfig, forumManager and preferences, which every method
		// and inner class here uses.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// The string "DARK" selects the dark layout; any other value of PrimaryBgColor falls
		// through to the light one.
		if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
			rootView = inflater.inflate(R.layout.forum_account_dark, null);
		}
		else {
			rootView = inflater.inflate(R.layout.forum_account_light, null);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The fragment must be created with arguments; if the key is absent, Bundle.getLong
		// returns 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumManager.getModule(moduleId);

		// The card views are found through the activity's view tree, so their ids must already be
		// attached there by the time this callback runs.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		// Load cards
		loadTask = new LoadCardsTask();
		// Starts the first load for this activity instance; the cards become visible only in its
		// onPostExecute.
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is inflated before any checks, so if the code below throws, the exception is
		// logged and the items keep their inflated state.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Search shows only in a MainActivity host, and only when guests may search or the
			// user is signed in; the early return also skips the icon tinting below, so the icons
			// keep their menu defaults.
			if ((account.canGuestSearch() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
			}
			else {
				searchItem.setVisible(false);
				return;
			}

			// SearchView setup has its own catch so that a failure here is logged and the icon
			// tinting still runs.
			searchView = (SearchView)searchItem.getActionView();
			try {
				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));
				SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
			    if (searchManager != null) {
			        // Searchable info comes from the host activity's component; when SearchManager
			        // is null this step is skipped but the listeners are still attached.
			        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
			        searchView.setSearchableInfo(info);
			    }
			    
			    searchView.setOnQueryTextListener(this);
				searchView.setOnCloseListener(this);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}	
			// Color.parseColor throws on a malformed ActionBarBgColor, which the outer catch logs,
			// leaving both icons at their defaults; a white contrast color selects white icons,
			// and any other result selects black ones.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				searchItem.setIcon(R.drawable.ic_search_white_24dp);
			}
			else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				searchItem.setIcon(R.drawable.ic_search_black_24dp);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A refresh starts a new load; the method still returns super's result either way, so the
		// menu item is not marked as consumed here.
		if (item.getItemId() == R.id.menu_refresh) {
			// Reload only when no load is running
			if (loadTask == null || loadTask.status == AsyncLoadTask.Status.FINISHED) {
				loadTask = new LoadCardsTask();
				loadTask.execute();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; every other code is ignored here.
		if (requestCode == 111) {
			loadTask = new LoadCardsTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The search activity is started from the application context with the module id and the
		// raw query text.
		Intent searchIntent = new Intent(appContext, ForumSearchActivity.class);
		searchIntent.putExtra("ARG_MODULE_ID", moduleId);
		searchIntent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(searchIntent);
		// searchItem is non-null here, because this listener is only attached after searchItem has
		// been assigned.
		searchItem.collapseActionView();
		return true;
	}
	
	@Override
	public boolean onClose() {
		// Returning false lets SearchView perform its normal close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves each keystroke to SearchView; nothing is searched until submit.
		return false;
	}
	
	/**
	 * Runs loadAccount in the background and then rebuilds both cards; onPostExecute ignores the
	 * Boolean result, so the cards are rebuilt whether or not the load succeeded.
	 */
	private final class LoadCardsTask extends AsyncLoadTask {
		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			// If the view is gone, getView() is null, and the resulting exception is logged rather
			// than thrown.
			try {
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		@Override
		protected void onPostExecute(Object result) {
			// When the fragment is detached, getActivity() would be null, so all UI work stops
			// here.
			if (!isAdded()) return;
			// The search item depends on the config and the user that this load brought.
			getActivity().supportInvalidateOptionsMenu();
			// A fresh card is built on each load: the first load uses setCard, and later loads use
			// replaceCard on the same view.
			AccountCard accountListCard = new AccountCard(appContext);
			accountListCard.init();
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountListCard);
			} else {
				accountCard.replaceCard(accountListCard);
			}
			accountCard.setVisibility(View.VISIBLE);
			
			ForumListCard forumListCard = new ForumListCard(appContext);
			forumListCard.init();
			if (forumCard.getCard() == null) {
				forumCard.setCard(forumListCard);
			} else {
				forumCard.replaceCard(forumListCard);
			}
			forumCard.setVisibility(View.VISIBLE);
			
			try {
				// The fade alone would leave the bar in place; ProgressHideListener sets it to
				// GONE once the animation ends.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOutAnimation.setAnimationListener(new ProgressHideListener(progressBar));
					progressBar.startAnimation(fadeOutAnimation);

				}
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * The steps run in order: the config is fetched only when missing; then, if there is no
		 * user, a sign-in is attempted with the stored credentials only when the manager reports
		 * no session, and the user is loaded. Any exception returns false, even when earlier steps
		 * have already run.
		 */
		private Boolean loadAccount() {
			try {
				if  (account.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}
				if (account.user == null) {
					// This checks the manager's own session state, not account.isSignedIn(), so an
					// existing session skips the stored-credential sign-in.
					if (!appContext.forumManager.isSignedIn()) {
						String username = appContext.preferences.getUserName(account);
						String password = appContext.preferences.getPassword(account);
						appContext.forumManager.signIn(username, password);
					}
					appContext.forumManager.loadUser(moduleId);
				}
				return true;
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

	}	
	
    /**
     * Lists forum-wide links: Statistics is always present, and People appears only under the
     * condition below; the header and item classes are nested inside this card.
     */
    public final class ForumListCard extends CardWithList {
        private List<ListObject> items;
        
    	public ForumListCard(Context context) {
    		super(context);
    	}

    	@Override
        protected CardHeader initCardHeader() {
            ForumCardHeader header = new ForumCardHeader(getContext());
            header.setTitle(getString(R.string.forum));
            return header;
        }
    	
    	@Override
    	protected void initCard() {
    		// The list is never empty, because the Statistics row is always added, so no empty
    		// view is needed.
    		this.setUseEmptyView(false);
    	}
    	
    	@Override
        protected List<ListObject> initChildren() {
            // For example, a guest on an unrestricted forum with guestPeopleEnabled "1" gets
            // [People, Statistics], while the same guest with "0" or a null config gets only
            // [Statistics].
            items = new ArrayList<ListObject>();

            // People are listed for guests only when the forum allows it
            if (account.config != null && !account.isRestricted()
                    && ((account.config.guestPeopleEnabled != null && account.config.guestPeopleEnabled.equals("1")) || account.isSignedIn())) {
	            ForumListItem item1 = new ForumListItem(this);
	            item1.title = getString(R.string.people);
	            item1.action = "PEOPLE";
	            item1.iconRes=R.drawable.ic_group_grey600_48dp;
	            items.add(item1);          
            }	            

            ForumListItem item2 = new ForumListItem(this);
            item2.title = getString(R.string.statistics);
            item2.action = "STATISTICS";
            item2.iconRes=R.drawable.ic_view_list_grey600_18dp;
            items.add(item2);
            
            return items;
        }

        @Override
        public final View setupChildView(ListObject listContent, View view) {
        	TextView labelView = (TextView) view.findViewById(R.id.row_label);
        	TextView valueView = (TextView) view.findViewById(R.id.row_value);
        	ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            ForumListItem item = (ForumListItem) listContent;
            labelView.setText(item.title);
            valueView.setText(item.value);
            iconView.setImageResource(item.iconRes);
            // Every icon gets the same tint at alpha 200 of 255, roughly 78% opaque, whatever
            // drawable the row uses.
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
   }
        
    @Override
    public int getChildLayoutId() { 
   	if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
        	return R.layout.forum_account_cardwithlist_item_dark;
        }
        else {
        	return R.layout.forum_account_cardwithlist_item_light;
        }
    }

    /**
     * Uses the shared header layout; the title color follows the theme.
     */
    public final class ForumCardHeader extends CardHeader {
	            public String iconUrl;
	            public ForumCardHeader( Context context) {
	                super(context, R.layout.forum_account_cardwithlist_header_main );
	            }
	            @Override
	            public void setupInnerViewElements(View view) {
	                if (view!=null) {
	                	// Card header
	                    SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
	                    if (headerIcon!=null) {
	                        // ForumListCard never sets iconUrl, so this header always hides its icon.
	                        if (TextUtils.isEmpty(iconUrl))
	                        	headerIcon.setVisibility(View.GONE);
	                        else {
	                        	try {
	                        	    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
	                        	            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
	                        	    builder.setTapToRetryEnabled(false);
	                        	    headerIcon.setController(builder.setOldController(headerIcon.getController()).build());
	                        	}
	                        	catch (Exception ex) {
									ErrorLogger.log(ex);
	                        	}
	                        }
	                    }
	                    TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
	                    if (titleView!=null){
	                        // mTitle is the value passed to setTitle in initCardHeader.
	                        titleView.setText(mTitle);
		                   	if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
		                   		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
		                	}
		                	else {
		                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
		                	}
	                    }
	                }
	            }
	        }	   
	
        /**
         * The action string chooses which activity a click opens; an action matching neither
         * branch does nothing.
         */
        public final class ForumListItem extends DefaultListObject {
            public String title;
     		   public String value;
     		   public int iconRes;
     		   public String action;
            /**
             * The click listener is attached in the constructor and casts the clicked ListObject
             * back to this type to read its action.
             */
            public ForumListItem( Card parentCard) {
                super(parentCard);

                setOnItemClickListener(new OnItemClickListener() {
        			   @Override
        			   public void onItemClick(ListObject card) {
    
        				   ForumListItem item = (ForumListItem)card;
        				   if (item.action.equals("STATISTICS")) {
   						   	Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
        				   }
        				   else if (item.action.equals("PEOPLE")) {
   						   	Intent intent = new Intent(appContext, ForumPeopleActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
        				   }
        			   }
        		   });            
            }
        }
        
    }

    /**
     * Lists account actions whose rows depend on sign-in state, the forum config and the features
     * the module supports; it nests its own header and item classes.
     */
    public final class AccountCard extends CardWithList {
        private List<ListObject> items;
        
    	public AccountCard(Context context) {
    		super(context);
    	}


    	@Override
        protected CardHeader initCardHeader() {
            AccountCardHeader header = new AccountCardHeader(getContext());
            // A signed-in user with a non-empty name gets that name as the title; otherwise the
            // generic label is used, iconUrl stays null and the header falls back to the default
            // avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
            	header.setTitle(account.user.userName);
                // The avatar URL is the header's icon.
                header.iconUrl = account.user.avatarUrl;
            }
            else {
                header.setTitle(getString(R.string.account));
            }
            return header;
        }
        
    	@Override
    	protected void initCard() {
    		this.setUseEmptyView(false);
    	}

        @Override
        protected List<ListObject> initChildren() {
            // For example, a guest with signUpEnabled "1" gets [Sign in, Sign up], while a
            // signed-in user whose module supports messages but not conversations gets [Messages,
            // Profile, Sign out].
            items = new ArrayList<ListObject>();

            if (!account.isSignedIn()) {
	            AccountListItem item1 = new AccountListItem(this);
	            item1.title = getString(R.string.sign_in);
	            item1.action = "SIGNIN";
	            item1.iconRes=R.drawable.ic_person_grey600_18dp;
	            items.add(item1);          
            }	            

            // Sign-up needs a loaded config with signUpEnabled exactly "1"; a null config or any
            // other value hides it.
            if (!account.isSignedIn() && account.config != null
                    && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
	            AccountListItem item2 = new AccountListItem(this);
	            item2.title = getString(R.string.sign_up);
	            item2.action = "SIGNUP";
	            item2.iconRes=R.drawable.ic_person_grey600_18dp;
	            items.add(item2);          
            }	            

            if (account.isSignedIn() && account.supportsMessages()) {
	            AccountListItem item3 = new AccountListItem(this);
	            item3.title = getString(R.string.messages);
	            item3.action = "MESSAGE";
	            item3.iconRes=R.drawable.ic_message_grey600_18dp;
	            items.add(item3);          
            }	            

            if (account.isSignedIn() && account.supportsConversations()) {
	            AccountListItem item4 = new AccountListItem(this);
	            item4.title = getString(R.string.conversations);
	            item4.action = "CONVERSATION";
	            item4.iconRes=R.drawable.ic_message_grey600_18dp;
	            items.add(item4);          
            }	            

            if (account.isSignedIn()) {
                AccountListItem item5 = new AccountListItem(this);
                item5.title = getString(R.string.profile);
                item5.action = "PROFILE";
                item5.iconRes=R.drawable.ic_account_circle_grey600_48dp;
                items.add(item5);          
            }	            

            if (account.isSignedIn()) {
                AccountListItem item6 = new AccountListItem(this);
                item6.title = getString(R.string.sign_out);
                item6.action = "SIGNOUT";
                item6.iconRes=R.drawable.ic_person_grey600_18dp;
                items.add(item6);          
            }	            
            return items;
        }

        @Override
        public final View setupChildView(ListObject listContent, View view) {
        	TextView labelView = (TextView) view.findViewById(R.id.row_label);
        	TextView valueView = (TextView) view.findViewById(R.id.row_value);
        	ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            AccountListItem item = (AccountListItem) listContent;
            labelView.setText(item.title);
            valueView.setText(item.value);
            iconView.setImageResource(item.iconRes);
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
   }
        
    @Override
    public int getChildLayoutId() { 
   	if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
        	return R.layout.forum_account_cardwithlist_item_dark;
        }
        else {
        	return R.layout.forum_account_cardwithlist_item_light;
        }
    }

    /**
     * Shows the user's avatar from iconUrl or a theme-specific default image, and sets the title
     * color by theme.
     */
    public final class AccountCardHeader extends CardHeader {
	            public String iconUrl;
	            public AccountCardHeader( Context context) {
	                super(context, R.layout.forum_account_cardwithlist_header_main );
	            }
	            @Override
	            public void setupInnerViewElements(View view) {
	                if (view!=null) {
	                	// Card header
	                    SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
	                    if (headerIcon!=null) {
	                    	// A single try covers every image branch, so a bad URI or pipeline
	                    	// error is logged and the title is still set below.
	                    	try {
	                        if (TextUtils.isEmpty(iconUrl)) {
	                        	// No avatar: show the default one for the theme
	                           	if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
			       	    	    // Each branch passes the view's current controller as the old
			       	    	    // controller, letting Fresco reuse it instead of building from
			       	    	    // scratch.
			       	    	    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				       	    	            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
			       	    	    builder.setTapToRetryEnabled(false);
			       	    	    headerIcon.setController(builder.setOldController(headerIcon.getController()).build());
	                           	}
	                           	else {
	                        	    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
	                        	            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
	                        	    builder.setTapToRetryEnabled(false);
	                        	    headerIcon.setController(builder.setOldController(headerIcon.getController()).build());
	                           	}
	                        }
                        	else {
	                        	    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
	                        	            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
	                        	    builder.setTapToRetryEnabled(false);
	                        	    headerIcon.setController(builder.setOldController(headerIcon.getController()).build());
	                        }
	                    	}
	                    	catch (Exception ex) {
								ErrorLogger.log(ex);
	                    	}
	                    }
	                    TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
	                    if (titleView!=null){
	                        titleView.setText(mTitle);
		                   	if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
		                   		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
		                	}
		                	else {
		                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
		                	}
	                    }
	                }
	            }
	        }	   
	
        /**
         * The click listener dispatches on the action string; the SIGNIN and SIGNUP actions start
         * activities for a result, and SIGNOUT asks for confirmation first.
         */
        public final class AccountListItem extends DefaultListObject {
            public String title;
     		   public String value;
     		   public int iconRes;
     		   public String action;
            public AccountListItem( Card card) {
                super(card);

                setOnItemClickListener(new OnItemClickListener() {
        			   @Override
        			   public void onItemClick(ListObject card) {
    
        				   AccountListItem item = (AccountListItem)card;
        				   if (item.action.equals("MESSAGE")) {
   						   	Intent intent = new Intent(appContext, ForumMessageActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
        				   }
   						else if (item.action.equals("CONVERSATION")) {
   						   	Intent intent = new Intent(appContext, ForumConversationActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
   				   		}				   
   						else if (item.action.equals("SETTINGS")) {
   						   	Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                           	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
   						}
   						else if (item.action.equals("PEOPLE")) {
   						   	Intent intent = new Intent(appContext, ForumPeopleActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	appContext.startActivity(intent);
   						}
   						else if (item.action.equals("PROFILE")) {
   						   	// The sign-in check guards the reads of account.user below.
   						   	if (account.isSignedIn()) {
	   						   	Intent intent = new Intent(appContext, ForumProfileActivity.class);
	   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
	   						   	intent.putExtra("ARG_USER_NAME", account.user.userName);
	                           	intent.putExtra("ARG_USER_ID", account.user.userId);
	   						   	appContext.startActivity(intent);
   						   	}
   						}
   						else if (item.action.equals("SIGNIN")) {
   						   	Intent intent = new Intent(appContext, ForumSignInActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	// Started through the host activity with request code 3; sign-up below
   						   	// uses 7.
   						   	getActivity().startActivityForResult(intent, 3);
   						}
   						else if (item.action.equals("SIGNUP")) {
   						   	Intent intent = new Intent(appContext, ForumSignUpActivity.class);
   						   	intent.putExtra("ARG_MODULE_ID", moduleId);
   						   	getActivity().startActivityForResult(intent, 7);
   						}
   						else if (item.action.equals("SIGNOUT")) {
   							// Yes runs the sign-out steps; No is given a null listener, so the
   							// dialog just closes.
   							new AlertDialog.Builder(getActivity())
     				        .setIcon(android.R.drawable.ic_dialog_alert)
     				        .setMessage(getString(R.string.sign_out_prompt))
     				        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
     				    {

     				        @Override
     				        public void onClick(DialogInterface dialog, int which)
     				        {
    	   						// The stored credentials are cleared here, so a later load won't
    	   						// sign in again with them. The cards reload at once, without
    	   						// waiting for the background sign-out.
    	   						account.user = null;
    	   						appContext.preferences.setUserName(account, null);
    	   						appContext.preferences.setPassword(account, null);
    	   						// Ends the server session off the main thread, while the UI
    	   						// updates immediately below.
    	   						new ClearCacheTask().execute();
     					    	if (getActivity() instanceof MainActivity) {
     					    		((MainActivity)getActivity()).onSignedOut();
     					    	}
     					    	else {
     					    		// Another host has no onSignedOut, so the fragment reloads itself.
     					    		loadTask = new LoadCardsTask();
     					    		loadTask.execute();
     					    	}
     				        }

     				    })
     				    .setNegativeButton(getString(R.string.no), null)
     				    .show();
   						}
        			   }
        		   });            
            }
        }

	}
    
	/**
	 * Signs the module out on the server, then drops the manager's session and cookies; nothing is
	 * updated in the UI afterwards.
	 */
	private final class ClearCacheTask extends AsyncLoadTask {
		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			appContext.forumManager.signOut(moduleId);
			appContext.forumManager.session = null;
			appContext.forumManager.cookies = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!isAdded()) return;
		}
	}	

	/**
	 * Makes the progress bar GONE when its fade-out ends, so the hidden bar no longer takes up
	 * layout space.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {

			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {}
	}
}

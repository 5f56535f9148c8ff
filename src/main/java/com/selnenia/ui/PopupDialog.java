/*
 * Shows the overflow menu as a title-less dialog pinned near the top of the screen, whose only
 * content is a list of actions. The adapter fills its label and icon lists in step, and the click
 * handler dispatches on the same position: 0 rate, 1 feedback, 2 share, 3 premium. The premium row
 * is added only when UserSettings shows neither pro nor promo status, so rows 0 to 2 are always
 * present and row 3 only sometimes. A click runs its action and then closes the menu.
 */
package com.selnenia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.utils.Tracker;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class PopupDialog extends 	Dialog{

	
	// ======================================
	// Data
	// ======================================
	private ItemsAdapter itemsAdapter;
	
	/**
	 * Kept for the adapter's row inflation, which reaches it through the outer instance.
	 */
	private Activity context;
	
	public PopupDialog(Activity context) {
		super(context);
		
		// requestFeature has to run before any content is set, which is why it precedes
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		// With TOP gravity, y is an offset down from the top edge of the screen, taken from
		// UiUtils.
		lp.y = UiUtils.popupDialogY(context);
		
		this.context = context;
		setCancelable(true);
		
		// Building the list view also creates the adapter and stores it in itemsAdapter.
		setContentView(new DialogActionsView(context));	
		// setContentView lays the window out as wrap-content; full width lets each row span the menu.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	// ======================================
	// Custom widgets
	// ======================================
	
	/**
	 * List of actions view
	 *
	 */
	private class DialogActionsView extends ListView {
		
		public DialogActionsView(final Activity context){
			super(context);
			
			Drawable lineDrawable = 
					getResources().getDrawable(R.drawable.divider);
			
			setDivider(lineDrawable);
			setDividerHeight(1);
			
			setDrawingCacheEnabled(true);
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
			
			itemsAdapter = new ItemsAdapter(context);
			setAdapter(itemsAdapter);
			itemsAdapter.notifyDataSetChanged();

			setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the adapter's insertion order; position 3 exists only when
					// the premium row was added, so this branch cannot run for pro or promo users.
					if (position == 0){
						// RATE
						// Tracking analytics
						Tracker.trackMenuRate(context);
						
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
									+context.getPackageName()));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No app store installed: the menu just closes.
						}
					} else if (position == 1){
						// FEEDBACK
						// Tracking analytics
						Tracker.trackMenuFeedback(context);
						
						String chooserTitle = 
								context.getResources().getString(R.string.menu_item_feedback);
						
						// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
						// email.
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
											"mailto","feedback@mail.example", null));
						intent.putExtra(Intent.EXTRA_SUBJECT, "X-CPU feedback");
						context.startActivity(Intent.createChooser(intent, chooserTitle));
					}else if (position == 2){
						// SHARE
						// Tracking analytics
						Tracker.trackMenuShare(context);
						
						String chooserTitle = 
								context.getResources().getString(R.string.menu_item_share);
						
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						// The shared text is the store web link built from the package name, so it
						// points at whichever package this build runs as.
						intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+
								context.getPackageName());
						context.startActivity(Intent.createChooser(intent, chooserTitle));
					} else if (position == 3){
						// PREMIUM
						// Tracking analytics
						Tracker.trackMenuPremium(context);
						
						// A msgNum of 1 picks the first premium message text.
						DialogsBuilder.purchasePremiumDialog(context, 1);
					}
					PopupDialog.this.dismiss();
				}
			});
			
		}		
	}	
	

	
	// ======================================
	// Items Adapter
	// ======================================
	private class ItemsAdapter extends BaseAdapter {
		/**
		 * Parallel lists: the icon at index i belongs to the label at index i, so every addition
		 * must keep them paired.
		 */
		private ArrayList<Integer> imageIds = new ArrayList<Integer>();
		private ArrayList<String> actions = new ArrayList<String>();
		
		public ItemsAdapter(Context context) {
			imageIds.clear();
			actions.clear();
			
			actions.add(context.getResources().getString(R.string.menu_item_rate));
			actions.add(context.getResources().getString(R.string.menu_item_feedback));
			actions.add(context.getResources().getString(R.string.menu_item_share));
			
			imageIds.add(R.drawable.menu_rate);
			imageIds.add(R.drawable.menu_feedback);
			imageIds.add(R.drawable.menu_share);
			
			// Not add "Become Premium" item if user already has
			// the pro or promo version
			if (!UserSettings.getProVersion(context) &&
				!UserSettings.getPromoVersion(context)){
				actions.add(context.getResources().getString(R.string.menu_item_premium));
				
				imageIds.add(R.drawable.menu_premium);
			}
		}

		/**
		 * getCount() method should return the number of items in the application
		 */
		public int getCount()
		{
			return actions.size();
		}

		/**
		 * getItem() The following method should return one item at a specified position
		 */
		public Object getItem(int position)
		{
			return actions.get(position);
		}

		/**
		 * getItemId() should return the row ID of the item in the list
		 */
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflate action icon and label
		 */
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused as they are; background, label and icon are reset on every
			// call, so nothing carries over from the row's previous position.
			if( convertView == null ) {
				convertView = LayoutInflater.from(PopupDialog.this.context)
						.inflate(R.layout.popup_list_row, null);
			}
			
			// set Background color
			convertView.setBackgroundColor(Color.WHITE);

			// find action icon and label views
			ImageView actionImage = convertView
					.findViewById(R.id.imgLeft);
			TextView actionText = convertView
					.findViewById(R.id.txtLabel);


			// set action label and icon
			actionText.setText(actions.get(position));
			actionImage.setBackgroundResource(imageIds.get(position));
			

			return convertView;
		}
	}
}

/*
 * Builds two modal alert dialogs on demand from static helpers. The rating prompt first checks the
 * stored rated flag, and every path through it, whether the dialog is skipped or a button is
 * pressed, ends by finishing the calling activity. The premium prompt shows a message chosen by
 * number plus two custom buttons that dismiss it and start either a purchase task or a recover
 * task. Its Cancel button only dismisses the dialog and leaves the activity running.
 */
package com.selnenia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnenia.billing.BillingConfig;
import com.selnenia.billing.BillingPremiumPurchaseTask;
import com.selnenia.billing.BillingPremiumRecoverTask;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class DialogsBuilder {
	
	/**
	 * Shows the prompt only while UserSettings reports the app as not yet rated; otherwise the
	 * activity is finished at once and no dialog appears.
	 */
	public static void showRateDialog(final Activity context) {

		boolean showRates = !UserSettings.getAppRated(context);
		
		// Once the flag is true, set by either Rate or Never, every later call takes this branch
		// and skips the dialog entirely.
		if (!showRates){
			context.finish();
		} else {
			// Creating dialog itself
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
			
			// Setup dialog title
			String dlgTitle = context.getResources().getString(R.string.rate_dlg_title);
			dlgAlert.setTitle(dlgTitle);
			
			// And create content view
			RelativeLayout contentView = new RelativeLayout(context);
			
			// The image is pinned to the left edge with 5-pixel side margins; these are raw
			// pixels, not density-scaled like the premium dialog's margins.
			RelativeLayout.LayoutParams imageLp = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageLp.setMargins(5, 0, 5, 0);
			
			ImageView image = new ImageView(context);
			// With only a background drawable set, the wrap-content size of the view comes from
			// that drawable's intrinsic size.
			image.setBackgroundResource(R.drawable.rate_dlg);
			image.setScaleType(ScaleType.CENTER_INSIDE);
			
			contentView.addView(image, imageLp);
			
			dlgAlert.setView(contentView);
			
			// Attach buttons and custom messages
			String btnRateStr = context.getResources().getString(R.string.btn_rate);
			// Rate sends an analytics event, opens this package's store page and then marks the
			// app rated.
			dlgAlert.setPositiveButton(btnRateStr, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        // The rated flag is saved only once the market has launched. Anything
			        // thrown in this block is caught, so the dismiss and finish below still run.
			        try{
			        	// Tracking analytics
			        	EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		
			    		easyTracker.send(MapBuilder
			    			      .createEvent("RATE",     // Event category (required)
			    			                   "RATE",  // Event action (required)
			    			                   null,          // Event label
			    			                   null)            // Event value
			    			      .build());
			    		// Launch activity to rate the application inside marketplace application
			    		Intent intent = new Intent(Intent.ACTION_VIEW,
			    				Uri.parse("market://details?id="
			    					+context.getPackageName()));
			    		// With no store app installed this throws ActivityNotFoundException, so
			    		// the flag below is never stored and the prompt returns on a later call.
			    		context.startActivity(intent);
			        	// Mark rating as done and we'll never see it again
			        	UserSettings.setAppRated(context, true);
			        }
			        catch(Exception e){}

			        dialog.dismiss();
			        
			        context.finish();
			    }
			});
			
			String btnLaterStr = context.getResources().getString(R.string.btn_later);
			// Later only closes the prompt; the rated flag stays false, so the next call shows it
			// again.
			dlgAlert.setNeutralButton(btnLaterStr,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton){
			        	dialog.dismiss();
			        	context.finish();
			        }
			});
			
			String btnNeverStr = context.getResources().getString(R.string.btn_never);                                  
			dlgAlert.setNegativeButton(btnNeverStr,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	// Never stores the same flag as a successful rating, so the two choices
			        	// cannot be told apart later and the prompt stays suppressed for good.
			        	UserSettings.setAppRated(context, true);
			        	dialog.dismiss();
			        	context.finish();
			        }
			});
			
			// Without this, back would close the dialog without running any button, leaving the
			// activity open and the flag unchanged.
			dlgAlert.setCancelable(false);
			
			// Finally create and show dialog itself
			AlertDialog alertDlgObj = dlgAlert.create();
			alertDlgObj.show();
		}
	}
	
	/**
	 * A msgNum of 1 selects msg_premium; any other value selects msg_premium2.
	 */
	public static void purchasePremiumDialog(final Activity context, final int msgNum){
		String title = context.getResources().getString(R.string.dlg_premium_title);
		String messageText; 
		if (msgNum == 1){
			messageText = context.getResources().getString(R.string.msg_premium);
		}else{
			messageText = context.getResources().getString(R.string.msg_premium2);
		}
		// Creating dialog itself
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
		
		dlgAlert.setTitle(title);
		dlgAlert.setCancelable(false);
		
		// The content view is attached now but filled only after the dialog exists, because the
		// button listeners below need that final dialog reference to dismiss it.
		final LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(new LinearLayout
				.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		contentView.setOrientation(LinearLayout.VERTICAL);
		
		dlgAlert.setView(contentView);
		
		String btnNo = context.getResources().getString(R.string.btn_cancel);                                  
		dlgAlert.setNegativeButton(btnNo,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	dialog.dismiss();
		        }});
		
		// Created here, ahead of the custom buttons, so their click listeners can capture it.
		final Dialog dialog = dlgAlert.create();
		
		// Create message view
		TextView msg = new TextView(context);
		msg.setTextColor(Color.WHITE);
		// Plain setTextSize is in scaled pixels, so 21 here and 18 on the buttons follow the
		// user's font scale.
		msg.setTextSize(21);
		msg.setText(messageText);
		LinearLayout.LayoutParams textLp = new LinearLayout
				.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// 15 dp converted to pixels: density 2.0 gives 30 px, and the cast truncates, so density
		// 1.5 gives 22 px.
		int margin = (int)(15.0f * context.getResources().getDisplayMetrics().density);
		textLp.setMargins(margin, margin, margin, margin);
		
		contentView.addView(msg, textLp);
		// Create view buttons
		Button btnUltimate = new Button(context);
		btnUltimate.setText(R.string.btn_billing_ultimate);
		btnUltimate.setTextSize(18);
		btnUltimate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The dialog closes first; the purchase task then runs with the premium product
				// SKU from BillingConfig.
				dialog.dismiss();
				BillingPremiumPurchaseTask billingTask = new
						BillingPremiumPurchaseTask(context, BillingConfig.getPremiumProductSku());
				
				billingTask.execute();
			}
		});
		LinearLayout.LayoutParams btnUltimateLp = new LinearLayout
				.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		btnUltimateLp.setMargins(margin, 0, margin, 0);
		contentView.addView(btnUltimate, btnUltimateLp);
		
		Button btnRecover = new Button(context);
		btnRecover.setText(R.string.btn_billing_recover);
		btnRecover.setTextSize(18);
		btnRecover.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				dialog.dismiss();
				BillingPremiumRecoverTask recoverTask = new
						BillingPremiumRecoverTask(context);
				
				recoverTask.execute();
			}
		});
		LinearLayout.LayoutParams btnRecLp = new LinearLayout
				.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Only the last button gets a bottom margin, closing the column with the same gap the
		// message has at its top.
		btnRecLp.setMargins(margin, 0, margin,margin);
		contentView.addView(btnRecover, btnRecLp);
		
		dialog.show();
	}
}

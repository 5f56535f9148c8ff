/*
 * Restores a premium purchase by setting up billing, reading the owned items, and bringing the
 * stored pro flag in line with them. Like the purchase task, a background step polls volatile
 * flags that the billing callbacks set. Afterwards it toasts an error, a "nothing found" note, or
 * success. The helper is disposed at the end if it exists. Setup and query failures set the error
 * flag without any tracking.
 */
package com.selnenia.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.myapp.ads.AdsController;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class BillingPremiumRecoverTask extends UiAsyncTask {
	
	// PRIVATE FIELDS

	private Activity context;
	private IabHelper mHelper;
	private ProgressDialog dialog;
	private volatile boolean hasPremium = false;
	private volatile boolean initialized = false;
	private volatile boolean error = false;
	
	// PUBLIC METHODS

	/** Constructs the task. */
	public BillingPremiumRecoverTask(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		String msg = context.getResources().getString(R.string.dlg_loading);
		dialog = ProgressDialog.show(context, "", msg, true);
		dialog.show();
	}

	@Override
	protected void doInBackground() {
		initialiseBilling();
		// Setup and inventory results arrive only through listeners, so the wait ends only when a
		// callback sets initialized.
		while (!initialized) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) { }
		}
	}

	@Override
	protected void onPostExecute() {
		dialog.cancel();
		String errorMsg = context.getResources().getString(R.string.msg_error_billing);
		String recoveredMsg = context.getResources().getString(R.string.msg_restore_success);
		String noItemsMsg = context.getResources().getString(R.string.msg_restore_noitems);
		if (error) {
			message(errorMsg);
		} else {
			// hasPremium reflects the store record, so a stored pro flag with no matching purchase
			// still gets the "no items" message.
			if (!this.hasPremium) {
				message(noItemsMsg);
			} else {
				message(recoveredMsg);
			}
		}
		// The task always ends by releasing the helper, since no purchase flow follows a restore.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// PRIVATE METHODS

	/** Initialises the billing backend. */
	private void initialiseBilling() {
		mHelper = new IabHelper(context, BillingConfig.getApplicationKey());
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        	public void onIabSetupFinished(IabResult result) {
        		if (!result.isSuccess()) {
					initialized = true;
					error = true;
        		} else {
        			mHelper.queryInventoryAsync(createIabInventoryListener());
        		}
        	}
        });
	}
	
	/** Returns the inventory listener. */
	private IabHelper.QueryInventoryFinishedListener createIabInventoryListener() {
		IabHelper.QueryInventoryFinishedListener listener;
		
		listener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (!result.isSuccess()) {
					initialized = true;
					error = true;
				} else {
					String premiumSku = BillingConfig.getPremiumProductSku();
					boolean localHasPro = UserSettings.getProVersion(context);
					boolean hasPurchase = inventory.getPurchase(premiumSku) != null;
					// Same reconciliation as the purchase task: a store purchase turns pro on and
					// removes ads; a stored flag without a purchase is cleared.
					if (!localHasPro && hasPurchase) {
						UserSettings.setProVersion(context, true);
						AdsController.getInstance().destroy(context);
						Tracker.trackProRecover(context);
					}
					if (localHasPro && !hasPurchase) {
						UserSettings.setProVersion(context, false);
					}
					hasPremium = hasPurchase;
					initialized = true;
					error = false;
				}
			}
		};
		
		return listener;
	}
	
	/** Toast message. */
	public void message(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}	
}

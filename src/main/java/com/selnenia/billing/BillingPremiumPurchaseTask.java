/*
 * Gates a premium purchase on the billing service's current state: a progress dialog is shown,
 * billing is set up, the owned items are queried, and then the purchase flow is either launched or
 * skipped. The billing setup and inventory callbacks write three volatile flags. The background
 * step polls those flags until one of the callbacks marks billing as finished. onPostExecute then
 * reads the flags on the UI thread to pick a toast and decide whether to start the purchase or
 * dispose the helper. The inventory query also brings the stored pro flag in line with the store's
 * purchase record.
 */
package com.selnenia.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.myapp.ads.AdsController;
import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class BillingPremiumPurchaseTask extends UiAsyncTask {
	
	// PRIVATE FIELDS
	
	private Activity context;
	private IabHelper mHelper;
	private ProgressDialog dialog;
	/**
	 * The background loop's only exit signal; every path through the setup and inventory callbacks
	 * sets it to true, whether billing failed or succeeded.
	 */
	private volatile boolean initialized = false;
	private volatile boolean error = false;
	private volatile boolean hasPro = false;
	private String productSKU = "";

	// PUBLIC METHODS

	public BillingPremiumPurchaseTask(Activity context, String productSKU) {
		super(context);
		this.context = context;
		this.productSKU = productSKU;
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
		// Setup and inventory results arrive only through listeners, so this thread checks the
		// flag every 100 ms; an interrupt is ignored and polling resumes.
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
		String hasPremium = context.getResources().getString(R.string.msg_has_premium);
		// An error wins over ownership; when neither holds, no toast is shown because the purchase
		// flow opens instead.
		if (error) {
			message(errorMsg);
		} else if (hasPro) {
			message(hasPremium);
		}
		
		// Shall we start the purchase, or clean up billing backend?
		if (initialized && !error && !hasPro) {
			// The helper is handed to a static field on the settings activity and is not disposed
			// in this branch, so it outlives the task while the purchase runs.
			XcpuSettingsActivity.mHelper = mHelper;
			mHelper.launchPurchaseFlow(context, productSKU, BillingConfig.PRO_REQUEST,
					getPurchaseCallback(context, productSKU), "");
		} else {
			// Reached on a billing error or when the premium item is already owned, so the helper
			// is released here.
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
					Tracker.trackBillingError(context, "onIabSetupFinished() " + result.getMessage());
				} else {
					// The inventory is queried only after setup succeeds; its listener sets the
					// flags for the success path.
					mHelper.queryInventoryAsync(iabInventoryListener());
				}
			}
		});
	}
	
	/** Returns the inventory listener. */
	private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
		IabHelper.QueryInventoryFinishedListener listener;
		
		listener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (!result.isSuccess()) {
					initialized = true;
					error = true;
					Tracker.trackBillingError(context, "onQueryInventoryFinished() " + result.getMessage());
				} else {
					// Ownership is checked against the configured premium SKU, not the productSKU
					// passed to this task.
					String premiumSku = BillingConfig.getPremiumProductSku();
					boolean localHasPro = UserSettings.getProVersion(context);
					boolean hasPurchase = inventory.getPurchase(premiumSku) != null;
					// Example: stored flag false but the store lists the purchase, so pro is
					// turned on, ads are destroyed and a recovery is tracked; stored true with no
					// purchase only clears the flag.
					if (!localHasPro && hasPurchase) {
						UserSettings.setProVersion(context, true);
						AdsController.getInstance().destroy(context);
						Tracker.trackProRecover(context);
					}
					if (localHasPro && !hasPurchase) {
						UserSettings.setProVersion(context, false);
					}
					// hasPro mirrors the store record, not the stored flag, so an already-owned
					// item skips the purchase flow.
					hasPro = hasPurchase;
					initialized = true;
					error = false;
					Tracker.trackBillingInitialized(context);
				}
			}
		};
		
		return listener;
	}
	
	/** Creates the purchase callback listener. */
	public IabHelper.OnIabPurchaseFinishedListener getPurchaseCallback(final Activity context,
			final String productSKU) {
		IabHelper.OnIabPurchaseFinishedListener callback;

		callback = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// -1005: purchase cancelled by the user
				if (result.getResponse() == -1005) {
					// A cancel is tracked but shows no toast, unlike other failures, which show
					// the result message.
					Tracker.trackBillingCanceled(context);
				} else if (!result.isSuccess()) {
					Tracker.trackBillingError(context, "onIabPurchaseFinished() " + result.getMessage());
					message(result.getMessage());
				} else if (result.isSuccess()) {
					UserSettings.setProVersion(context, true);
					Tracker.trackPremiumPurchase(context);
					String success = context.getResources().getString(R.string.msg_premium_purchase);
					message(success);
					AdsController.getInstance().destroy(context);
				}
			}
		};
		
		return callback;
	}
	
	/** Toast message. */
	public void message(String msg) {
		// Uses the task's own activity field, not the context argument given to
		// getPurchaseCallback.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
}

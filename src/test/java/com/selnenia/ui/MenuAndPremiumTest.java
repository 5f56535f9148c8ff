/*
 * Exercises the title bar menu and the premium flow of XcpuSettingsActivity. The menu is a
 * PopupDialog holding a ListView, opened by a touch on the title bar's image button; rows are
 * picked with raw touch events on the list, after which the menu must be closed and the started
 * activity, if any, is returned. Premium actions run through DialogsBuilder's dialog and a billing
 * task whose result appears as a toast. IabHelper.STORE_INVENTORY is static, so any purchase a
 * test adds is erased after each test, together with the activityOnTop flag.
 */
package com.selnenia.ui;

import static com.selnenia.TestViews.button;
import static com.selnenia.TestViews.click;
import static com.selnenia.TestViews.find;
import static com.selnenia.TestViews.idleUntil;
import static com.selnenia.TestViews.rowLabels;
import static com.selnenia.TestViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.billing.BillingConfig;
import com.selnenia.billing.IabHelper;
import com.selnenia.billing.Purchase;
import com.selnenia.ui.widgets.config_dialogs.WidgetConfigDialogRam;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPremiumTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private XcpuSettingsActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		IabHelper.STORE_INVENTORY.erasePurchase(BillingConfig.getPremiumProductSku());
		XcpuSettingsActivity.activityOnTop = false;
	}

	/** Touches the title bar's menu button and returns the menu's list. */
	private ListView openMenu() {
		// The menu button is taken as the first ImageView inside the TitleBar.
		ImageView menuButton = find(find(activity.getWindow().getDecorView(), TitleBar.class).get(0), ImageView.class).get(0);
		// A down event alone opens the menu; no up event is sent.
		touch(menuButton, MotionEvent.ACTION_DOWN, 5, 5);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof PopupDialog && menu.isShowing());
		return find(menu.getWindow().getDecorView(), ListView.class).get(0);
	}

	/** Taps a menu row near the menu's right edge, past its label, checks that the menu closed and returns what it started. */
	private Intent pick(int row) {
		ListView menu = openMenu();
		// Idled so the list has laid out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		View item = menu.getChildAt(row);
		// Five pixels inside the list's right edge, at the row's vertical middle; the assertion
		// below makes sure the tap lands past the label, so the whole row must react, not just its
		// text.
		float x = menu.getWidth() - 5, y = item.getTop() + item.getHeight() / 2f;
		assertTrue(x > item.findViewById(R.id.txtLabel).getRight());
		touch(menu, MotionEvent.ACTION_DOWN, x, y);
		touch(menu, MotionEvent.ACTION_UP, x, y);
		// Advancing the looper a full second runs the list's posted click handling and the menu's
		// closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof PopupDialog && ShadowDialog.getLatestDialog().isShowing());
		// Null when the pick started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Presses a premium dialog button and waits for the billing task's message. */
	private String premium(int buttonId) throws Exception {
		// Cleared first, so the wait below can only be ended by this press's toast.
		ShadowToast.reset();
		DialogsBuilder.purchasePremiumDialog(activity, 1);
		click(button(ShadowAlertDialog.getLatestAlertDialog(), activity.getString(buttonId)));
		// The billing task does not finish within the click, so the toast is polled for.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void menuRowsRateGiveFeedbackShareAndOfferPremium() {
		// A free user sees four rows, the last offering premium.
		assertEquals(List.of("Rate", "Feedback", "Share", "Premium"), rowLabels(openMenu()));

		Intent rate = pick(0);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.selnenia.widgets", rate.getDataString());

		Intent feedback = pick(1);
		assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
		Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		Intent share = pick(2);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selnenia.widgets"));

		pick(3);
		assertEquals("Premium", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// With no app store installed, Rate only closes the menu.
		shadowOf(app).checkActivities(true);
		// Resolution fails, nothing is recorded as started, and pick still checks that the menu
		// closed.
		assertNull(pick(0));
	}

	@Test
	public void buyingEndsUnpaidAndRestoringFindsNothing() throws Exception {
		// Without billing, buying reports that billing is unavailable and pro stays off, but the
		// activity keeps its helper.
		assertTrue(premium(R.string.btn_billing_ultimate).startsWith("Billing is not available"));
		assertFalse(UserSettings.getProVersion(app));
		assertNotNull(XcpuSettingsActivity.mHelper);

		// The activity hands the purchase flow's result to that helper, and no other result.
		final List<Integer> handled = new ArrayList<Integer>();
		// The static helper is swapped for one that records each request code it is handed; add
		// always returns true, so it claims every result it gets.
		XcpuSettingsActivity.mHelper = new IabHelper(activity, BillingConfig.getApplicationKey()) {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				return handled.add(requestCode);
			}
		};
		shadowOf(activity).callOnActivityResult(BillingConfig.PRO_REQUEST, Activity.RESULT_OK, null);
		// Request code 5 must not reach the helper, as the expected list holds only PRO_REQUEST.
		shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, null);
		assertEquals(List.of(BillingConfig.PRO_REQUEST), handled);

		assertEquals(activity.getString(R.string.msg_restore_noitems), premium(R.string.btn_billing_recover));
		assertFalse(UserSettings.getProVersion(app));
		// Still four rows, premium included, after a restore that found nothing.
		assertEquals(4, rowLabels(openMenu()).size());
	}

	@Test
	public void restoringAPurchaseTurnsProOn() throws Exception {
		// Added to the static inventory, so restore finds it; tearDown erases it again.
		IabHelper.STORE_INVENTORY.addPurchase(new Purchase(BillingConfig.getPremiumProductSku()));
		assertEquals(activity.getString(R.string.msg_restore_success), premium(R.string.btn_billing_recover));
		assertTrue(UserSettings.getProVersion(app));
		// With pro the premium row is gone.
		assertEquals(List.of("Rate", "Feedback", "Share"), rowLabels(openMenu()));

		// With pro a second overlay widget may be turned on.
		UserSettings.setWidgetCpuEnabled(app, true);
		WidgetConfigDialogRam ramDialog = new WidgetConfigDialogRam(activity);
		ramDialog.show();
		ListView settings = find(ramDialog.getWindow().getDecorView(), ListView.class).get(0);
		// The switch is the first child of the row's right-hand container, taken from a freshly
		// bound row.
		View enableSwitch = ((android.view.ViewGroup) settings.getAdapter().getView(0, null, settings).findViewById(R.id.rightContent)).getChildAt(0);
		touch(enableSwitch, MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(UserSettings.getWidgetRamEnabled(app));
	}
}

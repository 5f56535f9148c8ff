/*
 * A top-anchored dialog with a title bar, a list of setting rows and an OK button below.
 * Subclasses fill it through hooks: getSettingsCount gives the row count, and getDialogLabels,
 * getDialogControls and getParams return parallel lists indexed by row position. getDialogTitle
 * and the adapter are reached from the base constructor, so overrides run before any subclass
 * constructor body and can rely only on the base context field. OK and cancel both go to
 * onOkClick, which here only loads an interstitial ad for users with neither promo nor pro status.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class WidgetConfigDialog extends Dialog {

    /**
     * Assigned before the content view is built, because the hooks that build the title and rows
     * read it.
     */
    protected Activity context;
    protected View contentView;
    /**
     * Assigned inside SettingsList's constructor, so it is non-null only once the content view
     * exists; notifyChange depends on that.
     */
    private ItemsAdapter adapter;

    public WidgetConfigDialog(Activity context) {
        super(context);
        this.context = context;

        // A window feature has to be requested before setContentView, which Android enforces by
        // throwing.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With TOP gravity, lp.y is an offset down from the top edge of the screen.
        lp.gravity = Gravity.TOP;
        lp.y = UiUtils.popupDialogY(context);

        setCancelable(true);

        // Back presses and outside taps take the same path as the OK button.
        setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dlg) {
                onOkClick();
            }
        });

        contentView = new DialogView(context);
        setContentView(contentView);
    }

    /**
     * Makes the list rebind its rows, and each rebind rebuilds the controls from the hooks, so
     * stored settings show up again.
     */
    protected void notifyChange() {
        adapter.notifyDataSetChanged();
    }

    protected void onOkClick() {
        if (!UserSettings.getPromoVersion(context) && !UserSettings.getProVersion(context)) {
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Loading is asynchronous, so the ad is shown from the loaded callback rather than
            // right after loadAd.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    protected void onColorClick() {
    }

    /**
     * The defaults give an empty title and zero rows.
     */
    protected String getDialogTitle(Context context) {
        return "";
    }

    protected ArrayList<String> getDialogLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        return labels;
    }

    protected ArrayList<View> getDialogControls(Activity context) {
        ArrayList<View> controls = new ArrayList<View>();
        return controls;
    }

    protected ArrayList<RelativeLayout.LayoutParams> getParams() {
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<RelativeLayout.LayoutParams>();
        return params;
    }

    /**
     * Must not exceed the size of any of the three lists, or the get calls in getView throw
     * IndexOutOfBoundsException.
     */
    protected int getSettingsCount() {
        return 0;
    }

    private class DialogView extends RelativeLayout {

        public DialogView(Context context) {
            super(context);

            setBackgroundColor(Color.WHITE);

            // The width is 80% of the screen width, for example 864 pixels on a 1080-pixel screen,
            // and is handed only to the title bar.
            int viewWidth = (int) (UiUtils.screenWidth(context) * 0.8D);
            int barHeight = UiUtils.menuBarHeight(context);

            DialogTitleBar titleBar = new DialogTitleBar(context, viewWidth, barHeight, getDialogTitle(context));
            // Ids 1 to 3 are the anchors for the BELOW rules and need only be unique within this
            // layout.
            titleBar.setId(1);

            LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
            barLp.setMargins(0, 0, 0, 0);

            barLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(titleBar, barLp);

            SettingsList settingsList = new SettingsList(context);
            settingsList.setId(2);

            LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            listLp.addRule(RelativeLayout.BELOW, titleBar.getId());
            addView(settingsList, listLp);

            // Converts 50 dp to pixels; a density of 2.0 gives a 100-pixel button.
            int rowHeight = (int) (50F * context.getResources().getDisplayMetrics().density);

            Button btnOk = new Button(context);
            btnOk.setId(3);
            btnOk.setBackgroundColor(Color.WHITE);
            btnOk.setTextColor(Color.rgb(0, 149, 135));
            btnOk.setText(context.getResources().getString(R.string.btn_ok));
            btnOk.setTextSize(16F);
            btnOk.setHeight(rowHeight);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkClick();
                }
            });

            LayoutParams btnLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            btnLp.addRule(RelativeLayout.BELOW, settingsList.getId());
            btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(btnOk, btnLp);
        }
    }

    private class SettingsList extends ListView {

        public SettingsList(Context context) {
            super(context);

            Drawable divider = getResources().getDrawable(R.drawable.divider);
            setDivider(divider);
            setDividerHeight(1);

            setDrawingCacheEnabled(true);
            setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);

            // Fills in the outer dialog's adapter field, which notifyChange uses.
            adapter = new ItemsAdapter(context);
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemsAdapter extends BaseAdapter {

        private ArrayList<String> labels = new ArrayList<String>();
        private ArrayList<View> controls = new ArrayList<View>();
        private ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<RelativeLayout.LayoutParams>();

        public ItemsAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return getSettingsCount();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the inflated layout; only a null convertView is inflated.
            View view = convertView;

            if (view == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                view = vi.inflate(R.layout.settings_list_row, null);
            }

            // Every bind rebuilds all three lists from the hooks, creating new control views, so
            // each row gets a control that has no parent and reflects current settings.
            labels.clear();
            labels.addAll(getDialogLabels());
            controls.clear();
            controls.addAll(getDialogControls(context));
            params.clear();
            params.addAll(getParams());

            view.setBackgroundColor(Color.WHITE);

            TextView settingsText = view.findViewById(R.id.txtLabel);
            settingsText.setText(labels.get(position));

            RelativeLayout rightContent = view.findViewById(R.id.rightContent);
            // A recycled row still holds its previous control, so it is cleared before the new one
            // is added.
            rightContent.removeAllViews();

            View control = controls.get(position);

            RelativeLayout.LayoutParams controlLp = params.get(position);
            rightContent.addView(control, controlLp);

            return view;
        }
    }

}

/*
 * Feeds the circular gauge with RAM usage. Both the arc percentage and the displayed text come
 * from PhoneStatsService.getCurrentRam, and the text adds a percent sign, so 42 becomes "42%". The
 * label is the widget_label_ram string resource.
 */
package com.selnenia.ui.stats_panel;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.widgets.R;

public class RamWidgetStatsView extends CircleWidgetStatsView {

    public RamWidgetStatsView(Context context, int size) {
        super(context, size);
    }

    @Override
    protected int getValuePercent() {
        return PhoneStatsService.getCurrentRam();
    }

    @Override
    protected String getDisplayValue() {
        return new StringBuilder().append(PhoneStatsService.getCurrentRam())
                .append("%").toString();

    }

    @Override
    protected String getWidgetLabel() {
        return context.getResources().getString(R.string.widget_label_ram);
    }

}

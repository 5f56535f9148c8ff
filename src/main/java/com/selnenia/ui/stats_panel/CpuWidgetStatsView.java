/*
 * Feeds the circular gauge with CPU load. Both the arc percentage and the displayed text come from
 * PhoneStatsService.getCurrentCpu, and the text adds a percent sign, so 42 becomes "42%". The
 * label is the widget_label_cpu string resource.
 */
package com.selnenia.ui.stats_panel;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.widgets.R;

public class CpuWidgetStatsView extends CircleWidgetStatsView {

    public CpuWidgetStatsView(Context context, int size) {
        super(context, size);
    }

    @Override
    protected int getValuePercent() {
        return PhoneStatsService.getCurrentCpu();
    }

    @Override
    protected String getDisplayValue() {
        return new StringBuilder().append(PhoneStatsService.getCurrentCpu())
                .append("%").toString();
    }

    @Override
    protected String getWidgetLabel() {
        return context.getResources().getString(R.string.widget_label_cpu);
    }

}

package com.selnenia.ui.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A checkerboard of light and darker grey squares of squarePx, drawn over widthPx by heightPx from
 * the top left, so that a translucent colour drawn over it shows as translucent.
 */
public class AlphaPatternDrawable extends Drawable {

	private final int widthPx;
	private final int heightPx;
	private final int squarePx;
	private final Paint lightPaint = new Paint();
	private final Paint darkPaint = new Paint();

	public AlphaPatternDrawable(int widthPx, int heightPx, int squarePx) {
		this.widthPx = widthPx;
		this.heightPx = heightPx;
		this.squarePx = squarePx;
		lightPaint.setColor(0xfff0f0f0);
		darkPaint.setColor(0xffc0c0c0);
	}

	@Override
	public void draw(Canvas canvas) {
		for (int y = 0, row = 0; y < heightPx; y += squarePx, row++) {
			for (int x = 0, col = 0; x < widthPx; x += squarePx, col++) {
				canvas.drawRect(x, y, Math.min(x + squarePx, widthPx), Math.min(y + squarePx, heightPx),
						(row + col) % 2 == 0 ? lightPaint : darkPaint);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}

// Stand-in for the wave header library, not the real one: one filled sine wave in a single
// solid colour that start() sets moving, shifting its phase every frame.
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            phase += 0.15f;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paints one fixed colour and ignores the wave attributes in attrs, which the library
        // reads for its colours, waves and speed.
        paint.setColor(0xFF202030);
    }

    /** Starts the wave moving. */
    public void start() {
        removeCallbacks(step);
        post(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, h / 2f + h / 4f * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}

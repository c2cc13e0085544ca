// Stand-in for the ad service's banner view, not the real library and no ad network: a unit id
// of the form ca-app-pub-<16 digits>/<10 digits> "loads" and shows a plain banner with the word
// "Ad"; any other id fails with code 1. Results arrive later on the main looper, never inside
// loadAd. A tap on a loaded banner reports it opened and clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onAdOpened();
                listener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check is made here: the real AdView throws IllegalStateException when the ad size or unit
     * id is unset at loadAd, while here a missing id just fails with code 1 and a missing size
     * leaves zero height.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adUnitId != null && adUnitId.matches("ca-app-pub-\\d{16}/\\d{10}");
            if (listener != null) {
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(1);
                }
            }
            requestLayout();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int height = loaded && adSize != null ? Math.round(adSize.height * dp) : 0;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        paint.setColor(Color.rgb(0x37, 0x47, 0x4F));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
    }
}

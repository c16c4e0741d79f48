/*
 * Small replacement for the colour picker library's wheel (com.flask.colorpicker), which no
 * reachable registry serves; written from the app's calls. It draws `density` hues round a wheel
 * (as petals growing round the ring for FLOWER, as equal dots for CIRCLE) at the lightness that
 * the dialog's slider sets; a touch picks the nearest hue.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final WHEEL_TYPE wheelType;
    private final int density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private float saturation;
    private float lightness;
    private int selectedColor;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor) {
        super(context);
        this.wheelType = wheelType;
        this.density = density;
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
        selectedColor = Color.HSVToColor(new float[]{hue, saturation, lightness});
        invalidate();
    }

    private float swatchAngle(int i) {
        return (float) (2 * Math.PI * i / density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float ring = Math.min(cx, cy) * 0.7f;
        for (int i = 0; i < density; i++) {
            float radius = ring * (float) Math.sin(Math.PI / density);
            if (wheelType == WHEEL_TYPE.FLOWER) {
                radius *= 0.5f + 0.5f * i / density;
            }
            paint.setColor(Color.HSVToColor(new float[]{360f * i / density, 1f, lightness}));
            canvas.drawCircle(cx + ring * (float) Math.cos(swatchAngle(i)), cy + ring * (float) Math.sin(swatchAngle(i)), radius, paint);
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, ring * 0.4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
            int nearest = (int) Math.round((angle < 0 ? angle + 2 * Math.PI : angle) / (2 * Math.PI) * density) % density;
            hue = 360f * nearest / density;
            saturation = 1f;
            setLightness(lightness);
        }
        return true;
    }
}

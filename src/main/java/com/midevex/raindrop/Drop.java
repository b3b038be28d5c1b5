/*
 * Mutable state for one animated sprite in the wallpaper, used both for falling drops and for
 * bubbles. WlaPaper_Service places each sprite with xPosition and yPosition. It uses index as the
 * bubble image choice or as a drop's step counter, and incValue as a drop's growing fall speed.
 * value is a bubble's counter, which triggers a respawn once it reaches 255.
 */
package com.midevex.raindrop;

import android.graphics.Bitmap;

public class Drop {
    Bitmap bitmap;
    /**
     * These fields are separate from the private xPosition and yPosition below; the wallpaper code
     * works through that private pair.
     */
    float xpos, ypos, speed;
    private float yPosition;
    private float xPosition;
    private float incValue;
    private float index;
    private int value;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getIncValue() {
        return incValue;
    }

    public float getIndex() {
        return index;
    }

    public float getSpeed() {
        return speed;
    }

    public int getValue() {
        return value;
    }

    public float getXpos() {
        return xpos;
    }

    public float getYpos() {
        return ypos;
    }

    public float getxPosition() {
        return xPosition;
    }

    public float getyPosition() {
        return yPosition;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIncValue(float incValue) {
        this.incValue = incValue;
    }

    public void setIndex(float index) {
        this.index = index;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setXpos(float xpos) {
        this.xpos = xpos;
    }

    public void setYpos(float ypos) {
        this.ypos = ypos;
    }

    public void setxPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    public void setyPosition(float yPosition) {
        this.yPosition = yPosition;
    }

}

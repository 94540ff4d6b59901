package com.belvazo.common.mod.account;

import android.graphics.Bitmap;

/**
 * Supplies the game's screen picture when the float menu takes a screenshot (the SDK cannot draw
 * the game's surface itself). May answer null.
 */
public interface IScreenshotListener {

    Bitmap createScreenshot();
}

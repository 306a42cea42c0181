/*
 * Callback contract with one no-argument hook, signalling an AOD message update.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.impl;

public interface IAodMsgUpdateListener {
    void onAodMsgUpdate();
}

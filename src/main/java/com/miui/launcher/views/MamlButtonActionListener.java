package com.miui.launcher.views;

/**
 * What a launcher does when a MAML button is used; each call gets the button's name and returns
 * whether the launcher handled it. MamlUtils.addListenerOnElement hands it to the button.
 */
public interface MamlButtonActionListener {
	boolean onButtonUp(String name);

	boolean onButtonDown(String name);

	boolean onButtonDoubleClick(String name);

	boolean onButtonLongClick(String name);
}

package com.miui.launcher.views;

import miui.maml.ScreenElementRoot;

/**
 * Takes the commands a MAML root sends out to its host, so launcher code need not implement the
 * engine's own listener type: getListenerDelegate gives that type, forwarding to onCommand.
 */
public abstract class MamlOnExternCommandListener {
	public abstract void onCommand(String command);

	public ScreenElementRoot.OnExternCommandListener getListenerDelegate() {
		return this::onCommand;
	}
}

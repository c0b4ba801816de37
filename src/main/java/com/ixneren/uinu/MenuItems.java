/*
 * Static menu entries, each pairing a drawable icon with a string label: undo, restart, level
 * choice and options.
 */
package com.ixneren.uinu;

import com.ixneren.common.android.MenuEntry;

public final class MenuItems {
	public static final MenuEntry undoItem = 
		new MenuEntry(R.drawable.is_undo, R.string.undo);
	public static final MenuEntry resetItem = 
		new MenuEntry(R.drawable.is_reset, R.string.restart);
	public static final MenuEntry levelItem = 
		new MenuEntry(R.drawable.is_level, R.string.level);
	public static final MenuEntry settingsItem = 
		new MenuEntry(R.drawable.is_settings, R.string.options);
}

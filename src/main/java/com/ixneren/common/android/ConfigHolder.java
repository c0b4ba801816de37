package com.ixneren.common.android;

/**
 * values is created with the holder, so it is never null at first.
 */
public final class ConfigHolder {
	
	public RemoteConfig values = new RemoteConfig();
		
}

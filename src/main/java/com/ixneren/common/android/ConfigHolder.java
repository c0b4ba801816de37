/*
 * Holds a RemoteConfig instance and a ConfigDetails subtype whose isEnabled always returns false.
 */
package com.ixneren.common.android;

public final class ConfigHolder {
	
	public RemoteConfig values = new RemoteConfig();
		
	public static final class DisabledDetails extends ConfigDetails {
		final ConfigHolder holder;
		final boolean enabled;

		public DisabledDetails(final ConfigHolder holder) {
			this.holder=holder;
			// Fixed at false here and never reassigned.
			enabled= false;
		}

		@Override
		public final boolean isEnabled() {
			return enabled;
		}
	}
}

/*
 * Stand-in for the ad service's placement type. The ad service is not rebuilt (see README).
 */
package com.mivorio.dev795507.app917114;

public final class AdConstants {
	public enum AdPlacement {
		CONTENT
	}

	private AdConstants() {
	}
}

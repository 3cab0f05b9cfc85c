/*
 * Keeps one process-wide Facebook configuration in a static field, replaced on each set.
 */
package vn.tormerex.game.sdk.facebook;

public class SohaFacebook {

	static SohaFacebookConfiguration sConfiguration;

	public static void setConfiguration(SohaFacebookConfiguration configuration) {
		sConfiguration = configuration;
	}
}

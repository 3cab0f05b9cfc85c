/*
 * Facebook settings (app id, namespace, permissions and default audience) are filled in through a
 * chained builder. Each setter writes straight into one instance and returns the builder, and
 * build() hands back that same instance.
 */
package vn.tormerex.game.sdk.facebook;

import com.facebook.SessionDefaultAudience;

public class SohaFacebookConfiguration {

	String appId;
	String namespace;
	Permissions[] permissions;
	SessionDefaultAudience defaultAudience;

	public static class Builder {
		/**
		 * The builder owns this instance from the start, so a setter called after build() still
		 * changes the configuration already returned.
		 */
		final SohaFacebookConfiguration configuration = new SohaFacebookConfiguration();

		public Builder setAppId(String appId) {
			configuration.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			configuration.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permissions[] permissions) {
			configuration.permissions = permissions;
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience defaultAudience) {
			configuration.defaultAudience = defaultAudience;
			return this;
		}

		public SohaFacebookConfiguration build() {
			return configuration;
		}
	}
}

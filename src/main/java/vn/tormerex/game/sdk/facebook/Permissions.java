package vn.tormerex.game.sdk.facebook;

/** The Facebook permissions the SDK asks for, each under its Facebook name. */
public enum Permissions {
	PUBLISH_ACTION("publish_actions"),
	PUBLIC_PROFILE("public_profile"),
	EMAIL("email"),
	USER_PHOTOS("user_photos"),
	USER_BIRTHDAY("user_birthday"),
	USER_LOCATION("user_location"),
	PUBLISH_STREAM("publish_stream");

	final String value;

	Permissions(String value) {
		this.value = value;
	}
}

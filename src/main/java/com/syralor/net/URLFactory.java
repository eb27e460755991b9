/*
 * Builds server endpoint addresses by appending a script name to one base URL, plus a channel link
 * and gallery type codes; constants ending in "=" expect the caller to append the query value.
 */
package com.syralor.net;

public class URLFactory {

	// The system property syralor.api.url points the app at another server, such as the API
	// replacement in stubs/.
	private static final String BASE_URL = System.getProperty("syralor.api.url", "http://festival-app.example/admin/api/");
	
	/**
	 * BASE_URL is read once when the class loads, so the system property must be set before any of
	 * these constants is first touched.
	 */
	public static final String LOGIN_URL = BASE_URL+"login.php";
	public static final String REGISTRATION_URL = BASE_URL+"register.php";
	public static final String USERS_URL	= BASE_URL+"users.php";
	/**
	 * The caller appends the user id directly after "userId=".
	 */
	public static final String USER_DETAILS_URL	= BASE_URL+"user-details.php?userId=";

	/**
	 * Append GALLERY_TYPE_PUBLIC or GALLERY_TYPE_GURUMAA to select the gallery.
	 */
	public static final String GALLERY_URL	= BASE_URL+"gallery.php?type=";
	public static final String DELETE_USER_GALLERY_IMAGE_URL	= BASE_URL+"delete-image.php";

	public static final String UPLOAD_USER_GALLERY_IMAGE_URL	= BASE_URL+"upload-image.php";
	public static final String YATRA_TIMELINE_URL	= BASE_URL+"yatra-timeline.php?userId=";
	public static final String FORGOT_PASSWORD_URL	= BASE_URL+"forgot-password.php?userId=";
	public static final String APP_UPGRADE_CHECK_URL	= BASE_URL+"upgrade-check.php?cur_ver=";
	public static final String OTHER_YATRA_URL	= BASE_URL+"other-yatra.php";
	public static final String EDIT_PROFILE_URL	= BASE_URL+"update-profile.php";
	public static final String EVENTS_URL	= BASE_URL+"events.php";

	public static final String YOUTUBE_LINK	= "https://www.youtube.com/channel/CHANNEL_ID";

	public static final String GALLERY_TYPE_PUBLIC	= "1";
	public static final String GALLERY_TYPE_GURUMAA = "2";

	/**
	 * Joins the relative path to the base with no separator handling, so imageUrl must not start
	 * with a slash.
	 */
	public static String getImageURL(String imageUrl) {
		return BASE_URL + imageUrl;
	}
	
}

package com.peltavio.retrofit;

/**
 * Where the school's server is. BASE_URL is read each time a client is built, so tests and the
 * start command can point it at the local stand-in server before the first call.
 */
public class WebServiceURLS {

    public static String BASE_URL = "http://127.0.0.1:8080/";

    // Bare picture file names are appended to these.
    public static String profilePic = BASE_URL + "profile_photo/";
    public static String photoLibraryUrl = BASE_URL + "photolibrary/";

    // Folder under the external storage root where downloads are saved.
    public static final String FOLDER_NAME = "/PeltavioCRM";

    /** Points every derived URL at a new server root (with or without the trailing "/"). */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        profilePic = BASE_URL + "profile_photo/";
        photoLibraryUrl = BASE_URL + "photolibrary/";
        com.peltavio.utils.AppUtils.IMAGES_BASE_URL = profilePic;
    }
}

package unnamed;

// links the server's splash answer gives ("ac_link", "privacy_link"); empty until it has come
public class ConfigLinks {
    public static String moreAppsLink = "";
    public static String privacyLink = "";
}

/*
 * Plain static fields serve as process-wide shared state. Screens read and write them with no
 * locking, and the values are lost when the process ends. PNType maps a deep-link path to a push
 * type.
 */
package com.evtabex.redhawk.common;

/**
 * App-wide values shared between screens: the guest's profile and push tokens, the Twitter app
 * keys, offer screen flags, and the push message types that deep links are sorted into.
 */
public class RHConstants {

    /**
     * The guest profile token of the signed-in guest, reported as the analytics player id.
     */
    public static String token;

    public static String pushToken;

    /**
     * The Twitter app's consumer key pair; none is configured for this build.
     */
    public static final String TWITTER_CONSUMER_KEY = "";
    public static final String TWITTER_CONSUMER_SECRET = "";

    public static Object currentSession;

    public static boolean OFFER_STATUS;
    public static boolean isOffersLoaded;
    public static boolean isOffersRefreshRequired;
    public static boolean loggingEnabled;

    /**
     * Push message types, each with the link path that opens it.
     */
    public enum PNType {
        OFFERS("/home"),
        CASINO("/homeCasino"),
        CASINO_PROMOS("/homeCasino/promos"),
        EVENTS("/homeEvents"),
        ACCT_BADGES("/home/accountBadges"),
        CASINO_DINING("/homeCasino/dining"),
        CASINO_GAMES("/homeCasino/games"),
        CASINO_INFO("/homeCasino/info"),
        UNKNOWN("");

        private final String path;

        PNType(String path) {
            this.path = path;
        }

        /**
         * The type whose path equals the given one, a trailing "/" aside; UNKNOWN for any other.
         */
        public static PNType fromPath(String path) {
            // Only one trailing slash is removed: "/home/" gives OFFERS, while "/homeCasino//"
            // becomes "/homeCasino/" and falls through to UNKNOWN.
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // A linear search over a fresh values() array; matching is exact and case-sensitive,
            // so "/Home" gives UNKNOWN.
            for (PNType type : values()) {
                // UNKNOWN is skipped here, so it is returned only as the fallback and never by
                // matching its own path.
                if (type != UNKNOWN && type.path.equals(trimmed)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}

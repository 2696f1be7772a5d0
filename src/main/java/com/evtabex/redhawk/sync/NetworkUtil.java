/*
 * Routes every backend call through one private request method. get hands the raw body to a
 * callback, and store decodes the body with Jackson and runs the matching write task. send posts a
 * form and delivers one Message, while fetchList and fetchObject return the decoded result to
 * their caller. All asynchronous work shares DUAL_THREAD_EXECUTOR, so at most two requests run at
 * once and the rest wait in its queue. request turns any non-2xx reply into an HttpError, whose
 * message is the text users see.
 */
package com.evtabex.redhawk.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.insert.AmenityWriteTask;
import com.evtabex.redhawk.persistence.insert.BadgesListWriteTask;
import com.evtabex.redhawk.persistence.insert.BusScheduleWriteTask;
import com.evtabex.redhawk.persistence.insert.DiningWriteTask;
import com.evtabex.redhawk.persistence.insert.DirectionWriteTask;
import com.evtabex.redhawk.persistence.insert.EventWriteTask;
import com.evtabex.redhawk.persistence.insert.GameWriteTask;
import com.evtabex.redhawk.persistence.insert.GuestDrawingsInsertTask;
import com.evtabex.redhawk.persistence.insert.HotelWriteTask;
import com.evtabex.redhawk.persistence.insert.HotelsInsertTask;
import com.evtabex.redhawk.persistence.insert.PromoDetailInsertTask;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.ForgotPasswordVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.persistence.models.SignInResponseVo;
import com.evtabex.redhawk.persistence.models.SignUpResponseVo;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.NotificationCenter;
import com.evtabex.redhawk.utils.NotificationCenter.NotificationType;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's network layer: every request runs on a background executor against the casino
 * backend, whose address is the system property "redhawk.baseUrl" (default DEFAULT_BASE_URL).
 * List and detail syncs end in their NotificationCenter post, user actions in one Handler message
 * (the typed reply on success, a String on failure). The signed-in guest's access token goes with
 * every request as a bearer token.
 */
public class NetworkUtil {

    public static final String LOG_TAG = NetworkUtil.class.getSimpleName();

    public static final String DEFAULT_BASE_URL = "https://api.redhawk.example/";

    /**
     * Two worker threads: every asynchronous request and write task below shares them, so a third
     * call waits until one ends and a slow detail sync can delay a sign-in.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Runs submitted jobs one at a time in the order they were submitted.
     */
    public static final Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * One mapper serves every decode on both executor threads; nothing here reconfigures it after
     * creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Bound to the main looper, so callbacks and toasts posted from executor threads run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Result of one request: the raw body, or the failure. Both are called on the main thread. */
    public interface AsyncRequestCallback {
        void onSuccess(String result);

        void onError(Exception e);
    }

    /** Posts the NotificationType a write task or worker sends as msg.obj. Runs on the main thread. */
    public static class NotifHandler extends Handler {
        public NotifHandler() {
            // Names the main looper explicitly, so it can be created on an executor thread, as
            // store does, which has no looper of its own.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a NotificationType, or this cast fails on the main thread; the post
            // carries no payload.
            NotificationCenter.post((NotificationType) msg.obj, null);
        }
    }

    /** A reply other than 2xx; the message is what the screens show. */
    private static class HttpError extends IOException {
        HttpError(int code, String body) {
            // 401 always reads Unauthorized whatever the body; a 500 with an empty body reads HTTP
            // 500; a 400 with {"error_description":"Bad password"} reads Bad password.
            super(code == HttpURLConnection.HTTP_UNAUTHORIZED ? "Unauthorized" : TextUtils.isEmpty(body) ? "HTTP " + code : describe(body));
        }

        /** The description of an OAuth error reply (the sign-in's), else the body as the server gave it. */
        private static String describe(String body) {
            try {
                // Falls back to the whole body when the key is absent or the body is not a JSON
                // object, for example an array reply, which makes the constructor throw
                // JSONException.
                return new JSONObject(body).optString("error_description", body);
            } catch (JSONException e) {
                return body;
            }
        }
    }

    //region Lists

    public static void performRequestGetOffers(boolean persists) {
        get("offers", new OffersCallback(persists));
    }

    /**
     * These list requests hand the raw body to a typed callback on the main thread instead of
     * decoding it here as store does.
     */
    public static void performRequestGetMobileGuestProfile(boolean persists) {
        get("profile", new MobileGuestProfileCallback(persists));
    }

    /** The guest's casino host contact, the data behind ContactActivity. */
    public static void syncCasinoData() {
        get("contact", new MobileGuestCasinoContactCallback(false));
    }

    public static void performRequestGetEventList(boolean persists) {
        get("events", new EventListCallback(persists));
    }

    public static void performRequestGetCasinoPromos(boolean persists) {
        get("promos", new PromosCallback(persists));
    }

    public static void performRequestGetCasinoGames(boolean persists) {
        get("games", new GamesCallback(persists));
    }

    public static void performRequestGetCasinoDining(boolean persists) {
        get("dining", new DiningCallback(persists));
    }

    public static void syncAmenities(boolean persists) {
        get("amenities", new AmenitiesCallback(persists));
    }

    public static void fetchBusSchedules(boolean persists) {
        get("busschedules", new BusSchedulesCallback(persists));
    }

    public static void fetchBadges(boolean keepCache) {
        // Lists pass a null id, which makes store decode a JSON array and makes write pick the
        // list task.
        store("badges", BadgesVo.class, null, keepCache, NotificationType.REFRESH_BADGES);
    }

    /** The guest's drawings. */
    public static void fetchDrawings(boolean keepCache) {
        store("drawings", MobileGuestDrawingsVo.class, null, keepCache, NotificationType.REFRESH_DRAWINGS);
    }

    public static void fetchHotels(boolean keepCache) {
        // Same class as fetchHotelDetail; only the null id sends this reply to HotelsInsertTask
        // instead of HotelWriteTask.
        store("hotels", HotelsVo.class, null, keepCache, NotificationType.REFRESH_HOTELS);
    }

    //endregion

    //region Details

    public static void syncAmenityDetail(boolean skipDelete, String amenityId) {
        // The id is URL-encoded into the path and also handed to the write task; skipDelete
        // becomes store's keep flag.
        store("amenities/" + encode(amenityId), AmenitiesVo.class, amenityId, skipDelete, NotificationType.REFRESH_AMENITY_DETAIL);
    }

    public static void syncBusScheduleDetail(boolean skipDelete, String busScheduleId) {
        store("busschedules/" + encode(busScheduleId), BusSchedulesVo.class, busScheduleId, skipDelete, NotificationType.REFRESH_BUS_DETAIL);
    }

    public static void fetchDiningDetail(boolean skipDelete, String placeId) {
        store("dining/" + encode(placeId), DiningVo.class, placeId, skipDelete, NotificationType.REFRESH_DINING_DETAIL);
    }

    public static void fetchDirectionDetail(boolean skipDelete, String directionId) {
        store("directions/" + encode(directionId), DirectionVo.class, directionId, skipDelete, NotificationType.REFRESH_DIRECTION_DETAIL);
    }

    public static void fetchGameDetail(boolean skipDelete, String gameId) {
        store("games/" + encode(gameId), GamesVo.class, gameId, skipDelete, NotificationType.REFRESH_GAME_DETAIL);
    }

    public static void fetchPromoDetail(boolean skipDelete, String promoId) {
        store("promos/" + encode(promoId), PromosVo.class, promoId, skipDelete, NotificationType.REFRESH_PROMO_DETAIL);
    }

    public static void syncEventDetail(boolean skipDelete, String eventId) {
        store("events/" + encode(eventId), EventListResultVo.class, eventId, skipDelete, NotificationType.REFRESH_EVENT_DETAIL);
    }

    public static void fetchHotelDetail(boolean skipDelete, String hotelId) {
        store("hotels/" + encode(hotelId), HotelsVo.class, hotelId, skipDelete, NotificationType.REFRESH_HOTEL_DETAIL);
    }

    //endregion

    //region User actions

    /** OAuth password grant. The reply carries the username as its session id. */
    public static void signIn(String grantType, String username, String password, Handler handler) {
        // Every value, the password included, is encoded into the POST body rather than the URL.
        send("token", form("grant_type", grantType, "username", username, "password", password),
                SignInResponseVo.class, username, handler);
    }

    public static void signUp(String playerCard, String firstName, String lastName, String zip, String birthDate,
                              String email, String password, String cellPhone, Handler handler) {
        // The names are the server's form keys; a null value goes out as an empty value, since
        // encode turns null into an empty string.
        send("accounts", form("PlayerID", playerCard, "FirstName", firstName, "LastName", lastName, "Zip", zip,
                "Birthday", birthDate, "EmailAddress", email, "Password", password, "CellPhone", cellPhone),
                SignUpResponseVo.class, null, handler);
    }

    public static void requestPasswordReset(String email, Handler handler) {
        send("password-reset", form("EmailAddress", email), ForgotPasswordVo.class, null, handler);
    }

    public static void claimPrize(String prizeId, String offerId, Handler handler) {
        // offerId is encoded into the path and prizeId goes in the form; the reply decodes to
        // PrizeVo like the other offer actions.
        send("offers/" + encode(offerId) + "/claim", form("PrizeID", prizeId), PrizeVo.class, null, handler);
    }

    public static void submitRsvp(String prizeId, String offerId, String rsvpTime, int attendees, Handler handler) {
        // attendees is sent as decimal text, so 3 becomes RSVPAttendees=3.
        send("offers/" + encode(offerId) + "/rsvp", form("PrizeID", prizeId, "RSVPTime", rsvpTime,
                "RSVPAttendees", String.valueOf(attendees)), PrizeVo.class, null, handler);
    }

    /** The server picks one of the offer's prizes. */
    public static void fetchPrize(String prizeId, String offerId, Handler handler) {
        send("offers/" + encode(offerId) + "/random", form("PrizeID", prizeId), PrizeVo.class, null, handler);
    }

    /** Enters the guest in the offer's drawing. */
    public static void requestOfferPrize(String prizeId, String offerId, Handler handler) {
        send("offers/" + encode(offerId) + "/drawing", form("PrizeID", prizeId), PrizeVo.class, null, handler);
    }

    /** Tells the server the guest has seen the offer (NewOffer becomes "N"). */
    public static void updateOfferStatus(final Integer offerId) {
        // No handler or notification: the reply body is discarded and a failure is only logged.
        DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("offers/" + offerId + "/status", form("NewOffer", "N"));
                } catch (IOException e) {
                    Logging.e(LOG_TAG, "offer status not sent", e);
                }
            }
        });
    }

    /** Sign-out: stops the decode tasks still running. */
    public static void reset() {
        StoreHelper.cancelAllTasks();
    }

    //endregion

    //region Plumbing

    public static void decodeRestResponse(String json, Class<?> type, boolean isArray, StoreHelper.DecodeCallback callback) {
        new StoreHelper().decodeResponse(json, type, isArray, callback);
    }

    /** Toasts the error, then posts the type so that loaders and "Loading…" dialogs stop waiting. */
    public static void showToastAndNotify(final Exception e, final NotificationType type) {
        // Posted to the main thread because the Toast needs a looper thread and store calls this
        // from an executor thread.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Logging.e(LOG_TAG, type.name(), e);
                // A message-less exception falls back to toString, so the toast still shows its
                // class name.
                Toast.makeText(MyApp.getAppContext(), e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                NotificationCenter.post(type, null);
            }
        });
    }

    public static List<Object> inflateJsonArray(String json, Class type) throws JSONException, IOException {
        // Builds a List of type for Jackson; with a raw List the elements would come back as maps
        // instead of type instances.
        return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }

    public static Object inflateJson(String json, Class type) throws IOException {
        return MAPPER.readValue(json, type);
    }

    public static List<Object> inflateJson(String json, String node, Class type) throws IOException, JSONException {
        // Takes the array under node, for example {"Items":[...]} with node Items, writes it back
        // to text and decodes that; a missing node or a non-array value throws JSONException.
        return inflateJsonArray(new JSONObject(json).getJSONArray(node).toString(), type);
    }

    public static List<Object> fetchList(String path, Class type) throws JSONException, IOException {
        // Blocks the calling thread for the whole request, since it skips the executor; on the
        // main thread Android refuses the network call.
        return inflateJsonArray(request(path, null), type);
    }

    public static Object fetchObject(String path, Class type) throws IOException {
        return inflateJson(request(path, null), type);
    }

    /** GETs path and hands the body or the failure to callback on the main thread. */
    private static void get(final String path, final AsyncRequestCallback callback) {
        // Both outcomes reach the callback on the main thread; only IOException, which includes
        // HttpError and the timeouts, reaches onError.
        DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(path, null);
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * GETs path, decodes a list (id null) or one item, and hands it to its write task, which posts
     * the type's notification; a failure posts failType.
     */
    private static void store(final String path, final Class<?> type, final String id, final boolean keep,
                              final NotificationType failType) {
        DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request(path, null);
                    // A null id decodes a List of type, any other id one object; for example
                    // fetchHotels sends an array to HotelsInsertTask, while fetchHotelDetail sends
                    // one HotelsVo to HotelWriteTask. The write task runs right here, so its
                    // database work also holds one of the two executor threads.
                    write(id == null ? inflateJsonArray(body, type) : inflateJson(body, type), type, id, keep, new NotifHandler());
                } catch (Exception e) {
                    // Catches every Exception, so request, decode and write-task failures all end
                    // in a toast and the failType post.
                    showToastAndNotify(e, failType);
                }
            }
        });
    }

    private static void write(Object data, Class<?> type, String id, boolean keep, Handler handler) {
        // Each task's run is called directly, not submitted, so it runs synchronously on the
        // calling thread and reports through the handler.
        if (type == BadgesVo.class) {
            new BadgesListWriteTask((List) data, handler, keep).run();
        } else if (type == MobileGuestDrawingsVo.class) {
            new GuestDrawingsInsertTask((List) data, handler, keep).run();
        } else if (type == HotelsVo.class && id == null) {
            new HotelsInsertTask((List) data, handler, keep).run();
        } else if (type == HotelsVo.class) {
            new HotelWriteTask((HotelsVo) data, handler, keep, id).run();
        } else if (type == AmenitiesVo.class) {
            new AmenityWriteTask((AmenitiesVo) data, handler, keep, id).run();
        } else if (type == BusSchedulesVo.class) {
            new BusScheduleWriteTask((BusSchedulesVo) data, handler, keep, id).run();
        } else if (type == DiningVo.class) {
            new DiningWriteTask((DiningVo) data, handler, keep, id).run();
        } else if (type == DirectionVo.class) {
            new DirectionWriteTask((DirectionVo) data, handler, keep, id).run();
        } else if (type == GamesVo.class) {
            new GameWriteTask((GamesVo) data, handler, keep, id).run();
        } else if (type == PromosVo.class) {
            new PromoDetailInsertTask((PromosVo) data, handler, keep, id).run();
        } else {
            // Any class not matched above ends here and is cast to EventListResultVo, so a new
            // detail type needs its own branch before this else.
            new EventWriteTask((EventListResultVo) data, handler, keep, id).run();
        }
    }

    /**
     * POSTs the form, decodes the reply into type and sends it to handler; a failure sends its
     * text ("Unauthorized" for a 401, else the body the server gave, e.g. sign-up's error array).
     */
    private static void send(final String path, final String form, final Class<?> type, final String sessionId,
                             final Handler handler) {
        DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The message is taken up front so exactly one is sent on success or failure; the
                // receiver tells them apart by msg.obj being the typed reply or a String.
                Message msg = handler.obtainMessage();
                try {
                    msg.obj = inflateJson(request(path, form), type);
                    if (msg.obj instanceof SignInResponseVo) {
                        ((SignInResponseVo) msg.obj).setSessionId(sessionId);
                    }
                } catch (IOException e) {
                    Logging.e(LOG_TAG, path, e);
                    // The exception text, such as Unauthorized from HttpError, or toString when
                    // there is none, so obj is never null on failure.
                    msg.obj = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                handler.sendMessage(msg);
            }
        });
    }

    /** One request to the backend: a GET, or a form POST when form is not null. */
    private static String request(String path, String form) throws IOException {
        // Read on every request, so setting the property redirects later calls; paths are appended
        // directly, so the base must end with a slash.
        String base = System.getProperty("redhawk.baseUrl", DEFAULT_BASE_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Waits up to 15 s to connect and 30 s between reads; a timeout surfaces as an
            // IOException on the caller's error path.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            String token = token();
            // Before sign-in, when no token is held in memory or in preferences, the request goes
            // without an Authorization header.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Setting doOutput makes HttpURLConnection send a POST; without a form the request
            // stays a GET.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // From 400 up the body is on the error stream, which may be null and then reads as an
            // empty string.
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Only 2xx passes: a 204 returns its possibly empty body, while a 3xx is read from the
            // input stream and still thrown as HttpError.
            if (code / 100 != 2) {
                throw new HttpError(code, body);
            }
            return body;
        } finally {
            // Runs after the body is read or the error is thrown, so every path releases the
            // connection.
            connection.disconnect();
        }
    }

    /** The signed-in guest's token; after a restart it is read back from the preferences sign-in wrote it to. */
    private static String token() {
        // The in-memory token comes first; the preference lookup is skipped while there is no app
        // context.
        String token = MyApp.getToken();
        if (TextUtils.isEmpty(token) && MyApp.getAppContext() != null) {
            token = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).getString("redhawk_token", null);
        }
        return token;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream gives null when the server sent no body; the empty string makes HttpError
        // report HTTP and the code.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1, then decodes the whole reply as UTF-8 at
        // once, so a multibyte character split across chunks stays intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * pairs alternate key and value, and only values are encoded, so keys must already be
     * form-safe; an odd count throws on the missing value. EmailAddress with "a b@c" gives
     * EmailAddress=a+b%40c.
     */
    private static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(encode(pairs[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // null goes out as an empty value rather than the text null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform must support, so this checked exception is
            // only rewrapped as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    //endregion
}

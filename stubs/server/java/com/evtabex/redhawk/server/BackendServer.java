/*
 * Stand-in for the casino's backend, which can't be had: a small HTTP server answering the
 * requests sync.NetworkUtil sends, from in-memory state seeded from stubs/server/data.json
 * (accounts, sign-in tokens, offers with prizes and their claims, RSVPs, drawing entries, badges,
 * casino data). Bodies use the models' JSON names. Start it alone with
 * `BackendServer [port] [data file]`; tests call start(0, file) and read getPort().
 */
package com.evtabex.redhawk.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    /** The public lists and the key their items are found by. */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("promos", "PromoId");
        KEYS.put("games", "GameId");
        KEYS.put("dining", "PlaceId");
        KEYS.put("amenities", "AmenityId");
        KEYS.put("busschedules", "BusScheduleId");
        KEYS.put("directions", "DirectionId");
        KEYS.put("hotels", "HotelId");
        KEYS.put("events", "EventId");
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final ObjectNode data;
    /** The images the data file names as "images/<name>", served from the folder beside it. */
    private final File imageDir;
    private final Map<String, ObjectNode> tokens = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;

    private BackendServer(int port, File dataFile) throws IOException {
        data = (ObjectNode) mapper.readTree(dataFile);
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Backend on http://127.0.0.1:" + backend.getPort() + "/");
    }

    /** A reply: status and body. */
    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            File image = new File(imageDir, new File(exchange.getRequestURI().getPath()).getName());
            byte[] bytes = image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(image.isFile() ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        Reply reply;
        try {
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1).split("/"),
                        form(read(exchange.getRequestBody())), exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String[] path, Map<String, String> form, String authorization) throws IOException {
        String first = path[0];
        if (method.equals("POST") && path.length == 1) {
            switch (first) {
                case "token":
                    return signIn(form);
                case "accounts":
                    return signUp(form);
                case "password-reset":
                    return passwordReset(form.get("EmailAddress"));
                default:
            }
        }
        if (KEYS.containsKey(first) && method.equals("GET")) {
            if (path.length == 1) {
                return first.equals("amenities") ? json(mapper.createObjectNode().set("GetAmenityListResult", data.get(first)))
                        : json(data.get(first));
            }
            JsonNode item = find(data.get(first), KEYS.get(first), path[1]);
            return item == null ? new Reply(404, "Not found") : json(item);
        }
        ObjectNode guest = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (guest == null) {
            return new Reply(401, "Unauthorized");
        }
        if (method.equals("GET") && path.length == 1) {
            switch (first) {
                case "profile":
                    return json(guest.get("Profile"));
                case "contact":
                    return json(guest.get("Contact"));
                case "offers":
                    return json(offers(guest));
                case "badges":
                    return json(badges(guest));
                case "drawings":
                    return json(data.get("drawings"));
                default:
            }
        }
        if (method.equals("POST") && path.length == 3 && first.equals("offers")) {
            return offerAction(guest, path[1], path[2], form);
        }
        return new Reply(404, "Not found");
    }

    //region Accounts

    private Reply signIn(Map<String, String> form) throws IOException {
        if (!"password".equals(form.get("grant_type"))) {
            return new Reply(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        ObjectNode account = account(form.get("username"));
        if (account == null || !account.path("Password").asText().equals(form.get("password"))) {
            return new Reply(400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return json(mapper.createObjectNode().put("access_token", token).put("token_type", "bearer").put("expires_in", "86400"));
    }

    private Reply signUp(Map<String, String> form) throws IOException {
        ArrayNode errors = mapper.createArrayNode();
        if (account(form.get("EmailAddress")) != null) {
            errors.addObject().put("ErrorMap", "email").put("ErrorMessage", "This email address is already registered.");
        }
        if (form.getOrDefault("Password", "").length() < 6) {
            errors.addObject().put("ErrorMap", "Password").put("ErrorMessage", "Passwords must have at least 6 characters.");
        }
        for (JsonNode other : data.withArray("accounts")) {
            if (other.path("PlayerID").asText().equals(form.get("PlayerID"))) {
                errors.addObject().put("ErrorMap", "general").put("ErrorMessage", "This player card is already registered.");
            }
        }
        if (errors.size() > 0) {
            return new Reply(400, mapper.writeValueAsString(errors));
        }
        ObjectNode account = data.withArray("accounts").addObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            account.put(field.getKey(), field.getValue());
        }
        account.setAll((ObjectNode) data.get("newAccount").deepCopy());
        ObjectNode profile = account.with("Profile");
        profile.put("FirstName", form.get("FirstName")).put("LastName", form.get("LastName"))
                .put("EmailAddress", form.get("EmailAddress")).put("PlayerID", form.get("PlayerID"))
                .put("CardNumber", form.get("PlayerID"));
        ObjectNode reply = mapper.createObjectNode();
        for (String key : new String[]{"PlayerID", "FirstName", "LastName", "Birthday", "EmailAddress", "Zip"}) {
            reply.put(key, form.get(key));
        }
        reply.put("CardTier", profile.path("CardTier").asText()).put("PointBalance", profile.path("Points").asText());
        return json(reply);
    }

    private Reply passwordReset(String email) throws IOException {
        boolean known = account(email) != null;
        return json(mapper.createObjectNode().put("ResponseID", known ? "1" : "0").put("Response", known
                ? "Instructions to reset your password have been sent to " + email + "."
                : "No account is registered with " + email + "."));
    }

    private ObjectNode account(String email) {
        for (JsonNode account : data.withArray("accounts")) {
            if (account.path("EmailAddress").asText().equalsIgnoreCase(email)) {
                return (ObjectNode) account;
            }
        }
        return null;
    }

    //endregion

    //region Offers

    /** The offers as this guest sees them: claimed prizes, RSVPs and seen offers filled in. */
    private ArrayNode offers(ObjectNode guest) {
        ArrayNode offers = mapper.createArrayNode();
        for (JsonNode offer : data.withArray("offers")) {
            // An account with "OfferIDs" is sent only those offers; the others get every offer.
            if (!guest.has("OfferIDs") || guest.get("OfferIDs").toString().contains("\"" + offer.path("OfferID").asText() + "\"")) {
                offers.add(offer.deepCopy());
            }
        }
        for (JsonNode offer : offers) {
            String offerId = offer.path("OfferID").asText();
            ((ObjectNode) offer).put("OfferImagePath", address(offer.path("OfferImagePath").asText()));
            if (guest.withArray("SeenOffers").toString().contains("\"" + offerId + "\"")) {
                ((ObjectNode) offer).put("NewOffer", "N");
            }
            for (JsonNode prize : offer.path("MobileGuestPrizes")) {
                ((ObjectNode) prize).put("PrizeImagePath", address(prize.path("PrizeImagePath").asText()));
                JsonNode claim = guest.with("Claims").get(offerId + "/" + prize.path("PrizeID").asText());
                if (claim != null) {
                    ((ObjectNode) prize).setAll((ObjectNode) claim);
                    ((ObjectNode) prize).put("Claimed", "Y").remove("ClaimedDate");
                    ((ObjectNode) offer).put("Redeemed", "Y").put("RedeemedDate", claim.path("ClaimedDate").asText());
                }
            }
        }
        return offers;
    }

    /** A seed image path ("images/<name>") as a URL on this server's own address; other paths stay. */
    private String address(String path) {
        return path.startsWith("images/") ? "http://127.0.0.1:" + getPort() + "/" + path : path;
    }

    private ArrayNode badges(ObjectNode guest) {
        ArrayNode badges = data.withArray("badges").deepCopy();
        for (JsonNode badge : badges) {
            boolean achieved = guest.withArray("AchievedBadges").toString().contains("\"" + badge.path("AchievementID").asText() + "\"");
            ((ObjectNode) badge).put("Achieved", achieved ? "Y" : "N");
        }
        return badges;
    }

    private Reply offerAction(ObjectNode guest, String offerId, String action, Map<String, String> form) throws IOException {
        JsonNode offer = find(data.get("offers"), "OfferID", offerId);
        if (offer == null) {
            return new Reply(404, "Offer not found");
        }
        ObjectNode claims = guest.with("Claims");
        switch (action) {
            case "status":
                guest.withArray("SeenOffers").add(offerId);
                return json(response("1", "Offer status updated."));
            case "drawing":
                if (guest.withArray("DrawingEntries").toString().contains("\"" + offerId + "\"")) {
                    return json(response("0", "You are already entered in this drawing."));
                }
                guest.withArray("DrawingEntries").add(offerId);
                return json(response("1", "You have been entered in the drawing."));
            case "random":
                for (JsonNode prize : offer.path("MobileGuestPrizes")) {
                    if (claims.has(offerId + "/" + prize.path("PrizeID").asText())) {
                        return json(response("0", "A prize has already been awarded for this offer."));
                    }
                }
                JsonNode prizes = offer.path("MobileGuestPrizes");
                return claim(guest, offerId, prizes.get(random.nextInt(prizes.size())), claims.objectNode());
            case "claim":
            case "rsvp":
                String prizeId = form.get("PrizeID");
                JsonNode prize = prizeId == null || prizeId.isEmpty() || prizeId.equals("null")
                        ? offer.path("MobileGuestPrizes").get(0) : find(offer.path("MobileGuestPrizes"), "PrizeID", prizeId);
                if (prize == null) {
                    return new Reply(404, "Prize not found");
                }
                if (claims.has(offerId + "/" + prize.path("PrizeID").asText())) {
                    return json(response("0", "This prize has already been claimed."));
                }
                ObjectNode claim = claims.objectNode();
                if (action.equals("rsvp")) {
                    int attendees = Integer.parseInt(form.get("RSVPAttendees"));
                    // Read as a date-time parser reads it: surrounding spaces don't count (the app
                    // splits its stored "[a, b]" list at the commas).
                    String time = form.get("RSVPTime").trim();
                    if (!prize.path("RSVPTimesAvailable").toString().contains("\"" + time + "\"")
                            || attendees < 1 || attendees > prize.path("RSVPAttendeesAvailable").asInt()) {
                        return json(response("0", "That time or number of guests is not available."));
                    }
                    claim.put("RSVPTime", time).put("RSVPAttendees", attendees);
                }
                return claim(guest, offerId, prize, claim);
            default:
                return new Reply(404, "Not found");
        }
    }

    /** Marks the prize claimed by the guest and answers with its claimed text and QR text. */
    private Reply claim(ObjectNode guest, String offerId, JsonNode prize, ObjectNode claim) throws IOException {
        String prizeId = prize.path("PrizeID").asText();
        String qrCode = prize.path("PrizeQRCode").asText();
        // A prize without a QR code is claimed without one (the app then shows the claimed date).
        claim.put("PrizeQRCode", qrCode.isEmpty() ? "" : qrCode + "-" + guest.path("PlayerID").asText())
                .put("ClaimedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ").format(new Date()));
        guest.with("Claims").set(offerId + "/" + prizeId, claim);
        return json(response("1", "Prize claimed.").put("PrizeID", prizeId)
                .put("PrizeClaimedText", prize.path("PrizeClaimedText").asText())
                .put("PrizeQRCode", claim.path("PrizeQRCode").asText()));
    }

    private ObjectNode response(String responseId, String response) {
        return mapper.createObjectNode().put("ResponseID", responseId).put("Response", response);
    }

    //endregion

    private static JsonNode find(JsonNode list, String key, String id) {
        for (JsonNode item : list) {
            if (item.path(key).asText().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private Reply json(JsonNode node) throws IOException {
        return new Reply(200, mapper.writeValueAsString(node));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

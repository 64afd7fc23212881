/*
 * Stand-in server (see StubServer): device provisioning by access code (region lookup, tenant
 * credential, claim, deauthorisation), the tenant login page and its session, the SSO login page
 * and its session with its PIN, lock and unlock calls, and the app-version check. Data: tenants,
 * accessCodes, users, sessions, ssoGrants, appVersions (stubs/server/data/login.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class LoginRoutes {
    /** The system property that holds the password of the PKCS#12 credentials (the app's own CertUtil.getKeystorePassword()). */
    static final String KEYSTORE_PASSWORD = "stubserver.keystorePassword";
    private static final String ALIAS = "ixravio certificate";
    private static final String COOKIE = "_ion_server_session";
    private static final Map<String, String> CREDENTIALS = new LinkedHashMap<>();

    private LoginRoutes() {
    }

    /** The status every call of a session in that state answers with (the session's "state"). */
    private static final Map<String, Integer> STATE_STATUS = Map.of("expired", 401, "ended", 410, "deprovisioned", 419, "appNotAuthorised", 420, "locked", 423, "unavailable", 503);

    static void register(StubServer server) {
        // Any call but those of sign-in, provisioning and versions: 412 from an app version past
        // its expiry (not the latest, no days left); with the cookie of a session the server put
        // in a state, that state's status, or none ("unreachable")
        server.filter(call -> {
            if (call.path.startsWith("/authn/") || call.path.startsWith("/api/v2/authn/") || call.path.startsWith("/devices/")
                    || call.path.startsWith("/application/")) {
                return null;
            }
            String version = call.headers.get("ixravio-app-version");
            JsonObject versions = call.data.getAsJsonObject("appVersions");
            JsonObject expiry = versions.getAsJsonObject("daysTillExpired");
            if (version != null && !version.equals(versions.get("latest").getAsString())
                    && (!expiry.has(version) || expiry.get(version).getAsInt() <= 0)) {
                return StubServer.Reply.json(412, StubServer.error(412, "App version expired"));
            }
            JsonObject session = session(call, false);
            if (session != null && session.has("state") && "unreachable".equals(session.get("state").getAsString())) {
                throw new IllegalStateException("connection dropped"); // the server closes the connection unanswered
            }
            Integer status = session == null || !session.has("state") ? null : STATE_STATUS.get(session.get("state").getAsString());
            return status == null ? null : StubServer.Reply.json(status, StubServer.error(status, "Session " + session.get("state").getAsString()));
        });
        // GET /devices/access_codes/{code}/region -> [{"id": regionId}]; 404 for an unknown code
        server.route("GET", "/devices/access_codes/([^/]+)/region", call -> {
            JsonObject code = accessCode(call, call.group(1));
            if (code == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No such access code"));
            }
            JsonArray regions = new JsonArray();
            JsonObject region = new JsonObject();
            region.addProperty("id", code.get("regionId").getAsString());
            regions.add(region);
            return StubServer.Reply.json(200, regions);
        });
        // GET /devices/access_codes/{code}?device_description=.. -> TenantCredential; 404 unknown,
        // 400 {"errors":[{"code":102|103|104}]} claimed, expired, revoked
        server.route("GET", "/devices/access_codes/([^/]+)", call -> {
            String accessCode = call.group(1);
            JsonObject code = accessCode(call, accessCode);
            StubServer.Reply refused = refusal(code);
            if (refused != null) {
                return refused;
            }
            code.addProperty("deviceDescription", call.query.get("device_description"));
            JsonObject tenant = call.table("tenants").getAsJsonObject(code.get("tenantId").getAsString());
            JsonObject credential = new JsonObject();
            credential.addProperty("credential", credential());
            for (String field : new String[] {"tenantId", "tenantDisplay", "tenantDomain", "tenantLocation", "tenantColor", "idsp", "idspDescription"}) {
                credential.add(field, tenant.get(field));
            }
            credential.addProperty("accessCode", accessCode);
            return StubServer.Reply.json(200, credential);
        });
        // POST /devices/claim/access_codes/{code} -> {"username"} (empty on a shared device); the code is claimed
        server.route("POST", "/devices/claim/access_codes/([^/]+)", call -> {
            JsonObject code = accessCode(call, call.group(1));
            StubServer.Reply refused = refusal(code);
            if (refused != null) {
                return refused;
            }
            JsonObject session = session(call);
            String username = code.has("shared") && code.get("shared").getAsBoolean() || session == null
                    ? "" : session.get("username").getAsString();
            code.addProperty("status", "claimed");
            code.addProperty("claimedBy", username);
            JsonObject reply = new JsonObject();
            reply.addProperty("username", username);
            return StubServer.Reply.json(200, reply);
        });
        // DELETE /devices/authorization -> {}; the device's tenant codes lose their claim, and the session ends
        server.route("DELETE", "/devices/authorization", call -> {
            JsonObject session = session(call);
            if (session == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            session.addProperty("active", false);
            for (Map.Entry<String, com.google.gson.JsonElement> entry : call.table("accessCodes").entrySet()) {
                JsonObject code = entry.getValue().getAsJsonObject();
                if (code.get("tenantId").getAsString().equals(session.get("tenantId").getAsString())
                        && "claimed".equals(code.get("status").getAsString()) && code.has("claimedBy")) {
                    code.addProperty("status", "deauthorized");
                }
            }
            return StubServer.Reply.json(200, new JsonObject());
        });

        // GET /authn/{tenantId}/session?native_login=true.. -> the login page, a form posting back here
        server.route("GET", "/authn/([^/]+)/session", call -> loginPage(call, "/authn/" + call.group(1) + "/session", null));
        // POST /authn/{tenantId}/session (form username, password) -> a new session (cookie) and a
        // redirect to ion-native-login://success; the user of the cookie's session signing in again
        // keeps that session and ends its state (e.g. locked); a wrong password shows the form again
        server.route("POST", "/authn/([^/]+)/session", call -> {
            String tenantId = call.group(1);
            Map<String, String> form = form(call.body);
            JsonObject user = user(call, tenantId, form.get("username"), form.get("password"));
            if (user == null) {
                return loginPage(call, "/authn/" + tenantId + "/session", "Wrong username or password");
            }
            JsonObject current = session(call);
            boolean again = current != null && current.get("username").getAsString().equals(form.get("username"));
            if (again) {
                current.remove("state");
            }
            String id = again ? current.get("id").getAsString() : newSession(call, tenantId, form.get("username"), false);
            return new StubServer.Reply(302, "", "text/html")
                    .header("Set-Cookie", COOKIE + "=" + id + "; Path=/")
                    .header("Location", "ion-native-login://success");
        });
        // GET /authn/session/details -> AuthnResponse of the cookie's session; 401 without one
        server.route("GET", "/authn/session/details", call -> {
            JsonObject session = session(call);
            return session == null ? StubServer.Reply.json(401, StubServer.error(401, "No session"))
                    : StubServer.Reply.json(200, authnResponse(call, session));
        });
        // GET /authn/session -> {"user":{..,"hasPin"}} of the cookie's session; 401 without one
        server.route("GET", "/authn/session", call -> {
            JsonObject session = session(call);
            if (session == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            JsonObject reply = new JsonObject();
            reply.add("user", userJson(call, session.get("username").getAsString()));
            return StubServer.Reply.json(200, reply);
        });
        // DELETE /authn/session -> 204; the cookie's session ends
        server.route("DELETE", "/authn/session", call -> endSession(call));

        // GET /api/v2/authn/sso/inquiry/{tenantId} -> {"ssoEnabled"}
        server.route("GET", "/api/v2/authn/sso/inquiry/([^/]+)", call -> {
            JsonObject tenant = call.table("tenants").getAsJsonObject(call.group(1));
            if (tenant == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No such tenant"));
            }
            JsonObject reply = new JsonObject();
            reply.add("ssoEnabled", tenant.get("ssoEnabled"));
            return StubServer.Reply.json(200, reply);
        });
        // GET /api/v2/authn/login/{tenantId} -> the SSO login page (what the browser shows)
        server.route("GET", "/api/v2/authn/login/([^/]+)", call -> loginPage(call, "/api/v2/authn/login/" + call.group(1), null));
        // POST /api/v2/authn/login/{tenantId} (form username, password) -> redirect to the app's
        // redirect URI with a one-time ?code=
        server.route("POST", "/api/v2/authn/login/([^/]+)", call -> {
            String tenantId = call.group(1);
            Map<String, String> form = form(call.body);
            if (user(call, tenantId, form.get("username"), form.get("password")) == null) {
                return loginPage(call, "/api/v2/authn/login/" + tenantId, "Wrong username or password");
            }
            String grant = UUID.randomUUID().toString();
            JsonObject entry = new JsonObject();
            entry.addProperty("tenantId", tenantId);
            entry.addProperty("username", form.get("username"));
            call.table("ssoGrants").add(grant, entry);
            String appId = call.query.getOrDefault("appId", "com.ixravio.nursing.nursing");
            return new StubServer.Reply(302, "", "text/html").header("Location", appId + "://authn?code=" + grant);
        });
        // GET /api/v2/authn/login?regions=..&os=android&appId=.. -> the join-session page (sign in to any tenant)
        server.route("GET", "/api/v2/authn/login", call -> loginPage(call, "/api/v2/authn/login", null));
        // POST /api/v2/authn/login (form username, password) -> redirect to the app's join URI with
        // the user's tenant, identity provider, principal (global id) and a one-time code
        server.route("POST", "/api/v2/authn/login", call -> {
            Map<String, String> form = form(call.body);
            JsonObject known = form.get("username") == null ? null : call.table("users").getAsJsonObject(form.get("username"));
            String tenantId = known == null ? "" : known.get("tenantId").getAsString();
            if (user(call, tenantId, form.get("username"), form.get("password")) == null) {
                return loginPage(call, "/api/v2/authn/login", "Wrong username or password");
            }
            String grant = UUID.randomUUID().toString();
            JsonObject entry = new JsonObject();
            entry.addProperty("tenantId", tenantId);
            entry.addProperty("username", form.get("username"));
            call.table("ssoGrants").add(grant, entry);
            JsonObject tenant = call.table("tenants").getAsJsonObject(tenantId);
            String appId = call.query.getOrDefault("appId", "com.ixravio.nursing.nursing");
            return new StubServer.Reply(302, "", "text/html").header("Location", appId + "://authn/join?tenantId=" + tenantId
                    + "&idsp=" + tenant.get("idsp").getAsString() + "&principalUri=" + known.get("globalId").getAsString() + "&code=" + grant);
        });
        // GET /api/v2/authn/reauth/{tenantId}?..&assize={sessionId} -> the SSO sign-in page again
        server.route("GET", "/api/v2/authn/reauth/([^/]+)", call -> loginPage(call, "/api/v2/authn/reauth/" + call.group(1), null));
        // POST /api/v2/authn/reauth/{tenantId}?..&assize={sessionId} (form username, password) ->
        // the session's user signed in again: the session is unlocked; redirect to the app's redirect URI
        server.route("POST", "/api/v2/authn/reauth/([^/]+)", call -> {
            String tenantId = call.group(1);
            Map<String, String> form = form(call.body);
            JsonObject session = call.table("sessions").getAsJsonObject(call.query.getOrDefault("assize", ""));
            if (user(call, tenantId, form.get("username"), form.get("password")) == null || session == null
                    || !session.get("username").getAsString().equals(form.get("username"))) {
                return loginPage(call, "/api/v2/authn/reauth/" + tenantId, "Wrong username or password");
            }
            session.addProperty("status", "unlocked");
            String appId = call.query.getOrDefault("appId", "com.ixravio.nursing.nursing");
            return new StubServer.Reply(302, "", "text/html").header("Location", appId + "://authn?code=" + UUID.randomUUID());
        });
        // The SSO PIN calls answer as the non-SSO ones (IonInfraRoutes) on the cookie's user:
        // POST /api/v2/authn/pin/create, POST /api/v2/authn/pin/validate, DELETE /api/v2/authn/pin;
        // POST /api/v2/authn/session/pin/unlock validates the PIN and, when it passes (204), unlocks the session
        server.route("POST", "/api/v2/authn/pin/create", call -> server.answer("POST", "/authn/pin_create", call));
        server.route("POST", "/api/v2/authn/pin/validate", call -> server.answer("POST", "/authn/pin_validation", call));
        server.route("DELETE", "/api/v2/authn/pin", call -> server.answer("DELETE", "/authn/pin", call));
        server.route("POST", "/api/v2/authn/session/pin/unlock", call -> {
            StubServer.Reply reply = server.answer("POST", "/authn/pin_validation", call);
            if (reply.status == 204) {
                session(call).addProperty("status", "unlocked");
            }
            return reply;
        });
        // POST /api/v2/authn/session/lock, POST /api/v2/authn/session/unlock (form secret, after a
        // biometric check) -> {status}: the cookie's session is locked or unlocked; 401 without one
        server.route("POST", "/api/v2/authn/session/(lock|unlock)", call -> {
            JsonObject session = session(call);
            if (session == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            session.addProperty("status", call.group(1) + "ed");
            JsonObject reply = new JsonObject();
            reply.add("status", session.get("status"));
            return StubServer.Reply.json(200, reply);
        });
        // POST /api/v2/authn/session/create {tenant_id, code, provisioning, shared} -> SSOAuthnResponse; the grant is
        // used up; 400 invalid_grant for an unknown or used one
        server.route("POST", "/api/v2/authn/session/create", call -> {
            JsonObject body = call.json().getAsJsonObject();
            String grant = body.has("code") ? body.get("code").getAsString() : "";
            JsonObject entry = call.table("ssoGrants").getAsJsonObject(grant);
            if (entry == null || !entry.get("tenantId").getAsString().equals(body.get("tenant_id").getAsString())) {
                return StubServer.Reply.json(400, StubServer.error(400, "invalid_grant"));
            }
            call.table("ssoGrants").remove(grant);
            String id = newSession(call, entry.get("tenantId").getAsString(), entry.get("username").getAsString(), true);
            JsonObject session = call.table("sessions").getAsJsonObject(id);
            return StubServer.Reply.json(200, authnResponse(call, session)).header("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        });
        // DELETE /api/v2/authn/session -> {} or {"follow_up_url"} when the tenant's identity
        // provider has a logout page of its own; the cookie's session ends
        server.route("DELETE", "/api/v2/authn/session", call -> {
            JsonObject session = session(call);
            StubServer.Reply reply = endSession(call);
            if (reply.status != 204) {
                return reply;
            }
            JsonObject tenant = call.table("tenants").getAsJsonObject(session.get("tenantId").getAsString());
            JsonObject body = new JsonObject();
            if (tenant.has("ssoLogoutUrl")) {
                body.add("follow_up_url", tenant.get("ssoLogoutUrl"));
            }
            return StubServer.Reply.json(200, body);
        });
        // GET /api/v2/authn/session -> {status, userHasPin} of the cookie's session (its "status",
        // unlocked unless set); 401 without one
        server.route("GET", "/api/v2/authn/session", call -> {
            JsonObject session = session(call);
            if (session == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", session.has("status") ? session.get("status").getAsString() : "unlocked");
            reply.add("userHasPin", userJson(call, session.get("username").getAsString()).get("hasPin"));
            return StubServer.Reply.json(200, reply);
        });
        // GET /api/v2/authn/logout?os=..&appId=.. (the browser, ending the identity provider's
        // sign-in) -> a signed-out page; the caller's (cookie's) session, if any, ends
        server.route("GET", "/api/v2/authn/logout", call -> {
            endSession(call);
            return new StubServer.Reply(200, "<html><body><h1>Signed out</h1></body></html>", "text/html");
        });

        // GET /application/versions/{versionName} -> {latestVersion, daysTillExpired, updateUrl}
        server.route("GET", "/application/versions/([^/]+)", call -> {
            JsonObject versions = call.table("appVersions");
            String name = call.group(1);
            JsonObject reply = new JsonObject();
            reply.addProperty("latestVersion", name.equals(versions.get("latest").getAsString()));
            JsonObject expiry = versions.getAsJsonObject("daysTillExpired");
            reply.addProperty("daysTillExpired", expiry.has(name) ? expiry.get(name).getAsInt() : 0);
            reply.add("updateUrl", versions.get("updateUrl"));
            return StubServer.Reply.json(200, reply);
        });
    }

    private static JsonObject accessCode(StubServer.Call call, String code) {
        return call.table("accessCodes").getAsJsonObject(code);
    }

    /** The error reply for a code that can't be used, or null when it can. */
    private static StubServer.Reply refusal(JsonObject code) {
        if (code == null) {
            return StubServer.Reply.json(404, StubServer.error(404, "No such access code"));
        }
        switch (code.get("status").getAsString()) {
            case "valid":
                return null;
            case "claimed":
                return StubServer.Reply.json(400, StubServer.error(102, "Access code already claimed"));
            case "expired":
                return StubServer.Reply.json(400, StubServer.error(103, "Access code expired"));
            default:
                return StubServer.Reply.json(400, StubServer.error(104, "Access code revoked"));
        }
    }

    /** The user of the tenant with that password, or null; a user who signs in so starts again with no failed PIN attempts. */
    private static JsonObject user(StubServer.Call call, String tenantId, String username, String password) {
        JsonObject user = username == null ? null : call.table("users").getAsJsonObject(username);
        if (user == null || !user.get("tenantId").getAsString().equals(tenantId) || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        user.addProperty("pinFailures", 0);
        return user;
    }

    private static String newSession(StubServer.Call call, String tenantId, String username, boolean sso) {
        String id = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        session.addProperty("tenantId", tenantId);
        session.addProperty("username", username);
        session.addProperty("sso", sso);
        session.addProperty("active", true);
        call.table("sessions").add(id, session);
        return id;
    }

    /** The active session named by the request's session cookie, or null. */
    private static JsonObject session(StubServer.Call call) {
        return session(call, true);
    }

    /** The session named by the request's session cookie (only an active one if {@code active}), or null. */
    private static JsonObject session(StubServer.Call call, boolean active) {
        String cookies = call.headers.get("cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE)) {
                JsonObject session = call.table("sessions").getAsJsonObject(pair[1]);
                if (session != null && (!active || session.get("active").getAsBoolean())) {
                    return session;
                }
            }
        }
        return null;
    }

    private static StubServer.Reply endSession(StubServer.Call call) {
        JsonObject session = session(call);
        if (session == null) {
            return StubServer.Reply.json(401, StubServer.error(401, "No session"));
        }
        session.addProperty("active", false);
        return StubServer.Reply.status(204);
    }

    private static JsonObject userJson(StubServer.Call call, String username) {
        JsonObject user = call.table("users").getAsJsonObject(username);
        JsonObject reply = new JsonObject();
        reply.addProperty("username", username);
        reply.addProperty("principalUri", "urn:user:" + username);
        reply.add("firstName", user.get("firstName"));
        reply.add("lastName", user.get("lastName"));
        reply.add("globalId", user.get("globalId"));
        reply.addProperty("hasPin", user.has("pin") && !user.get("pin").isJsonNull());
        return reply;
    }

    private static JsonObject authnResponse(StubServer.Call call, JsonObject session) {
        JsonObject tenant = call.table("tenants").getAsJsonObject(session.get("tenantId").getAsString());
        JsonObject reply = new JsonObject();
        reply.add("user", userJson(call, session.get("username").getAsString()));
        reply.add("capabilities", tenant.get("capabilities"));
        reply.add("features", tenant.get("features"));
        reply.addProperty("status", session.has("status") ? session.get("status").getAsString() : "unlocked");
        reply.add("sessionId", session.get("id"));
        reply.add("ionServerSessionId", session.get("id"));
        reply.addProperty("isSSOSession", session.get("sso").getAsBoolean());
        return reply;
    }

    private static StubServer.Reply loginPage(StubServer.Call call, String action, String message) {
        String query = call.rawQuery == null ? "" : "?" + call.rawQuery;
        String html = "<html><body><h1>Sign in</h1>"
                + (message == null ? "" : "<p class=\"error\">" + message + "</p>")
                + "<form method=\"post\" action=\"" + action + query + "\">"
                + "<input name=\"username\" value=\"" + call.query.getOrDefault("username", "") + "\"/>"
                + "<input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        return new StubServer.Reply(200, html, "text/html");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(StubServer.decode(kv[0]), StubServer.decode(kv[1]));
            }
        }
        return form;
    }

    /** A base64 PKCS#12 with a key and self-signed certificate under the alias the app reads, sealed with the configured password. */
    private static synchronized String credential() throws IOException {
        String password = System.getProperty(KEYSTORE_PASSWORD);
        if (password == null) {
            throw new IllegalStateException("The keystore password setting " + KEYSTORE_PASSWORD + " is not set");
        }
        String cached = CREDENTIALS.get(password);
        if (cached != null) {
            return cached;
        }
        Path dir = Files.createTempDirectory("stubserver");
        Path store = dir.resolve("device.p12");
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-J-Dkeystore.pkcs12.legacy", "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=device", "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            cached = Base64.getEncoder().encodeToString(Files.readAllBytes(store));
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
        CREDENTIALS.put(password, cached);
        return cached;
    }
}

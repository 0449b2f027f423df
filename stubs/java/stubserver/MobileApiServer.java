// Replacement server for the host app's mobile API that the plug-in calls (step state, user binding, step-5 notes).
package stubserver;

import com.calbedor.mainlib.common.util.SignHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers by the last path segment, so the hosts and path prefixes in the code do not matter.
 * The data file is read once; changes stay in memory.
 */
public class MobileApiServer implements HttpHandler {

    static class User {
        String token;
        int userid;
        int state;
        int step;
        int maxstep;
    }

    static class Device {
        String deviceid;
        int userid;
        int state;
        int step;
        int maxstep;
    }

    static class Data {
        List<User> users = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<JsonObject> notes = new ArrayList<>();
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data mData;
    private final HttpServer mServer;

    private MobileApiServer(int port, String dataFile) throws Exception {
        Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8);
        try {
            mData = mGson.fromJson(reader, Data.class);
        } finally {
            reader.close();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static MobileApiServer start(int port, String dataFile) throws Exception {
        return new MobileApiServer(port, dataFile);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        String file = args.length > 1 ? args[1] : "stubs/data/mobile-api.json";
        MobileApiServer server = start(port, file);
        System.out.println("MobileApiServer on http://127.0.0.1:" + server.getPort() + " with " + file);
    }

    @Override
    public synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
            int status = answer == null ? 404 : 200;
            if (answer == null) {
                answer = reply(404, "no such api: " + path, null);
            }
            System.out.println("MobileApiServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p
                    + " -> " + status + " returncode " + answer.get("returncode"));
            byte[] out = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JsonObject answer(String api, Map<String, String> p) {
        User user = userByToken(p.get("auth"));
        Device device = device(p.get("deviceid"));
        JsonObject result = new JsonObject();
        if ("getstepstate".equals(api)) {
            // The user's state when the token is known, else the device's (unknown device: 0, 0).
            result.addProperty("state", user != null ? user.state : device != null ? device.state : 0);
            result.addProperty("maxstep", user != null ? user.maxstep : device != null ? device.maxstep : 0);
        } else if ("newBindUserId".equals(api)) {
            result.addProperty("status", user != null ? 1 : 0);
            if (user != null) {
                if (device == null) {
                    device = new Device();
                    device.deviceid = p.get("deviceid");
                    mData.devices.add(device);
                }
                device.userid = user.userid;
                result.addProperty("userid", user.userid);
                result.addProperty("step", user.step);
                result.addProperty("finalstep", user.maxstep);
            }
        } else if ("formatstate".equals(api)) {
            if (!signOk(p)) {
                return reply(102, "sign error", null);
            }
            if (device != null) {
                device.state = device.step = device.maxstep = 0;
            }
            for (User u : mData.users) {
                if (u == user || (device != null && device.userid != 0 && u.userid == device.userid)) {
                    u.state = u.step = u.maxstep = 0;
                }
            }
        } else if ("getallnotedata".equals(api)) {
            // Notes of that spec; of that user only when a userid is sent.
            String userid = p.get("userid");
            JsonArray list = new JsonArray();
            for (JsonObject note : mData.notes) {
                if (note.get("specid").getAsString().equals(p.get("specid"))
                        && (userid == null || userid.isEmpty() || note.get("userid").getAsString().equals(userid))) {
                    list.add(note);
                }
            }
            result.add("list", list);
        } else if ("deletenotedata".equals(api)) {
            if (!signOk(p)) {
                return reply(102, "sign error", null);
            }
            boolean found = false;
            for (Iterator<JsonObject> it = mData.notes.iterator(); it.hasNext(); ) {
                if (it.next().get("id").getAsString().equals(p.get("noteid"))) {
                    it.remove();
                    found = true;
                }
            }
            result.addProperty("returncode", found ? 0 : 1);
            result.addProperty("message", found ? "ok" : "note not found");
        } else {
            return null;
        }
        return reply(0, "", result);
    }

    private JsonObject reply(int code, String message, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("returncode", code);
        o.addProperty("message", message);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    private boolean signOk(Map<String, String> p) {
        return p.get("_sign") != null && p.get("_sign").equals(SignHelper.getInterfaceSign(p));
    }

    private User userByToken(String token) {
        for (User u : mData.users) {
            if (token != null && !token.isEmpty() && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private Device device(String id) {
        for (Device d : mData.devices) {
            if (id != null && id.equals(d.deviceid)) {
                return d;
            }
        }
        return null;
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}

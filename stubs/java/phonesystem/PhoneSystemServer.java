/*
 * A stand-in for the phone-system server that the app talks to, which can't be had here. It is
 * written from the app's own calls (VmtApiClient) and model classes, keeps its state in memory,
 * and starts from the data file stubs/phone-system.json.
 */
package phonesystem;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's POSTs of form parameters with {"success", "token", "total", "count", "error",
 * "body"}, and the GET l/audio with a message's sound. Every call but l/login needs the token that
 * l/login issued, and reads or changes the extension that logged in with it.
 */
public class PhoneSystemServer {

    private static final ObjectMapper OM = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private final File dataFile;
    private final HttpServer http;
    /** The extensions, each with its settings, voicemails and routing, as the data file gives them. */
    private ArrayNode extensions;
    private final Map<String, ObjectNode> tokens = new HashMap<>();
    /** The path of every call answered, oldest first. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public PhoneSystemServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves on 127.0.0.1, at the port of the property phonesystem.port (8080 if unset). */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("phonesystem.port", 8080);
        PhoneSystemServer server = new PhoneSystemServer(new File("stubs/phone-system.json"), port);
        System.out.println("Phone-system stand-in at " + server.baseUrl());
    }

    /** The address to give the app as vmt.base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the data file's state; issued tokens are forgotten. */
    public synchronized void reset() throws IOException {
        JsonNode data = OM.readTree(dataFile);
        extensions = NODES.arrayNode();
        for (JsonNode given : data.get("extensions")) {
            ObjectNode extension = data.get("defaults").deepCopy();
            extension.setAll((ObjectNode) given.deepCopy());
            extensions.add(extension);
        }
        tokens.clear();
        calls.clear();
    }

    public List<String> calls() {
        return calls;
    }

    /** The live state of an extension, by its number. */
    public synchronized ObjectNode extension(int exten) {
        for (JsonNode extension : extensions) {
            if (extension.get("exten").asInt() == exten) {
                return (ObjectNode) extension;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = "GET".equals(exchange.getRequestMethod())
                ? exchange.getRequestURI().getRawQuery()
                : new String(readAll(exchange), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(query);
        calls.add(path);
        byte[] answer;
        String type = "application/json";
        synchronized (this) {
            ObjectNode extension = "l/login".equals(path) ? null : tokens.get(params.get("token"));
            if ("l/audio".equals(path)) {
                ObjectNode message = extension == null ? null : findMessage(extension, params.get("uid"));
                if (message == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                message.put("seen", "1");
                answer = tone();
                type = "audio/wav";
            } else if (extension == null && !"l/login".equals(path)) {
                answer = OM.writeValueAsBytes(error("Not logged in"));
            } else {
                answer = OM.writeValueAsBytes(answer(path, params, extension));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // No connection is kept for a next call.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private ObjectNode answer(String path, Map<String, String> params, ObjectNode ext) throws IOException {
        ObjectNode settings = ext == null ? null : (ObjectNode) ext.get("settings");
        switch (path) {
            case "l/login":
                return login(params);
            case "l/messages":
                return messages(ext, params);
            case "l/delmsg": {
                Iterator<JsonNode> it = ext.withArray("voicemails").elements();
                while (it.hasNext()) {
                    if (it.next().get("uid").asText().equals(params.get("uid"))) {
                        it.remove();
                        return ok(null);
                    }
                }
                return error("No such message");
            }
            case "r/delallmsg":
                ext.withArray("voicemails").removeAll();
                return ok(null);
            case "l/getGeneralSettings": {
                ObjectNode body = settings.deepCopy();
                body.put("extension_name", ext.get("name").asText());
                body.put("extension_pin", ext.get("pin").asInt());
                return ok(body);
            }
            case "l/setGeneralSettings":
                return setGeneralSettings(ext, params.get("name"), params.get("pin"));
            case "l/setGeneralVoicemailSettings":
            case "l/setMohForward":
            case "l/setCallerIDForward":
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey().startsWith("extension_")) {
                        settings.put(param.getKey(), param.getValue());
                    }
                }
                return ok(null);
            case "b/getExtensionSchedule":
            case "b/getExtensionRoutingGreeting":
            case "b/getExtensionQuickForward":
            case "b/getExtensionRoutingVoicemail":
            case "b/getExtensionForwardNumber":
                return ok(ext.get(path.substring("b/getExtension".length())));
            case "b/setExtensionSchedule":
                ext.set("Schedule", OM.readTree(params.get("extensionSchedule")));
                return ok(null);
            case "b/setExtensionRoutingGreeting":
                ext.put("RoutingGreeting", params.get("play_greeting"));
                return ok(null);
            case "b/setExtensionQuickForward":
                ext.put("QuickForward", params.get("forward_number"));
                return ok(null);
            case "b/setExtensionRoutingVoicemail": {
                ObjectNode notification = ext.putObject("RoutingVoicemail");
                notification.put("email", params.get("email"));
                for (String key : new String[]{"send_voicemail", "do_attach", "send_transcript"}) {
                    notification.put(key, Boolean.parseBoolean(params.get(key)));
                }
                return ok(null);
            }
            case "b/setExtensionForwardNumber":
                ext.set("ForwardNumber", OM.readTree(params.get("forward_numbers")));
                return ok(null);
            case "b/getExtensionRoutingTerminal": {
                ObjectNode body = ((ObjectNode) ext.get("routing")).deepCopy();
                ArrayNode available = body.putArray("available_terminals");
                for (JsonNode terminal : ext.get("terminals")) {
                    if (!contains(body.get("selected_terminals"), terminal.get("terminal").asText())) {
                        available.add(terminal.get("terminal").asText());
                    }
                }
                return ok(body);
            }
            case "b/setExtensionRoutingTerminal": {
                ObjectNode routing = (ObjectNode) OM.readTree(params.get("terminal_data"));
                for (JsonNode selected : routing.get("selected_terminals")) {
                    if (!hasTerminal(ext, selected.asText())) {
                        return error("No such terminal: " + selected.asText());
                    }
                }
                ext.set("routing", routing);
                return ok(null);
            }
            case "b/getTerminalStatus": {
                ObjectNode body = NODES.objectNode();
                body.set("terminals", ext.get("terminals"));
                return ok(body);
            }
            case "b/getExtensionForwardExtension": {
                ObjectNode body = NODES.objectNode();
                body.set("selected_value", ext.get("forward_extension"));
                ArrayNode available = body.putArray("available_extensions");
                for (JsonNode other : extensions) {
                    if (other != ext) {
                        available.addObject().put("exten", other.get("exten").asText()).put("name", other.get("name").asText());
                    }
                }
                return ok(body);
            }
            case "b/setExtensionForwardExtension": {
                String target = params.get("forward_extension");
                if (target != null && (extension(Integer.parseInt(target)) == null || extension(Integer.parseInt(target)) == ext)) {
                    return error("No such extension: " + target);
                }
                ext.put("forward_extension", target);
                return ok(null);
            }
            default:
                return error("Unknown call " + path);
        }
    }

    private ObjectNode login(Map<String, String> params) {
        for (JsonNode extension : extensions) {
            if (extension.get("phone").asText().equals(params.get("phone"))
                    && extension.get("exten").asText().equals(params.get("exten"))
                    && extension.get("pin").asText().equals(params.get("pin"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, (ObjectNode) extension);
                ObjectNode answer = ok(null);
                answer.put("token", token);
                return answer;
            }
        }
        return error("Wrong phone number, extension or PIN");
    }

    /** A page of the extension's voicemails, sorted by date as asked. */
    private ObjectNode messages(ObjectNode ext, Map<String, String> params) {
        List<JsonNode> all = new ArrayList<>();
        ext.withArray("voicemails").forEach(all::add);
        all.sort((a, b) -> a.get("date").asText().compareTo(b.get("date").asText()));
        if (!"asc".equals(params.get("order_type"))) {
            Collections.reverse(all);
        }
        int offset = Math.min(Integer.parseInt(params.get("offset")), all.size());
        int end = Math.min(offset + Integer.parseInt(params.get("count")), all.size());
        ObjectNode answer = ok(NODES.arrayNode().addAll(all.subList(offset, end)));
        answer.put("total", all.size());
        answer.put("count", end - offset);
        return answer;
    }

    private ObjectNode setGeneralSettings(ObjectNode ext, String name, String pin) {
        String problems = "";
        for (JsonNode other : extensions) {
            if (other != ext && other.get("name").asText().equalsIgnoreCase(name)) {
                problems = "Extension name " + name + " is taken by another extension";
            }
        }
        if (pin == null || !pin.matches("[0-9]{4}")) {
            problems += (problems.isEmpty() ? "" : "\n") + "PIN must have 4 digits";
        }
        if (!problems.isEmpty()) {
            return error(problems);
        }
        ext.put("name", name);
        ext.put("pin", Integer.parseInt(pin));
        return ok(null);
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTerminal(ObjectNode ext, String name) {
        for (JsonNode terminal : ext.get("terminals")) {
            if (terminal.get("terminal").asText().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode findMessage(ObjectNode ext, String uid) {
        for (JsonNode message : ext.withArray("voicemails")) {
            if (message.get("uid").asText().equals(uid)) {
                return (ObjectNode) message;
            }
        }
        return null;
    }

    private static ObjectNode ok(JsonNode body) {
        ObjectNode answer = NODES.objectNode();
        answer.put("success", true);
        if (body != null) {
            answer.set("body", body.deepCopy());
        }
        return answer;
    }

    private static ObjectNode error(String message) {
        ObjectNode answer = NODES.objectNode();
        answer.put("success", false);
        answer.putObject("error").put("message", message);
        return answer;
    }

    /** Half a second of a 440 Hz tone, as 8 kHz 16-bit mono WAV. */
    private static byte[] tone() {
        int samples = 4000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeAscii(wav, "RIFF");
        writeLe(wav, 36 + samples * 2, 4);
        writeAscii(wav, "WAVEfmt ");
        writeLe(wav, 16, 4);
        writeLe(wav, 1, 2);
        writeLe(wav, 1, 2);
        writeLe(wav, 8000, 4);
        writeLe(wav, 16000, 4);
        writeLe(wav, 2, 2);
        writeLe(wav, 16, 2);
        writeAscii(wav, "data");
        writeLe(wav, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(wav, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)), 2);
        }
        return wav.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}

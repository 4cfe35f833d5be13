/*
 * Answers ONVIF SOAP requests on loopback from fixed profile and preset tables, and records each
 * accepted GotoPreset in position.
 */
package onvif;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for an ONVIF PTZ camera (no real camera is available here). A SOAP 1.2 endpoint on
 * 127.0.0.1, POST /onvif/device_service, answering GetSystemDateAndTime (open to all) and, with a
 * valid WS-Security UsernameToken password digest, GetProfiles, GetPresets and GotoPreset from
 * its own clock, profiles and presets. Anything else gets a SOAP fault with HTTP 400.
 * <p>
 * Start: java -cp ... onvif.OnvifCameraStandIn PORT USERNAME PASSWORD
 */
public class OnvifCameraStandIn {

    private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String TDS = "http://www.onvif.org/ver10/device/wsdl";
    private static final String TRT = "http://www.onvif.org/ver10/media/wsdl";
    private static final String TPTZ = "http://www.onvif.org/ver20/ptz/wsdl";
    private static final String TT = "http://www.onvif.org/ver10/schema";
    /** The client stamps Created with its own clock, so the window is wide. */
    private static final Duration CREATED_WINDOW = Duration.ofMinutes(10);

    private final HttpServer server;
    private final String username;
    private final String password;

    /** Profile token -> name. */
    public final Map<String, String> profiles = new LinkedHashMap<>();
    /** Preset token -> name, shared by the profiles (one PTZ head). */
    public final Map<String, String> presets = new LinkedHashMap<>();
    /** Preset the camera went to last, null before the first GotoPreset. */
    public volatile String position;

    public OnvifCameraStandIn(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        profiles.put("profile_main", "MainStream");
        profiles.put("profile_sub", "SubStream");
        presets.put("1", "Gate");
        presets.put("2", "Fence north");
        presets.put("3", "Parking");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/onvif/device_service", this::handle);
    }

    public static void main(String[] args) throws IOException {
        OnvifCameraStandIn camera = new OnvifCameraStandIn(Integer.parseInt(args[0]), args[1], args[2]);
        camera.start();
        System.out.println("ONVIF camera stand-in on 127.0.0.1:" + camera.getPort() + ", user " + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Fault("env:Sender", "Only POST is served", "");
            }
            body = answer(parse(ex.getRequestBody().readAllBytes()));
        } catch (Fault f) {
            status = 400;
            body = "<env:Fault><env:Code><env:Value>" + f.code + "</env:Value></env:Code>"
                    + "<env:Reason><env:Text xml:lang=\"en\">" + f.getMessage() + "</env:Text></env:Reason>"
                    + "<env:Detail><env:Text>" + f.detail + "</env:Text></env:Detail></env:Fault>";
        }
        System.out.println("ONVIF " + status + " " + body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"" + ENV + "\" xmlns:tt=\"" + TT
                + "\" xmlns:tds=\"" + TDS + "\" xmlns:trt=\"" + TRT + "\" xmlns:tptz=\"" + TPTZ + "\"><env:Body>"
                + body + "</env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private static Document parse(byte[] request) throws Fault {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        } catch (Exception e) {
            throw new Fault("env:Sender", "Not well-formed", String.valueOf(e.getMessage()));
        }
    }

    /** The body of the response to the one operation in the request body. */
    private String answer(Document request) throws Fault {
        Element body = child(request.getDocumentElement(), ENV, "Body");
        Element operation = body == null ? null : firstElement(body);
        if (operation == null) {
            throw new Fault("env:Sender", "No operation", "");
        }
        String name = operation.getNamespaceURI() + " " + operation.getLocalName();
        if (name.equals(TDS + " GetSystemDateAndTime")) {
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
            return "<tds:GetSystemDateAndTimeResponse><tds:SystemDateAndTime><tt:DateTimeType>NTP</tt:DateTimeType>"
                    + "<tt:DaylightSavings>false</tt:DaylightSavings><tt:UTCDateTime><tt:Time><tt:Hour>" + now.getHour()
                    + "</tt:Hour><tt:Minute>" + now.getMinute() + "</tt:Minute><tt:Second>" + now.getSecond()
                    + "</tt:Second></tt:Time><tt:Date><tt:Year>" + now.getYear() + "</tt:Year><tt:Month>" + now.getMonthValue()
                    + "</tt:Month><tt:Day>" + now.getDayOfMonth() + "</tt:Day></tt:Date></tt:UTCDateTime>"
                    + "</tds:SystemDateAndTime></tds:GetSystemDateAndTimeResponse>";
        }
        authenticate(request);
        if (name.equals(TRT + " GetProfiles")) {
            StringBuilder reply = new StringBuilder("<trt:GetProfilesResponse>");
            // Each profile carries only a token and a name, unlike a camera's GetProfiles answer,
            // which also lists its video and PTZ configurations.
            profiles.forEach((token, profile) -> reply.append("<trt:Profiles token=\"").append(token)
                    .append("\" fixed=\"true\"><tt:Name>").append(profile).append("</tt:Name></trt:Profiles>"));
            return reply.append("</trt:GetProfilesResponse>").toString();
        }
        if (name.equals(TPTZ + " GetPresets")) {
            profile(operation);
            StringBuilder reply = new StringBuilder("<tptz:GetPresetsResponse>");
            presets.forEach((token, preset) -> reply.append("<tptz:Preset token=\"").append(token)
                    .append("\"><tt:Name>").append(preset).append("</tt:Name></tptz:Preset>"));
            return reply.append("</tptz:GetPresetsResponse>").toString();
        }
        if (name.equals(TPTZ + " GotoPreset")) {
            profile(operation);
            String preset = text(operation, TPTZ, "PresetToken");
            if (!presets.containsKey(preset)) {
                throw new Fault("env:Sender", "No such preset", preset);
            }
            // Any Speed in the request is ignored, and position changes as soon as the request is
            // answered, whereas a real PTZ head takes time to turn to the preset.
            position = preset;
            System.out.println("Camera at preset " + preset + " (" + presets.get(preset) + ")");
            return "<tptz:GotoPresetResponse/>";
        }
        throw new Fault("env:Sender", "Action not supported", name);
    }

    private void profile(Element operation) throws Fault {
        String profile = text(operation, TPTZ, "ProfileToken");
        if (!profiles.containsKey(profile)) {
            throw new Fault("env:Sender", "No such profile", profile);
        }
    }

    /**
     * WS-Security UsernameToken with PasswordDigest = Base64(SHA-1(nonce + created + password)),
     * created within the window.
     */
    private void authenticate(Document request) throws Fault {
        Element header = child(request.getDocumentElement(), ENV, "Header");
        Element token = header == null ? null : child(child(header, WSSE, "Security"), WSSE, "UsernameToken");
        if (token == null) {
            throw new Fault("env:Sender", "Not authorized", "No UsernameToken");
        }
        String created = text(token, WSU, "Created");
        try {
            if (Duration.between(Instant.parse(created), Instant.now()).abs().compareTo(CREATED_WINDOW) > 0) {
                throw new Fault("env:Sender", "Not authorized", "Created out of time");
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(text(token, WSSE, "Nonce")));
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(password.getBytes(StandardCharsets.UTF_8));
            String digest = Base64.getEncoder().encodeToString(sha1.digest());
            if (!username.equals(text(token, WSSE, "Username")) || !digest.equals(text(token, WSSE, "Password"))) {
                throw new Fault("env:Sender", "Not authorized", "Wrong username or password");
            }
        } catch (DateTimeParseException | IllegalArgumentException | NoSuchAlgorithmException e) {
            throw new Fault("env:Sender", "Not authorized", "Bad UsernameToken");
        }
    }

    private static Element child(Element parent, String namespace, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && namespace.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String namespace, String localName) {
        Element e = child(parent, namespace, localName);
        return e == null ? "" : e.getTextContent().trim();
    }

    /** A SOAP fault: code, reason and detail. */
    private static class Fault extends Exception {
        final String code;
        final String detail;

        Fault(String code, String reason, String detail) {
            super(reason);
            this.code = code;
            this.detail = detail.replace("&", "&amp;").replace("<", "&lt;");
        }
    }
}

/*
 * Runs QueryOnvif against a local ONVIF camera server that is started once for the class on a free
 * port, with user admin and password secret. The first test reads the clock, the profiles and the
 * presets and then moves to a preset; the server keeps that preset in its public position field,
 * which the test reads back. The other two tests cover a wrong password and a move sent to a port
 * where nothing listens.
 */
package cz.velbelia.peridect.lib;

import java.net.ServerSocket;
import java.util.Map;

import javax.xml.soap.SOAPException;

import onvif.OnvifCameraStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The calls of the ONVIF camera test (DialogTestCameraOnvif) against the camera stand-in.
 */
public class QueryOnvifTest {

    private static OnvifCameraStandIn camera;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reports the one it chose.
        camera = new OnvifCameraStandIn(0, "admin", "secret");
        camera.start();
    }

    @AfterClass
    public static void stop() {
        camera.stop();
    }

    @Test
    public void readsTheCameraAndMovesItToAPreset() throws Exception {
        QueryOnvif onvif = new QueryOnvif("127.0.0.1", camera.getPort(), "admin", "secret");
        // The clock has to come back as a UTC timestamp with whole seconds, such as
        // 2023-11-14T22:13:20Z.
        assertTrue(onvif.callGetSystemDateAndTime().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        Map<String, String> profiles = onvif.callGetProfiles();
        assertEquals("MainStream", profiles.get("profile_main"));
        Map<String, String> presets = onvif.callGetPresets("profile_main");
        assertEquals("Fence north", presets.get("2"));
        onvif.callGotoPreset("profile_main", "2");
        // The server sets position only after it accepts a GotoPreset, so this proves that token 2
        // reached it.
        assertEquals("2", camera.position);
    }

    @Test
    public void aWrongPasswordComesBackAsTheCameraFault() throws Exception {
        QueryOnvif onvif = new QueryOnvif("127.0.0.1", camera.getPort(), "admin", "wrong");
        try {
            onvif.callGetProfiles();
            fail();
        } catch (SOAPException e) {
            // The server answers with the SOAP fault reason Not authorized, and QueryOnvif puts
            // that reason at the start of the exception message.
            assertTrue(e.getMessage().startsWith("Not authorized"));
        }
    }

    @Test
    public void aPresetMoveToAnUnreachableCameraFails() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that is normally free, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        try {
            new QueryOnvif("127.0.0.1", port, "admin", "secret").callGotoPreset("profile_main", "2");
            fail();
        } catch (SOAPException e) {
            // the dialog shows this as the result of the move
        }
    }
}

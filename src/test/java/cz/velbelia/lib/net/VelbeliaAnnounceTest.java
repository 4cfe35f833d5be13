package cz.velbelia.lib.net;

import cz.velbelia.peridect.models.VelbeliaAnnounceListModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Discovery through VelbeliaAnnounce into the list model, run inside network namespaces made for
 * the test (needs root): the scan in one, two device stand-ins behind a bridge in two others, so
 * the broadcast never leaves them.
 */
public class VelbeliaAnnounceTest {

    private static final String PREFIX = "pdtest";
    private static final String NET = "10.231.7.";
    /**
     * Device processes started by the current test; JUnit makes a new instance for each test, so
     * this list starts empty each time.
     */
    private final List<Process> devices = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Program side: scans for 1.5 s and prints "finished" when the scan reports its end, then the
     * list model, one "name url mac" line each.
     */
    public static void main(String[] args) throws Exception {
        VelbeliaAnnounceListModel model = new VelbeliaAnnounceListModel() {
            @Override
            public void announceFinished() {
                System.out.println("finished");
            }
        };
        VelbeliaAnnounce announce = new VelbeliaAnnounce(VelbeliaAnnounce.DEFAULT_PORT, 1500);
        announce.addEventListener(model);
        announce.start();
        announce.join();
        // invokeAndWait runs the printout on the Swing event thread after anything already queued
        // there, so the model is read there and only after those events.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < model.size(); i++) {
                System.out.println(model.get(i).name + " " + model.get(i).getURL() + " " + model.get(i).mac);
            }
        });
        // Ends the JVM even if Swing or other threads stay alive, since the test side reads this
        // process's output until it closes.
        System.exit(0);
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // Stderr is discarded and the exit status ignored, so a failing command, such as deleting
        // a namespace that does not exist, does not stop the test.
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reading to end of stream blocks until the process closes its output; the 30 s cap of
        // waitFor applies only after that.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(30, TimeUnit.SECONDS);
        return out;
    }

    private static String classPath() {
        // Surefire sets this property to the test class path; the JVM's own class path is the
        // fallback when run without it.
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    private static String java() {
        // Child JVMs use the same Java installation as the test.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    @Before
    public void createNamespaces() throws Exception {
        // Clears namespaces left by an earlier run; with no devices started yet, this only
        // deletes.
        removeNamespaces();
        run("ip", "netns", "add", PREFIX + "0");
        run("ip", "-n", PREFIX + "0", "link", "add", "br0", "type", "bridge");
        run("ip", "-n", PREFIX + "0", "addr", "add", NET + "1/24", "brd", "+", "dev", "br0");
        run("ip", "-n", PREFIX + "0", "link", "set", "br0", "up");
        for (int n = 1; n <= 2; n++) {
            String ns = PREFIX + n;
            run("ip", "netns", "add", ns);
            // One end, pdtvN, stays in pdtest0 to be enslaved to br0; the other is created
            // directly in namespace N under the name eth0.
            run("ip", "link", "add", "pdtv" + n, "netns", PREFIX + "0", "type", "veth", "peer", "name", "eth0", "netns", ns);
            run("ip", "-n", PREFIX + "0", "link", "set", "pdtv" + n, "master", "br0", "up");
            run("ip", "-n", ns, "addr", "add", NET + (n + 1) + "/24", "brd", "+", "dev", "eth0");
            run("ip", "-n", ns, "link", "set", "eth0", "up");
            run("ip", "-n", ns, "link", "set", "lo", "up");
        }
    }

    @After
    public void removeNamespaces() throws Exception {
        // Devices are stopped before their namespaces are deleted, with a wait of up to 5 s each.
        for (Process p : devices) {
            p.destroy();
            p.waitFor(5, TimeUnit.SECONDS);
        }
        for (int n = 0; n <= 2; n++) {
            run("ip", "netns", "del", PREFIX + n);
        }
    }

    /** Starts a stand-in and waits until it says it listens. */
    private void startDevice(int n) throws Exception {
        File out = tmp.newFile();
        // Device n runs inside namespace n, serving port 80 on 10.231.7.(n+1) and announcing
        // Device-n; stderr is merged into the file so the readiness line is found on either
        // stream.
        devices.add(new ProcessBuilder("ip", "netns", "exec", PREFIX + n, java(), "-cp", classPath(),
                "standin.DeviceStandIn", "80", tmp.newFolder().getPath(), "--bind", NET + (n + 1),
                "--announce", "Device-" + n).redirectErrorStream(true).redirectOutput(out).start());
        // Polls every 100 ms for at most 200 rounds, about 20 s, and returns without failing if
        // the line never appears.
        for (int i = 0; i < 200 && !new String(java.nio.file.Files.readAllBytes(out.toPath())).contains("stand-in on"); i++) {
            Thread.sleep(100);
        }
    }

    private String scan() throws Exception {
        // Headless, as the scanning JVM has no display; the result is everything main printed.
        return run("ip", "netns", "exec", PREFIX + "0", java(), "-Djava.awt.headless=true", "-cp", classPath(),
                VelbeliaAnnounceTest.class.getName());
    }

    @Test
    public void devicesAnsweringTheBroadcastAreListed() throws Exception {
        // With no device running, the scan must still report its end and list nothing, so the
        // output is exactly "finished".
        assertEquals("finished", scan().trim());
        startDevice(1);
        startDevice(2);
        String listed = scan();
        assertTrue(listed, listed.contains("Device-1 http://" + NET + "2 02-00-00-12-34-56"));
        assertTrue(listed, listed.contains("Device-2 http://" + NET + "3 02-00-00-12-34-56"));
    }

    /** With the bridge down its broadcast address is unreachable, so sending fails. */
    @Test
    public void scanThatCannotSendStillFinishes() throws Exception {
        run("ip", "-n", PREFIX + "0", "link", "set", "br0", "down");
        // The scan must still reach its end and list nothing.
        assertEquals("finished", scan().trim());
    }
}

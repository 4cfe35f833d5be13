/*
 * Runs ConfigChecker on fresh and edited Config objects, collects its messages as "SEVERITY
 * message" strings, and asserts on the pass flag and on particular message keys. Other tests cover
 * the length field of the binary export, the equality of detector configs that have no serial, and
 * the DevLimits counts that the check enforces. They also cover how ConfigProvider tracks unsaved
 * changes and keeps its limits. ConfigProvider is used through static calls, so state set by one
 * test is visible to the next, and the last test restores defaults.
 */
package cz.velbelia.peridect.config;

import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.DSConfig;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Root screen, offline jobs: the config check, the binary export, unsaved changes, and the limits
 * the checks run against.
 */
public class ConfigCheckTest {

    @BeforeClass
    public static void texts() {
        // the id formats of the check messages come from the application bundle
        UIManager.getDefaults().addResourceBundle("cz/velbelia/peridect/gui/Bundle");
    }

    /** Runs the checker as the root screen does and returns "SEVERITY message" lines. */
    private static List<String> check(DevLimits limits, Config config, boolean[] passed) {
        List<String> messages = new ArrayList<>();
        // check returns whether the config passed; the one-element array carries that result out
        // beside the returned message list.
        passed[0] = new ConfigChecker() {
            @Override
            public void message(ConfigCheckSeverity severity, String message) {
                // Severity name and message joined by one space, e.g. ERROR
                // Config.DetectorsSegment.InvalidRange, the form the assertions compare against.
                messages.add(severity + " " + message);
            }
        }.check(limits, config);
        return messages;
    }

    @Test
    public void newConfigPassesAndExportsTheBinaryBadSegmentIsListed() throws Exception {
        boolean[] passed = new boolean[1];
        Config config = new Config();
        // A default Config under default DevLimits yields no messages at all and passes.
        assertTrue(check(new DevLimits(), config, passed).isEmpty());
        assertTrue(passed[0]);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        config.writeFinalConfigTo(bos);
        byte[] bin = bos.toByteArray();
        // Bytes 6 to 9 of the export hold an unsigned length that must equal the total size minus
        // 10, i.e. everything after a 10-byte header.
        LEDataInputStream in = new LEDataInputStream(new ByteArrayInputStream(bin, 6, 4));
        assertEquals(bin.length - 10, in.readUnsignedInt());

        // A first address of 5 above a last address of 3 is an inverted range, which fails the
        // check with an error.
        config.detectors.segments[0].setAddr1(5);
        config.detectors.segments[0].setAddr2(3);
        List<String> messages = check(new DevLimits(), config, passed);
        assertFalse(passed[0]);
        assertTrue(messages.toString(), messages.contains("ERROR Config.DetectorsSegment.InvalidRange"));
    }

    @Test
    public void checkReportsAZeroPollIntervalAndSegmentsPastTheEnd() {
        boolean[] passed = new boolean[1];
        Config config = new Config();
        // Only the second line module's poll interval is set to 0, and the check answers with the
        // notSame notice.
        config.interfaces.getPollInterval().setLm2(0);
        assertTrue(check(new DevLimits(), config, passed).contains("NOTICE Config.Interfaces.pollInterval.lm.notSame"));

        config.detectors.segments[0].setAddr1(1);
        config.detectors.segments[0].setAddr2(5);
        config.detectors.segments[0].setFlagMaster(true);
        // segments.length + 1 is one past every existing segment number, so this master segment
        // refers to a segment that is not configured.
        config.detectors.segments[0].setRefSegment(config.detectors.segments.length + 1);
        // The check reports InvalidRange for the span 990 to 1005 under default limits.
        config.detectors.segments[1].setAddr1(990);
        config.detectors.segments[1].setAddr2(1005);
        List<String> messages = check(new DevLimits(), config, passed);
        assertFalse(passed[0]);
        assertTrue(messages.toString(), messages.contains("ERROR Config.DetectorsSegment.RefSegmentNotConfigured"));
        assertTrue(messages.toString(), messages.contains("ERROR Config.DetectorsSegment.InvalidRange"));
    }

    @Test
    public void detectorsWithoutASerialAreOneEntryInAHashSet() {
        DSConfig a = new DSConfig();
        DSConfig b = new DSConfig();
        a.setAddress(3);
        b.setAddress(4);
        b.setOption1(1);
        // Two configs that differ in address and option but have no serial compare equal, so the
        // set keeps one element.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void deviceLimitsBlockAConfigWithTooManyModulesOrDetectors() {
        boolean[] passed = new boolean[1];
        Config config = new Config();
        // Two Modbus TCP modules and a 20-detector segment stay under the default limits, so no
        // MaximumNumberExceeded message appears yet.
        for (int i = 0; i < 2; i++) {
            config.devices[i].setProtocol(DeviceProtocol.MODBUS_TCP);
            config.devices[i].setAddress("127.0.0.1:50" + i);
        }
        config.detectors.segments[0].setAddr1(1);
        config.detectors.segments[0].setAddr2(20);
        DevLimits limits = new DevLimits();
        assertFalse(check(limits, config, passed).toString().contains("MaximumNumberExceeded"));

        // An I/O maximum of 1 is below the two modules, and a detector maximum of 10 is below the
        // 20 detectors of segment 0, so two errors follow.
        limits.io.max_num = 1;
        limits.lcp.dsp_max_num = 10;
        List<String> messages = check(limits, config, passed);
        assertFalse(passed[0]);
        assertTrue(messages.toString(), messages.contains("ERROR Config.DeviceIO.MaximumNumberExceeded"));
        assertTrue(messages.toString(), messages.contains("ERROR Config.DetectorsConfig.MaximumNumberExceeded"));
    }

    @Test
    public void unsavedChangeIsSeenUntilTheConfigIsSetAgain() {
        Config config = new Config();
        // The config name is the file name without its .xml.gz suffix, so site.xml.gz becomes
        // site, and a freshly set config counts as unchanged.
        ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), config, "site.xml.gz");
        assertEquals("site", ConfigProvider.getConfigName());
        assertFalse(ConfigProvider.isConfigChanged());
        // The edit goes straight to the Config object, and isConfigChanged still notices it.
        config.detectors.segments[1].setAddr2(7);
        assertTrue(ConfigProvider.isConfigChanged());
        // what saving does after writing the file
        ConfigProvider.setDefaultConfig(ConfigProvider.getLimits(), config, "site.xml.gz");
        assertFalse(ConfigProvider.isConfigChanged());
    }

    @Test
    public void limitsNotReadFromTheDeviceKeepThePreviousOnes() {
        DevLimits strict = new DevLimits();
        strict.io.max_num = 0;
        ConfigProvider.setDefaultConfig(strict, new Config(), "device");
        // Null limits and config leave the previously set limits in place, the same object rather
        // than a copy.
        ConfigProvider.setDefaultConfig(null, null, "device");
        assertSame(strict, ConfigProvider.getLimits());
        // Restores default limits and a new config so that the strict limits do not reach later
        // tests through ConfigProvider.
        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "");
    }
}

package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part of the device: its output test, /app/testOutput. It sets the output (or sends the
 * camera to the preposition) when the protocol, address and output number are valid and answers 1,
 * else 0. Every test is printed and the last value of each output kept.
 */
public class OutputTest {

    /** Last value per output, keyed "protocol address #output", e.g. "M 3 #2". */
    public final Map<String, Integer> outputs = new ConcurrentHashMap<>();

    public OutputTest(DeviceStandIn device) {
        device.addCommand("testOutput", this::test);
    }

    /**
     * Serial buses: [protocol, address, output, value]; network devices (LM, Modbus TCP, ONVIF):
     * [protocol, 0, output, value] followed by the device: protocol, address number, address[64].
     */
    private byte[] test(byte[] p) {
        boolean ok = p.length >= 4 && (p[3] & 0xFF) <= 1;
        String address = "";
        int outputsOfDevice = 0;
        if (ok) {
            int number = p[1] & 0xFF;
            switch ((char) p[0]) {
                case 'N':
                    outputsOfDevice = 4;
                    break;
                case 'M':
                    outputsOfDevice = 32;
                    address = String.valueOf(number);
                    ok = number > 0;
                    break;
                case 'B':
                case 'D':
                case 'P':
                    outputsOfDevice = 255;
                    address = String.valueOf(number);
                    ok = number > 0;
                    break;
                case 'L':
                case 'T':
                case 'O':
                    outputsOfDevice = (char) p[0] == 'L' ? 1 : (char) p[0] == 'T' ? 32 : 255;
                    address = p.length >= 70 ? DeviceStandIn.field(p, 6) : "";
                    ok = p.length >= 70 && p[4] == p[0] && !address.isEmpty();
                    break;
                default:
                    ok = false;
            }
        }
        int output = p.length >= 4 ? p[2] & 0xFF : 0;
        ok = ok && output >= 1 && output <= outputsOfDevice;
        String key = (p.length > 0 ? (char) p[0] : '?') + " " + address + " #" + output;
        if (ok) {
            outputs.put(key, p[3] & 0xFF);
        }
        System.out.println("testOutput " + key + " := " + (p.length >= 4 ? p[3] & 0xFF : "?") + (ok ? " done" : " refused"));
        return new byte[]{(byte) (ok ? 1 : 0)};
    }
}

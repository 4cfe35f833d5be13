package standin;

import cz.velbelia.lib.codec.BitConverter;
import cz.velbelia.lib.net.VelbeliaAnnounce;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the device's discovery answer (part of the device stand-in): listens on UDP port
 * 30303 and answers each 'D' datagram to its sender with "name\r\nMAC". Start it only where the
 * program runs in another network namespace: on one host the program itself binds port 30303.
 */
public class Announce extends Thread {

    private final DatagramSocket socket;
    private final byte[] reply;

    public Announce(DeviceStandIn device, String name) throws IOException {
        socket = new DatagramSocket(VelbeliaAnnounce.DEFAULT_PORT);
        reply = (name + "\r\n" + BitConverter.toString(device.mac)).getBytes(StandardCharsets.US_ASCII);
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[100];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() == 1 && buffer[0] == 'D') {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException ex) {
                if (!socket.isClosed()) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void close() {
        socket.close();
    }
}

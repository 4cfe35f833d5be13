/*
 * Discovers devices on the local network by broadcasting a one-byte 'D' packet on a UDP port and
 * collecting the replies on a background thread. run opens the socket, sends one probe to each
 * broadcast address found by getBroadcastAddresses, then reads replies until the time limit runs
 * out or the thread is interrupted. Each reply is parsed into a name and a MAC string. Listeners
 * are told about the start, each reply and the finish through the Swing event thread. The listener
 * list is the only state shared across threads, and every method that touches it is synchronized.
 */
package cz.velbelia.lib.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class VelbeliaAnnounce extends Thread
{
    public static final int DEFAULT_PORT = 30303;
    /**
     * Total listening time in milliseconds. run divides it into 100 ms receive timeouts.
     */
    public static final int DEFAULT_TIMEOUT = 60000;
    private final int port;
    private final int timeout;
    /**
     * Set by initServer at the start of run. It stays null if socket creation fails, which is why
     * run checks it before closing.
     */
    private DatagramSocket sock;
    private final List<VelbeliaAnnounceResponse> responseList = new ArrayList<VelbeliaAnnounceResponse>();

    public VelbeliaAnnounce()
    {
        port = DEFAULT_PORT;
        timeout = DEFAULT_TIMEOUT;
    }

    public VelbeliaAnnounce(int port, int timeout)
    {
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Each listener call is queued with invokeLater, so listener code runs on the Swing event
     * thread, after this method and its lock have been released.
     */
    private synchronized void fireAnnounceStart()
    {
        Iterator<VelbeliaAnnounceResponse> i = responseList.iterator();
        while (i.hasNext())
        {
            final VelbeliaAnnounceResponse response = i.next();
            SwingUtilities.invokeLater(response::announceStart);
        }
    }

    private synchronized void fireAnnounceFinished()
    {
        Iterator<VelbeliaAnnounceResponse> i = responseList.iterator();
        while (i.hasNext())
        {
            final VelbeliaAnnounceResponse response = i.next();
            SwingUtilities.invokeLater(response::announceFinished);

        }
    }

    /**
     * Parsing happens inside the queued task, separately for each listener. For example,
     * "Node1\r\nAA-BB\r\n" gives name "Node1" and mac "AA-BB". A reply with no CRLF gives the
     * whole trimmed text as the name and an empty mac.
     */
    private synchronized void fireAnnounceReceived(InetAddress address, String data)
    {
        Iterator<VelbeliaAnnounceResponse> i = responseList.iterator();
        while (i.hasNext())
        {
            final VelbeliaAnnounceResponse response = i.next();
            SwingUtilities.invokeLater(() ->
            {
                String[] parts = data.split("\r\n");
                String name = parts[0].trim();
                String mac;
                if (parts.length >= 2)
                    mac = parts[1].trim();
                else
                    mac = "";
                response.announceReceived(address, name,mac);
            });
        }

    }

    public synchronized void addEventListener(VelbeliaAnnounceResponse listener)
    {
        responseList.add(listener);
    }

    public synchronized void removeEventListener(VelbeliaAnnounceResponse listener)
    {
        responseList.remove(listener);
    }


    @Override
    public void run()
    {
        // With the default 60000 this allows 600 receive timeouts of 100 ms. The count is not
        // reset when a reply arrives, so it caps the total idle time. A timeout under 200 makes
        // limit 1 or less, so the first timeout ends the loop.
        int limit = timeout/100;
        DatagramPacket packet = null;

        try
        {
            // The socket must exist before any discovery is sent. If there are no broadcast
            // addresses, nothing is sent, but the loop still listens until the limit runs out.
            initServer();
            sendAllDiscovery();
            fireAnnounceStart();
            for (;;)
            {
                // interrupted() clears the flag. With the 100 ms socket timeout, an interrupt is
                // noticed within about one timeout.
                if (interrupted())
                    break;
                try
                {
                    packet = receiveResponse();
                    // ignore our own discovery broadcast
                    if (packet.getLength() == 1)
                        if (packet.getData()[0] == 'D')
                            continue;
                    // Bytes past 100 were dropped by receiveResponse's buffer. The bytes are
                    // decoded with the platform default charset.
                    String reply = new String(packet.getData(), 0, packet.getLength());
                    fireAnnounceReceived(packet.getAddress(), reply);

                } catch (SocketTimeoutException ex)
                {
                    if (--limit > 0)
                        continue;
                    Logger.getLogger(VelbeliaAnnounce.class.getName()).log(Level.SEVERE, null, ex);
                    break;
                }

            }
        } catch (IOException ex)
        {
            Logger.getLogger(VelbeliaAnnounce.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Runs after a normal end and after an I/O failure alike, so listeners always get
        // announceFinished even when startup failed.
        if (sock != null)
            sock.close();
        fireAnnounceFinished();
    }

    /**
     * An IOException from any one send stops the remaining sends and ends run.
     */
    private void sendAllDiscovery() throws IOException
    {
        List<InetAddress> addresses = getBroadcastAddresses();

        for (InetAddress dest : addresses)
        {
            sendDiscovery(dest);
        }
    }

    private void sendDiscovery(InetAddress dest) throws IOException
    {
        byte[] cmd = new byte[1];
        cmd[0] = 'D';
        DatagramPacket discovery = new DatagramPacket(cmd, cmd.length, dest, port);
        sock.send(discovery);

    }

    private DatagramPacket receiveResponse() throws IOException
    {
        byte[] resp = new byte[100];
        DatagramPacket packet = new DatagramPacket(resp, resp.length);
        sock.receive(packet);

        return packet;
    }

    /**
     * The socket is created unbound so that address reuse can be set before bind. It binds to the
     * wildcard address on the discovery port, which lets it both broadcast and receive replies on
     * that port.
     */
    private void initServer() throws SocketException
    {
        sock = new DatagramSocket(null);
        sock.setReuseAddress(true);
        sock.bind(new InetSocketAddress(port));
        sock.setBroadcast(true);
        sock.setSoTimeout(100);

    }

    public interface VelbeliaAnnounceResponse
    {

        public void announceStart();

        /**
         * name is the first CRLF-separated line of the reply and mac the second, trimmed; mac is
         * empty if the reply had only one line.
         */
        public void announceReceived(InetAddress address,String name,String mac);

        public void announceFinished();
    }

    /**
     * Collects the distinct broadcast addresses of all non-loopback interfaces, skipping
     * link-local and loopback addresses. IPv6 addresses have no broadcast address, so only IPv4
     * ones end up in the list. If listing the interfaces fails, the error is logged and whatever
     * was collected so far is returned, possibly an empty list.
     */
    public static List<InetAddress> getBroadcastAddresses()
    {
        List<InetAddress> result = new ArrayList<InetAddress>();
        try
        {
            Enumeration<NetworkInterface> nets =
                    NetworkInterface.getNetworkInterfaces();

            for (NetworkInterface netIface : Collections.list(nets))
            {
                try
                {
                    // If the loopback check itself throws, the error is logged and the interface
                    // is still scanned.
                    if  (netIface.isLoopback())
                        continue;
                } catch (SocketException ex)
                {
                    Logger.getLogger(VelbeliaAnnounce.class.getName()).log(Level.SEVERE, null, ex);
                }
                List<InterfaceAddress> ifaceAddresses =
                        netIface.getInterfaceAddresses();
                for (InterfaceAddress ifAddress : ifaceAddresses)
                {
                   InetAddress inetAddress = ifAddress.getAddress();
                   if (inetAddress.isLinkLocalAddress() || inetAddress.isLoopbackAddress())
                       continue;
                   if (ifAddress.getBroadcast()!= null)
                   {
                        if (!result.contains(ifAddress.getBroadcast()))
                            result.add(ifAddress.getBroadcast());
                   }

                }
            }
        } catch (SocketException ex)
        {
            Logger.getLogger(VelbeliaAnnounce.class.getName()).log(Level.SEVERE, null, ex);
        }

        return result;

    }


}

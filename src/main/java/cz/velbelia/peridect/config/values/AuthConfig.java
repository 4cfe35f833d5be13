/*
 * Holds a username and password and converts them to and from a fixed 128-byte little-endian
 * record. writeTo puts each string in a 64-byte field, readFrom reads two 64-byte blocks back in
 * the same order, and toByteArray runs writeTo into memory.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.type.VelbeliaString;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class AuthConfig implements DataInputStreamProcessor {
  private String username = "";
  private String password = "";

  public void writeTo(LEDataOutputStream out) throws IOException {
    out.writeString(username, 64);
    out.writeString(password, 64);
  }

  @Override
  public void readFrom(DataInputStream in) throws IOException {
    // The public entry wraps the plain stream so that the private overload can read the
    // little-endian record.
    LEDataInputStream lein = new LEDataInputStream((InputStream) in);
    readFrom(lein);
  }

  private void readFrom(LEDataInputStream in) throws IOException {
    // One 64-byte buffer serves both fields; the username is turned into a String before the
    // second read overwrites the buffer.
    byte[] buffer = new byte[64];
    in.read(buffer, 0, 64);
    username = VelbeliaString.toString(buffer);
    in.read(buffer, 0, 64);
    password = VelbeliaString.toString(buffer);
  }

  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    LEDataOutputStream ldos = new LEDataOutputStream(baos);
    writeTo(ldos);
    return baos.toByteArray();
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}

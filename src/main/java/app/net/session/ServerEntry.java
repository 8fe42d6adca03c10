package app.net.session;

import java.util.StringTokenizer;

/**
 * A server list entry parsed from a comma-separated line.
 */
public final class ServerEntry {
  private String name;
  private String airport;
  private int pilotCount;
  private String address;
  private int port;
  private ConnectionMode type;
  private String extra;

  /**
   * Field order in the line is address, port, name, airport, pilot count, mode index, then an
   * optional extra; fields after the seventh are ignored.
   */
  public ServerEntry(String line) {
    String[] tokens = new String[7];

    // StringTokenizer skips empty fields, so ",," shifts every later field down one position.
    StringTokenizer st = new StringTokenizer(line, ",");
    int cnt = 0;
    while (cnt < tokens.length && st.hasMoreTokens()) {
      String tk = st.nextToken().trim();
      tokens[cnt++] = tk;
    }

    // Six fields are required, the seventh is optional
    if (cnt < 6)
      throw sneakyThrow(new Exception());

    name = tokens[2].trim();
    airport = tokens[3].trim();
    // A non-numeric port, pilot count or mode index throws NumberFormatException.
    pilotCount = Integer.parseInt(tokens[4]);
    address = tokens[0].trim();
    port = Integer.parseInt(tokens[1]);
    type = NetworkModes.fromIndex(Integer.parseInt(tokens[5]));

    if (cnt == 7)
      extra = tokens[6].trim();
    else
      extra = "";
  }

  public final String getName() {
    return name;
  }

  public final String getAirport() {
    return airport;
  }

  public final String getAddress() {
    return address;
  }

  public final int getPort() {
    return port;
  }

  public final ConnectionMode getType() {
    return type;
  }

  public final int getPilotCount() {
    return pilotCount;
  }

  public final String getTypeName() {
    return NetworkModes.shortName(type);
  }

  public final boolean isPrivate() {
    return extra.length() > 0;
  }

  public final String getExtra() {
    return extra;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

package app.net.session;

import java.util.StringTokenizer;

/**
 * A server list entry parsed from a comma-separated line.
 */
public final class ServerEntry {
  private String host;
  private String description;
  private int port;
  private String title;
  private int playerCount;
  private ConnectionMode type;
  private String extra;

  /**
   * Field order in the line is title, player count, host, description, port, mode index, then an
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

    host = tokens[2].trim();
    description = tokens[3].trim();
    // A non-numeric port, player count or mode index throws NumberFormatException.
    port = Integer.parseInt(tokens[4]);
    title = tokens[0].trim();
    playerCount = Integer.parseInt(tokens[1]);
    type = NetworkModes.fromIndex(Integer.parseInt(tokens[5]));

    if (cnt == 7)
      extra = tokens[6].trim();
    else
      extra = "";
  }

  public final String getHost() {
    return host;
  }

  public final String getDescription() {
    return description;
  }

  public final String getTitle() {
    return title;
  }

  public final int getPlayerCount() {
    return playerCount;
  }

  public final ConnectionMode getType() {
    return type;
  }

  public final int getPort() {
    return port;
  }

  public final String getTypeName() {
    return NetworkModes.shortName(type);
  }

  public final boolean hasExtra() {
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

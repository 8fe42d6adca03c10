/*
 * Holds one networked player's id, name, address, port, OS name and helicopter path, and converts
 * to and from PlayerAndHelicopterDescriptionMessage. setHelicopterPath splits an "&" segment out
 * of an incoming path into folder. Both message builders put that segment back before the
 * extension, so the stored path lacks it and the sent path has it. Each path change recomputes the
 * aircraft name from the path's file name.
 */
package app.net.session;

import Messages.PlayerAndHelicopterDescriptionMessage;

import java.net.InetAddress;

/**
 * A player's id, name, address and helicopter path.
 */
public final class PlayerDescriptor {
  private short id;
  private String playerName;
  private InetAddress inetAddress;
  private int port;
  private String helicopterPath;
  private String fileName;
  private String osName;
  private String folder;

  public PlayerDescriptor(short id, String playerName, InetAddress inetAddress, int port, String osName) {
    this.id = id;
    this.playerName = playerName;
    this.inetAddress = inetAddress;
    this.port = port;
    this.osName = osName;
    folder = "";
    fileName = null;
    helicopterPath = null;
  }

  public PlayerDescriptor(PlayerAndHelicopterDescriptionMessage msg) {
    this(msg.id, msg.playerName, msg.inetAddress, msg.port, msg.osName);
    setHelicopterPath(msg.helicopterPath);
  }

  public final void setHelicopterPath(String _helicopterPath) {
    // A null path clears helicopterPath and fileName but leaves folder as it was.
    if (_helicopterPath == null)
      helicopterPath = null;
    else {
      int i;

      // The part between "&" and the extension is kept apart as folder
      if ((i = _helicopterPath.indexOf("&")) >= 0) {
        int j = _helicopterPath.lastIndexOf(".");
        // Example: for "heli/Model&v2.xml", i is at "&" and j is at the last ".", which gives
        // helicopterPath "heli/Model.xml" and folder "&v2", with the "&" kept. A "&" with no later
        // "." makes these substring calls throw.
        helicopterPath = _helicopterPath.substring(0, i) + _helicopterPath.substring(j, _helicopterPath.length());
        folder = _helicopterPath.substring(i, j);
      } else {
        helicopterPath = _helicopterPath;
        folder = "";
      }
    }

    updateFileName(false);
  }

  /**
   * If the lookup fails, only a message is printed and the previous address stays.
   */
  public final void setAddress(String s) {
    try {
      inetAddress = InetAddress.getByName(s);
    } catch (Exception e) {
      System.out.println("Can't transform address string " + s);
    }
  }

  public final void setId(short _id) {
    id = _id;
  }

  /**
   * Example: "heli/Model.xml" with folder "&v2" becomes "heli/Model&v2.xml". Without any "." it
   * returns null, and that null becomes the message's path.
   */
  private String insertFolderIntoPath(String path) {
    int i;

    if ((i = path.lastIndexOf(".")) >= 0)
      return new String(path.substring(0, i) + folder + path.substring(i, path.length()));

    return null;
  }

  /**
   * Same as toMessage, except that the OS field pairs the local os.name property with the given
   * suffix instead of the stored osName.
   */
  public final PlayerAndHelicopterDescriptionMessage toMessageWithSuffix(String suffix) {
    PlayerAndHelicopterDescriptionMessage msg = new PlayerAndHelicopterDescriptionMessage();
    msg.id = id;
    msg.helicopterPath = helicopterPath;

    if (msg.helicopterPath != null)
      if (folder.length() > 0) // Insert folder into path
        msg.helicopterPath = insertFolderIntoPath(helicopterPath);

    msg.playerName = playerName;
    msg.inetAddress = inetAddress;
    msg.port = port;
    msg.osName = System.getProperty("os.name") + "::" + suffix;
    msg.password = SessionManager.getInstance().getPassword();
    msg.version = 4;
    msg.subversion = 1;
    msg.revision = 1203;
    return msg;
  }

  public final PlayerAndHelicopterDescriptionMessage toMessage() {
    PlayerAndHelicopterDescriptionMessage msg = new PlayerAndHelicopterDescriptionMessage();
    msg.id = id;
    msg.helicopterPath = helicopterPath;

    if (msg.helicopterPath != null)
      if (folder.length() > 0) // Insert folder into path
        msg.helicopterPath = insertFolderIntoPath(helicopterPath);

    msg.playerName = playerName;
    msg.inetAddress = inetAddress;
    msg.port = port;
    msg.osName = System.getProperty("os.name") + "::" + osName;
    msg.password = SessionManager.getInstance().getPassword();
    msg.version = 4;
    msg.subversion = 1;
    msg.revision = 1203;
    return msg;
  }

  /**
   * Takes the text after the last "/" and before the last ".", so "heli/Model.xml" gives "Model",
   * or "Loading Model" when loading is true. A file name with no "." makes substring throw.
   */
  private void updateFileName(boolean loading) {
    if (helicopterPath != null) {
      fileName = helicopterPath.substring(helicopterPath.lastIndexOf("/") + 1);
      fileName = fileName.substring(0, fileName.lastIndexOf("."));

      if (loading)
        fileName = "Loading " + fileName;

    } else {
      helicopterPath = null;
      fileName = null;
    }
  }

  /**
   * Passes preloadOnly on as the loading flag, which adds the "Loading " prefix.
   */
  public final void refreshName(boolean preloadOnly) {
    updateFileName(preloadOnly);
  }

  public final short getId() {
    return id;
  }

  public final String getAircraftName() {
    return fileName;
  }

  public final String getHelicopterPath() {
    return helicopterPath;
  }

  public final String getName() {
    return playerName;
  }

  public final InetAddress getAddress() {
    return inetAddress;
  }

  public final String getOsName() {
    return osName;
  }

  public final int getPort() {
    return port;
  }

  public final void setFolder(String _folder) {
    this.folder = _folder;
  }

  public final String getFolder() {
    return folder;
  }
}

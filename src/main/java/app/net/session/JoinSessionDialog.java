/*
 * Collects what is needed to join a network session: server address, port and connection mode,
 * plus the player's own port, name and password. The constructor asks a web service for the
 * machine's public address to prefill the address field, then downloads the running sessions into
 * a table; picking a row copies its address, port and mode into the form. Connect validates
 * through submitForm and closes the dialog only on success, after which the caller reads
 * isConnected and the getters.
 */
package app.net.session;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.ui.ErrorDialog;
import app.ui.UrlEncoder;
import app.i18n.LocaleManager;
import app.heli.core.main.MainWindow;

/**
 * JoinSessionDialog.java
 *
 * Connect dialog allows to connect with some IP/Port.
 */
public final class JoinSessionDialog extends JDialog implements ActionListener, WindowListener, ListSelectionListener {
    /**
     * Seven read-only columns, one row per entry in sessions.
     */
    private ReadOnlyTableModel tableModel;
    private String password;
    private String ip;
    private String playerName;
    private MainWindow owner;
    /**
     * True only after submitForm accepts every field; Cancel or closing the window leaves it
     * false.
     */
    private boolean connected;
    private JTextField ipField;
    private JTextField portField;
    private JTextField myPortField;
    private JTextField myNameField;
    private JLabel ipLabel;
    private JLabel portLabel;
    private JLabel myPortLabel;
    private JLabel myNameLabel;
    private JPanel sessionsPanel;
    private JPanel serverPanel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JButton connectButton;
    private JButton cancelButton;
    private JButton updateButton;
    private JScrollPane scrollPane;
    private ResourceBundle bundle;
    private JComboBox modeCombo;
    private JTable sessionTable;
    private JTextField passwordField;
    private JLabel passwordLabel;
    /**
     * Sessions from the last download, in the same order as the table rows, so a row index also
     * indexes this vector.
     */
    private Vector<ServerEntry> sessions;
    private int port;
    private int myPort;
    private ConnectionMode mode;

    public JoinSessionDialog(MainWindow owner) {
        super(owner);
        connected = false;
        this.owner = owner;
        bundle = LocaleManager.getInstance().getBundle();
        try {
            // Falls back to an empty address field when the lookup fails.
            ip = JoinSessionDialog.fetchPublicIp();
        } catch (Exception noip) {
            ip = "";
        }
        sessions = new Vector<ServerEntry>();
        setModal(true);
        ipField = new JTextField();
        ipField.setPreferredSize(new Dimension(200, 23));
        ipField.setText(ip);
        // The server port field starts at 1025; the player's own port starts blank, which
        // submitForm reads as 0.
        portField = new JTextField("1025");
        portField.setPreferredSize(new Dimension(50, 23));
        myPortField = new JTextField();
        myPortField.setPreferredSize(new Dimension(50, 23));
        ipLabel = new JLabel(bundle.getString("ip"));
        portLabel = new JLabel(bundle.getString("port"));
        myPortLabel = new JLabel(bundle.getString("myPort"));
        myNameLabel = new JLabel(bundle.getString("myName"));
        myNameField = new JTextField(owner.getProfile().getName());
        myNameField.setPreferredSize(new Dimension(200, 23));
        // The combo holds display texts, not enum values; submitForm maps the chosen text back
        // through parseMode, so the order here only decides the default, TCP/UDP client/server.
        String[] methods = new String[]{NetworkModes.describe(ConnectionMode.TCP_UDP_CLIENT_SERVER),
                NetworkModes.describe(ConnectionMode.TCP_CLIENT_SERVER),
                NetworkModes.describe(ConnectionMode.UDP_CLIENT_SERVER),
                NetworkModes.describe(ConnectionMode.TCP_UDP_PEER_TO_PEER)};
        modeCombo = new JComboBox(methods);
        modeCombo.setSelectedIndex(0);
        passwordLabel = new JLabel(bundle.getString("password"));
        passwordField = new JTextField();
        passwordField.setPreferredSize(new Dimension(200, 23));
        updateButton = new JButton(bundle.getString("updateList"));
        updateButton.setMinimumSize(new Dimension(140, 23));
        updateButton.setPreferredSize(new Dimension(140, 23));
        updateButton.addActionListener(this);
        connectButton = new JButton(bundle.getString("connect"));
        connectButton.setMinimumSize(new Dimension(140, 23));
        connectButton.setPreferredSize(new Dimension(140, 23));
        connectButton.addActionListener(this);
        cancelButton = new JButton(bundle.getString("buttonCancel"));
        cancelButton.setMinimumSize(new Dimension(140, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(this);
        serverPanel = new JPanel();
        serverPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("server")));
        serverPanel.add(ipLabel);
        serverPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        serverPanel.add(ipField);
        serverPanel.add(portLabel);
        serverPanel.add(portField);
        serverPanel.add(modeCombo);
        sessionsPanel = new JPanel();
        sessionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("currentSessions")));
        // Header order must match the column indexes used in loadSessions: name, airport, pilots,
        // address, port, mode, private.
        tableModel = new ReadOnlyTableModel(new String[]{
                bundle.getString("tableName"), bundle.getString("tableAirport"),
                bundle.getString("tablePilots"), bundle.getString("tableIP"),
                bundle.getString("tablePort"), bundle.getString("tableMode"), bundle.getString("tablePrivate")},
                0);
        sessionTable = new JTable(tableModel);
        sessionTable.getColumnModel().getColumn(0).setPreferredWidth(130);
        sessionTable.getColumnModel().getColumn(1).setPreferredWidth(130);
        sessionTable.getColumnModel().getColumn(2).setPreferredWidth(70);
        sessionTable.getColumnModel().getColumn(3).setPreferredWidth(130);
        sessionTable.getColumnModel().getColumn(4).setPreferredWidth(70);
        sessionTable.getColumnModel().getColumn(5).setPreferredWidth(70);
        sessionTable.getColumnModel().getColumn(6).setPreferredWidth(70);
        sessionTable.setCellSelectionEnabled(false);
        sessionTable.setColumnSelectionAllowed(false);
        sessionTable.setRowSelectionAllowed(true);
        // Single-row selection drives valueChanged, which copies the chosen row into the form.
        sessionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sessionTable.getSelectionModel().addListSelectionListener(this);
        scrollPane = new JScrollPane(sessionTable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(530, 180));
        sessionsPanel.add(scrollPane);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        JPanel nameAdressPanel = new JPanel();
        nameAdressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        nameAdressPanel.add(myNameLabel);
        nameAdressPanel.add(myNameField);
        nameAdressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        nameAdressPanel.add(myPortLabel);
        nameAdressPanel.add(myPortField);
        mainPanel.add(sessionsPanel);
        mainPanel.add(serverPanel);
        JPanel pass = new JPanel();
        pass.setLayout(new FlowLayout(FlowLayout.LEFT));
        pass.add(passwordLabel);
        pass.add(passwordField);
        JPanel clientcomputer = new JPanel();
        clientcomputer.setBorder(BorderFactory.createTitledBorder(bundle.getString("clientYourComputer")));
        clientcomputer.setLayout(new BoxLayout(clientcomputer, BoxLayout.Y_AXIS));
        clientcomputer.add(nameAdressPanel);
        clientcomputer.add(pass);
        mainPanel.add(clientcomputer);
        buttonPanel = new JPanel();
        buttonPanel.add(connectButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(updateButton);
        getContentPane().add(mainPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        setTitle(bundle.getString("joinSession"));
        addWindowListener(this);
        Point point = owner.getLocation();
        Dimension dimension = owner.getPreferredSize();
        // The setLocation call right after overrides this, centering on the owner's location and
        // preferred size.
        setLocationRelativeTo(owner);
        setLocation(point.x + dimension.width / 2 - getPreferredSize().width / 2, point.y + dimension.height / 2
                - getPreferredSize().height / 2);
        // The list is fetched while constructing, so opening the dialog waits on the network
        // request.
        loadSessions();
        getRootPane().setDefaultButton(connectButton);
        pack();
    }

    /**
     * Replaces sessions with a fresh download, one ServerEntry per response line, then rewrites
     * the table to match. If the stream cannot be opened the panel is disabled and the method
     * returns with sessions empty. Unparseable lines are skipped and a read error keeps what was
     * read so far; for example three lines of which the second is malformed give two rows.
     */
    private void loadSessions() {
        BufferedReader in = null;
        sessions.removeAllElements();

        try {
            URL url = new URL(UrlEncoder.service("http://flightsim.example/sessions/sessions.php"));
            in = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (Exception e) {
            sessionsPanel.setEnabled(false);
            return;
        }
        try {
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                try {
                    ServerEntry server = new ServerEntry(inputLine);
                    sessions.add(server);
                } catch (Exception e) {
                    // lines that cannot be parsed are skipped
                }
            }
        } catch (Exception e) {
            // keep the sessions read so far
        }
        // The row count follows sessions, keeping row i and sessions.get(i) in step.
        int numRows = sessions.size();

        tableModel.setNumRows(numRows);
        for (int i = 0; i < numRows; ++i) {
            tableModel.setValueAt(sessions.get(i).getName(), i, 0);
            tableModel.setValueAt(sessions.get(i).getAirport(), i, 1);
            tableModel.setValueAt(sessions.get(i).getPilotCount(), i, 2);
            tableModel.setValueAt(sessions.get(i).getAddress(), i, 3);
            tableModel.setValueAt(sessions.get(i).getPort(), i, 4);
            tableModel.setValueAt(sessions.get(i).getTypeName(), i, 5);
            tableModel.setValueAt(sessions.get(i).isPrivate() ? "yes" : "no", i, 6);
        }

        try {
            in.close();
        } catch (Exception e) {
        }
        // The panel is re-enabled only when at least one session arrived.
        if (numRows > 0) {
            sessionsPanel.setEnabled(true);
        }
    }

    /**
     * Ignores events with no selection (row -1) or a row beyond the current list.
     */
    public final void valueChanged(ListSelectionEvent event) {
        int i;
        if ((i = this.sessionTable.getSelectedRow()) < 0 || i >= this.sessions.size()) {
            return;
        }
        this.ipField.setText(this.sessions.get(i).getAddress());
        this.portField.setText(String.valueOf(this.sessions.get(i).getPort()));
        // Selects the combo entry by its text, which works because the combo was filled with the
        // same describe texts.
        this.modeCombo.setSelectedItem(NetworkModes.describe(this.sessions.get(i).getType()));
    }

    /**
     * Validates the form in order and stops at the first problem with an error dialog, returning
     * false: server port 1 to 65535, own port blank (read as 0) or 0 to 65535, name non-empty. The
     * name is saved to the profile before the password check, so it is kept even if that check
     * fails.
     */
    private boolean submitForm() {
        ip = ipField.getText().trim();
        try {
            port = Integer.parseInt(portField.getText());
        } catch (Exception portno) {
            new ErrorDialog(owner, "Invalid port of server");
            return false;
        }
        // Zero and negative ports are rejected as well as values above 65535, the largest TCP/UDP
        // port.
        if (port <= 0 || port > 65535) {
            new ErrorDialog(owner, "Invalid port of server");
            return false;
        }
        myPort = 0;
        // Mode is parsed before the own-port check, so it is set even when a later check fails.
        mode = NetworkModes.parseMode((String) modeCombo.getSelectedItem());
        if (!myPortField.getText().trim().equals("")) {
            try {
                myPort = Integer.parseInt(myPortField.getText());
            } catch (Exception portno) {
                new ErrorDialog(owner, bundle.getString("invalidPortOfClient"));
                return false;
            }
            if (myPort < 0 || myPort > 65535) {
                new ErrorDialog(owner, bundle.getString("invalidPortOfClient"));
                return false;
            }
        }
        // Trimmed, so a name of only spaces counts as empty.
        playerName = myNameField.getText().trim();
        if (playerName.equals("")) {
            new ErrorDialog(owner, bundle.getString("nameRequired"));
            return false;
        }
        owner.getProfile().setName(playerName);
        password = passwordField.getText().trim();
        boolean passwordcorrect = true;

        for (int i = 0; i < sessions.size(); ++i) {
            if (sessions.get(i).getPort() == port
                    && sessions.get(i).getAddress().equals(ip)
                    && sessions.get(i).isPrivate()
                    && password.length() == 0) {
                passwordcorrect = false;
                break;
            }
        }
        if (!passwordcorrect) {
            new ErrorDialog(owner, bundle.getString("wrongPassword"));
            return false;
        }
        // Set last, so it is true only when every check passed.
        connected = true;
        return true;
    }

    public final void actionPerformed(ActionEvent event) {
        // Cancel closes without touching connected; Connect closes only if submitForm succeeds;
        // Update downloads the list again and leaves the dialog open.
        if (event.getSource() == this.cancelButton) {
            this.dispose();
            return;
        }
        if (event.getSource() == this.connectButton) {
            if (this.submitForm()) {
                this.dispose();
            }
            return;
        }
        if (event.getSource() == this.updateButton) {
            this.loadSessions();
        }
    }

    /**
     * Before submitForm runs, this holds the looked-up public address or an empty string.
     */
    public final String getIp() {
        return ip;
    }

    /**
     * Null until submitForm reaches the mode parse.
     */
    public final ConnectionMode getMode() {
        return mode;
    }

    public final int getPort() {
        return port;
    }

    public final int getMyPort() {
        return myPort;
    }

    public final String getPlayerName() {
        return playerName;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final String getPassword() {
        return password;
    }

    /**
     * Window callbacks are empty; closing by the title bar leaves connected false, like Cancel.
     */
    public final void windowActivated(WindowEvent event) {
    }

    public final void windowClosed(WindowEvent event) {
    }

    public final void windowClosing(WindowEvent event) {
    }

    public final void windowDeactivated(WindowEvent event) {
    }

    public final void windowDeiconified(WindowEvent event) {
    }

    public final void windowIconified(WindowEvent event) {
    }

    public final void windowOpened(WindowEvent event) {
    }

    /**
     * Returns the first line of the service's reply, or an empty string on any failure, so callers
     * see no exception; a reply with no lines gives null from readLine.
     */
    static String fetchPublicIp() {
        try {
            URL url = new URL(UrlEncoder.service("http://version.flightsim.example/myip.php"));
            URLConnection urlcon = url.openConnection();
            // try-with-resources closes the reader even when readLine throws.
            try (java.io.BufferedReader buf = new java.io.BufferedReader(new java.io.InputStreamReader(urlcon.getInputStream()))) {
                return buf.readLine();
            }
        } catch (Exception e) {
            return "";
        }

    }
}

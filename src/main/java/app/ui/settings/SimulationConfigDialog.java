/*
 * Builds a two-by-two grid of titled panels whose rows each pair a localized label with a check
 * box, combo box or text field preset from the ViewSettings singleton, and puts OK and Cancel in a
 * third row spanning both columns. The helpers panel, row, check and field place every component.
 * The controls are read back only when OK is pressed, which writes every value in one call, and
 * both buttons dispose the dialog.
 */
package app.ui.settings;

import app.heli.config.DisplayModeList;
import app.heli.config.ViewSettings;
import app.i18n.LocaleManager;
import app.ui.ErrorDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.FSAA;
import org.xith3d.render.config.OpenGLLayer;

/**
 * Modal dialog over the simulation and graphics options of ViewSettings. OK stores them all
 * through ViewSettings.save; a number that does not parse shows an error and its default is
 * stored.
 */
public final class SimulationConfigDialog extends JDialog implements ActionListener
{
    /**
     * Localized texts for titles, labels and buttons; it is set before any helper runs, since
     * panel and row look their keys up in it.
     */
    private ResourceBundle bundle;

    /**
     * The screen's display modes; combo index i shows mode i, which is how OK maps the selection
     * back to a mode.
     */
    private DisplayModeList modes;

    private JComboBox displayModeCombo;
    /**
     * Holds FsaaHolder wrappers, not FSAA values, so OK casts the selected item back.
     */
    private JComboBox antialiasingCombo;

    private JTextField maxFpsField;
    /**
     * Parsed by readInt with a default of 30; the contact points field below uses a default of
     * 300.
     */
    private JTextField octreeSizeField;
    private JTextField contactPointsField;

    /**
     * One check box per boolean option, each passed to ViewSettings.save at its own position.
     */
    private JCheckBox vsyncCheck;
    private JCheckBox displayListCheck;
    private JCheckBox vbosCheck;
    private JCheckBox hideMouseCheck;
    private JCheckBox screenSaverCheck;
    private JCheckBox easyCollisionCheck;
    private JCheckBox superEasyCollisionCheck;
    private JCheckBox easyThrustCheck;
    private JCheckBox resetAsCrashCheck;
    private JCheckBox showTimerCheck;
    private JCheckBox elasticPitchCheck;
    private JCheckBox elasticCyclicCheck;
    private JCheckBox bladeNormalsCheck;
    private JCheckBox smokeOwnCheck;
    private JCheckBox smokeVideoCheck;
    private JCheckBox smokeRemoteCheck;
    private JCheckBox ambientSoundCheck;
    private JCheckBox noSafetyZoneCheck;
    private JCheckBox onlineCrashCheck;

    private JButton okButton;
    private JButton cancelButton;

    public SimulationConfigDialog(Frame parent)
    {
        super(parent);
        // Loaded first because panel() and row() below read it.
        bundle = LocaleManager.getInstance().getBundle();
        setTitle(bundle.getString("simulationSetup"));
        setModal(true);
        getContentPane().setLayout(new GridBagLayout());
        final ViewSettings settings = ViewSettings.getInstance();

        // Panels sit at grid cells graphics (0,0), simulation (1,0), smoke and sound (0,1) and
        // online (1,1), leaving row 2 for the buttons.
        final JPanel graphicsPanel = panel("graphics", 0, 0);
        // The display modes of the screen; the stored one, or the nearest, is selected.
        modes = new DisplayModeList(OpenGLLayer.SWING);
        displayModeCombo = new JComboBox();
        for (int i = 0; i < modes.getModeCount(); i++)
        {
            displayModeCombo.addItem(modes.getModeName(i));
        }
        // With no modes the combo stays empty with selected index -1, which OK treats as keeping
        // the stored resolution, depth and frequency.
        if (modes.getModeCount() > 0)
        {
            modes.selectBestMode(settings.getResolution()[0], settings.getResolution()[1], settings.getBpp(), settings.getFrequency());
            // The list's selected index is the one selectBestMode picked, and it lines up with the
            // combo because items were added in the list's order.
            displayModeCombo.setSelectedIndex(modes.getSelectedIndex());
        }
        row(graphicsPanel, "displayMode", displayModeCombo);
        antialiasingCombo = new JComboBox();
        for (FSAA fsaa : FSAA.values())
        {
            final FsaaHolder holder = new FsaaHolder(fsaa);
            antialiasingCombo.addItem(holder);
            // The stored setting is matched by identity. If nothing matches, the combo keeps the
            // first item added as its selection.
            if (fsaa == settings.getAntialiasing())
            {
                antialiasingCombo.setSelectedItem(holder);
            }
        }
        row(graphicsPanel, "antialiasing", antialiasingCombo);
        vsyncCheck = check(graphicsPanel, "vsync", settings.isVsync());
        maxFpsField = field(graphicsPanel, "maxFps", settings.getMaxFps());
        displayListCheck = check(graphicsPanel, "displayLists", settings.isDisplayListEnabled());
        vbosCheck = check(graphicsPanel, "vbos", settings.isVBOsEnabled());
        hideMouseCheck = check(graphicsPanel, "hideMouse", settings.isHideMouse());
        screenSaverCheck = check(graphicsPanel, "deactivateScreenSaver", settings.isDeactivateScreenSaver());

        final JPanel simulationPanel = panel("simulation", 1, 0);
        easyCollisionCheck = check(simulationPanel, "easyCollision", settings.isEasyCollision());
        superEasyCollisionCheck = check(simulationPanel, "superEasyCollision", settings.isSuperEasyCollision());
        easyThrustCheck = check(simulationPanel, "easyThrust", settings.isEasyThrust());
        resetAsCrashCheck = check(simulationPanel, "resetAsCrash", settings.isResetAsCrash());
        showTimerCheck = check(simulationPanel, "showTimer", settings.isShowTimer());
        // Numbers become text for the field. OK parses them back.
        octreeSizeField = field(simulationPanel, "octreeSize", "" + settings.getOctreeSize());
        contactPointsField = field(simulationPanel, "maxContactPoints", "" + settings.getMaxContactPoints());
        elasticPitchCheck = check(simulationPanel, "elasticBladesPitch", settings.isUseElasticBladesPitch());
        elasticCyclicCheck = check(simulationPanel, "elasticBladesCyclic", settings.isUseElasticBladesCyclic());
        bladeNormalsCheck = check(simulationPanel, "dynamicBladeNormals", settings.isUseDynamicBladeNormals());

        final JPanel smokePanel = panel("smokeAndSound", 0, 1);
        smokeOwnCheck = check(smokePanel, "smokeOnOwnHeli", settings.isSmokeOnOwnHeli());
        smokeVideoCheck = check(smokePanel, "smokeOnVideoHeli", settings.isSmokeOnVideoHeli());
        smokeRemoteCheck = check(smokePanel, "smokeOnRemoteHeli", settings.isSmokeOnRemoteHeli());
        ambientSoundCheck = check(smokePanel, "ambientSound", settings.isUseAmbientSound());

        final JPanel onlinePanel = panel("online", 1, 1);
        noSafetyZoneCheck = check(onlinePanel, "noSafetyZone", settings.isNoSafetyZone());
        onlineCrashCheck = check(onlinePanel, "onlineCrash", settings.isOnlineCrash());

        okButton = new JButton(bundle.getString("buttonOK"));
        okButton.setPreferredSize(new Dimension(140, 23));
        okButton.addActionListener(this);
        cancelButton = new JButton(bundle.getString("buttonCancel"));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(this);

        final JPanel buttonPanel = new JPanel();
        ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        final GridBagConstraints buttons = ZoomSettingsPanel.gridConstraints(0, 2);
        // Spanning two columns puts the buttons under both panel columns.
        buttons.gridwidth = 2;
        add(buttonPanel, buttons);
        // Enter in any field presses OK.
        getRootPane().setDefaultButton(okButton);

        pack();
        // The dialog is only built and positioned here. The caller makes it visible, and being
        // modal that call blocks until a button disposes it.
        setLocationRelativeTo(parent);
    }

    /**
     * A titled panel at this place of the dialog's grid.
     */
    private JPanel panel(String title, int x, int y)
    {
        // Each panel has its own GridBagLayout, so row numbers count per panel and start at 0.
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(bundle.getString(title)));
        add(panel, ZoomSettingsPanel.gridConstraints(x, y));
        return panel;
    }

    /**
     * Adds a labelled component as the panel's next row: the label in column 0, the component in
     * column 1.
     */
    private void row(JPanel panel, String label, Component component)
    {
        // Each row adds exactly two components, so half the count is the next free row. After
        // three rows the count is 6 and y is 3. Anything added to a panel other than through this
        // method would shift the rows.
        final int y = panel.getComponentCount() / 2;
        panel.add(new JLabel(bundle.getString(label)), ZoomSettingsPanel.gridConstraints(0, y));
        panel.add(component, ZoomSettingsPanel.gridConstraints(1, y));
    }

    private JCheckBox check(JPanel panel, String label, boolean selected)
    {
        final JCheckBox check = new JCheckBox();
        check.setSelected(selected);
        row(panel, label, check);
        return check;
    }

    private JTextField field(JPanel panel, String label, String text)
    {
        final JTextField field = new JTextField(text);
        // The fixed preferred size keeps numeric fields narrow regardless of their text.
        field.setPreferredSize(new Dimension(80, 20));
        row(panel, label, field);
        return field;
    }

    /**
     * "unlimited" (any case) or a whole number; anything else shows an error and gives
     * "unlimited", as does 0, which ViewSettings reads as unlimited.
     */
    private String readMaxFps()
    {
        // Trimmed and compared ignoring case, so " Unlimited " also gives "unlimited".
        if (maxFpsField.getText().trim().equalsIgnoreCase("unlimited"))
        {
            return "unlimited";
        }
        // Examples: "60" gives "60", "0" gives "unlimited", and "abc" shows an error, gives 0,
        // then "unlimited". Negative numbers pass through unchanged.
        final int fps = readInt(maxFpsField, 0);
        return (fps == 0) ? "unlimited" : "" + fps;
    }

    /**
     * The field's whole number; text that does not parse shows an error and gives the default.
     */
    private int readInt(JTextField field, int defaultValue)
    {
        try
        {
            // Trimming lets " 45 " parse as 45. Text beyond int range also throws and falls back
            // to the default.
            return Integer.parseInt(field.getText().trim());
        }
        catch (NumberFormatException e)
        {
            // ErrorDialog is modal, so the default is returned only after the message is
            // dismissed. The message shows the untrimmed text followed by the localized "notVari"
            // text.
            new ErrorDialog(this, "\"" + field.getText() + " " + bundle.getString("notVari"));
            return defaultValue;
        }
    }

    public final void actionPerformed(ActionEvent event)
    {
        // Sources are compared by identity against the two buttons.
        if (event.getSource() == okButton)
        {
            final ViewSettings settings = ViewSettings.getInstance();
            int[] resolution = settings.getResolution();
            int bpp = settings.getBpp();
            int frequency = settings.getFrequency();
            // Keeps the stored display values when no mode is selected (index -1).
            if (displayModeCombo.getSelectedIndex() >= 0)
            {
                // The combo index doubles as the index into modes, because both were filled in the
                // same order.
                final DisplayMode mode = modes.getMode(displayModeCombo.getSelectedIndex());
                resolution = new int[] {mode.getWidth(), mode.getHeight()};
                bpp = mode.getBPP();
                frequency = mode.getFrequency();
            }
            // Arguments are positional, in the order of ViewSettings.save.
            settings.save(resolution, bpp, frequency, ((FsaaHolder) antialiasingCombo.getSelectedItem()).getFsaa(),
                    vsyncCheck.isSelected(), readMaxFps(), displayListCheck.isSelected(), vbosCheck.isSelected(),
                    easyCollisionCheck.isSelected(), superEasyCollisionCheck.isSelected(), easyThrustCheck.isSelected(),
                    readInt(octreeSizeField, 30), readInt(contactPointsField, 300), showTimerCheck.isSelected(),
                    resetAsCrashCheck.isSelected(), smokeOwnCheck.isSelected(), smokeVideoCheck.isSelected(),
                    smokeRemoteCheck.isSelected(), noSafetyZoneCheck.isSelected(), onlineCrashCheck.isSelected(),
                    ambientSoundCheck.isSelected(), elasticPitchCheck.isSelected(), elasticCyclicCheck.isSelected(),
                    bladeNormalsCheck.isSelected(), hideMouseCheck.isSelected(), screenSaverCheck.isSelected());
            // readMaxFps and the two readInt calls run while the arguments are evaluated left to
            // right. Any error dialogs therefore appear in that order before save runs, and the
            // dialog closes only after save returns.
            dispose();
        }
        else if (event.getSource() == cancelButton)
        {
            // Cancel closes without reading any control, so nothing is stored.
            dispose();
        }
    }
}

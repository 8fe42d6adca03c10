/*
 * Builds the first-person-view section of the camera settings: an on/off box, a mode list and a
 * distance list in a two-column label-and-control grid. Mode and distance are exchanged as
 * integers rather than as list entries. The mode is the list index shifted down by one, and the
 * distance is ten times the metre value shown on the label. setDistance and getDistance map
 * between those integers and list positions with matching switch tables. Both use 35, shown as
 * "3.5 m", for any value they do not know.
 */
package app.ui.settings;

import app.i18n.LocaleManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FpvPanel extends JPanel {
    private ResourceBundle messages = LocaleManager.getInstance().getBundle();
    private JLabel fpvLabel;
    private JLabel modeLabel;
    private JLabel distanceLabel;
    protected JCheckBox fpvCheckBox;
    private JComboBox modeCombo;
    private JComboBox distanceCombo;

    FpvPanel() {
        setBorder(BorderFactory.createTitledBorder(messages.getString("fpvBorder")));
        setLayout(new GridBagLayout());
        fpvLabel = new JLabel(messages.getString("fpv"));
        modeLabel = new JLabel(messages.getString("fpvMode"));
        distanceLabel = new JLabel(messages.getString("fpvDistance"));
        fpvCheckBox = new JCheckBox();
        // setFpvMode and getFpvMode depend on this order, because they turn mode numbers into
        // positions by adding or subtracting one.
        modeCombo = new JComboBox(new String[] {messages.getString("fpvModePilot"), messages.getString("fpvModeRigid"), messages.getString("fpvModeFlexible"), messages.getString("fpvModeGround")});
        modeCombo.setPreferredSize(new Dimension(130, 30));
        // Each label's position has to match the switch tables below, which use ten times the
        // shown metres: "2.0 m" is 20 and "12.5 m" is 125.
        distanceCombo = new JComboBox(new String[] {"2.0 m", "2.5 m", "3.0 m", "3.5 m", "4.0 m", "5 m", "6 m", "7.5 m", "10 m", "12.5 m", "15 m", "17.5 m", "20 m"});
        distanceCombo.setPreferredSize(new Dimension(130, 30));
        add(fpvLabel, makeConstraints(0, 0));
        add(fpvCheckBox, makeConstraints(1, 0));
        add(modeLabel, makeConstraints(0, 1));
        add(modeCombo, makeConstraints(1, 1));
        add(distanceLabel, makeConstraints(0, 2));
        add(distanceCombo, makeConstraints(1, 2));
    }

    private static GridBagConstraints makeConstraints(int colNr, int rowNr) {
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = colNr;
        c.gridy = rowNr;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        return c;
    }

    /**
     * Mode numbers run one below list positions, so -1 selects the first entry and 2 selects the
     * last of the four.
     */
    public final void setFpvMode(int index) {
        modeCombo.setSelectedIndex(index + 1);
    }

    public final int getFpvMode() {
        return modeCombo.getSelectedIndex() - 1;
    }

    /**
     * Maps a distance in tenths of a metre to its list position: 75 selects "7.5 m". Any value not
     * listed keeps the starting index 3, which is "3.5 m".
     */
    public final void setDistance(int dist) {
        int ind = 3;

        switch (dist) {
        case 20:
            ind = 0;
            break;
        case 25:
            ind = 1;
            break;
        case 30:
            ind = 2;
            break;
        case 35:
            ind = 3;
            break;
        case 40:
            ind = 4;
            break;
        case 50:
            ind = 5;
            break;
        case 60:
            ind = 6;
            break;
        case 75:
            ind = 7;
            break;
        case 100:
            ind = 8;
            break;
        case 125:
            ind = 9;
            break;
        case 150:
            ind = 10;
            break;
        case 175:
            ind = 11;
            break;
        case 200:
            ind = 12;
            break;
        }
        distanceCombo.setSelectedIndex(ind);
    }

    /**
     * The inverse of setDistance: position 9 returns 125. The default branch returns 35, the same
     * value setDistance falls back to.
     */
    public final int getDistance() {
        switch (distanceCombo.getSelectedIndex()) {
        case 0:
            return 20;
        case 1:
            return 25;
        case 2:
            return 30;
        case 3:
            return 35;
        case 4:
            return 40;
        case 5:
            return 50;
        case 6:
            return 60;
        case 7:
            return 75;
        case 8:
            return 100;
        case 9:
            return 125;
        case 10:
            return 150;
        case 11:
            return 175;
        case 12:
            return 200;
        default:
            return 35;
        }
    }
}

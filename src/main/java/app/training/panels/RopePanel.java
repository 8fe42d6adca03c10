/*
 * Shows the balloon altitude and rope kind as two labelled drop-down lists, laid out with
 * LayoutPanel's grid constraints. Their selected indexes are handed out unchanged as the altitude
 * level and the stack mode. The texts come from the locale bundle and are rebuilt on each locale
 * change.
 */
package app.training.panels;

import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.LocaleListener;
import app.i18n.LocaleManager;

/**
 * Balloon rope panel: the altitude the balloons float at, which is their ropes' length, and how
 * flexible the ropes are.
 */
public final class RopePanel extends JPanel implements LocaleListener {
   private JLabel altitudeLabel;
   private JLabel ropeLabel;
   private JComboBox altitudeBox;
   private JComboBox ropeBox;
   private ResourceBundle bundle;

   /**
    * Follows the same order as LayoutPanel: listen for locale changes, create the components, fill
    * them, then place altitude in row 0 and rope kind in row 1.
    */
   RopePanel() {
      LocaleManager.getInstance().addListener(this);
      this.setLayout(new GridBagLayout());
      this.altitudeLabel = new JLabel();
      this.ropeLabel = new JLabel();
      this.altitudeBox = new JComboBox();
      this.ropeBox = new JComboBox();
      this.updateLabels();
      this.add(this.altitudeLabel, LayoutPanel.createConstraints(0, 0));
      this.add(this.altitudeBox, LayoutPanel.createConstraints(1, 0));
      this.add(this.ropeLabel, LayoutPanel.createConstraints(0, 1));
      this.add(this.ropeBox, LayoutPanel.createConstraints(1, 1));
   }

   /**
    * Runs again on locale change. The new models select their first items. The altitudes after
    * "random" are the levels 1 to 5.
    */
   private void updateLabels() {
      this.bundle = LocaleManager.getInstance().getBundle();
      this.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("ropeDetails")));
      this.altitudeLabel.setText(this.bundle.getString("altitude"));
      this.ropeLabel.setText(this.bundle.getString("ropeKind"));
      // Heights step by 0.25 m, so level 1 is 0.5 m and level 5 is 1.5 m.
      String[] altitudes = new String[]{this.bundle.getString("altitudeRandom"), "0.5 m", "0.75 m", "1 m", "1.25 m", "1.5 m"};
      this.altitudeBox.setModel(new DefaultComboBoxModel(altitudes));
      String[] ropes = new String[]{this.bundle.getString("ropeKindList0"), this.bundle.getString("ropeKindList1"), this.bundle.getString("ropeKindList2")};
      this.ropeBox.setModel(new DefaultComboBoxModel(ropes));
   }

   protected final int getAltitudeLevel() {
      // Returns 0 for random or a level from 1 to 5, with no conversion.
      return this.altitudeBox.getSelectedIndex();
   }

   protected final int getStackMode() {
      // Returns the rope kind's index 0 to 2, which TrainingDialog stores and reads back as the
      // stack mode.
      return this.ropeBox.getSelectedIndex();
   }

   protected final void setAltitudeLevel(int level) {
      // The level is used directly as the index, with no offset as in LayoutPanel's size list.
      this.altitudeBox.setSelectedIndex(level);
   }

   protected final void setStackMode(int mode) {
      this.ropeBox.setSelectedIndex(mode);
   }

   public final void onLocaleChanged() {
      this.updateLabels();
   }
}

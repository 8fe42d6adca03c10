/*
 * Builds a titled Swing panel with three choices for rope heliports: how many (0 to 3), the
 * spacing, and the heliport type. The labels come from the locale bundle at construction and on
 * each locale change, while the lists themselves are fixed text. The getters expose the selected
 * indices, and getSpacing turns the selected spacing text into a float.
 */
package app.training.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.LocaleListener;
import app.i18n.LocaleManager;

public final class RopeHeliportPanel extends JPanel implements LocaleListener {
   private JLabel heliportTypeLabel;
   private JLabel numberLabel;
   private JLabel positionLabel;
   private JComboBox sizeBox;
   private JComboBox countBox;
   private JComboBox spacingBox;
   private ResourceBundle bundle;

   RopeHeliportPanel() {
      LocaleManager.getInstance().addListener(this);
      this.setLayout(new GridBagLayout());
      this.heliportTypeLabel = new JLabel();
      this.numberLabel = new JLabel();
      this.positionLabel = new JLabel();
      this.sizeBox = new JComboBox();
      this.countBox = new JComboBox();
      this.spacingBox = new JComboBox();
      this.updateLabels();
      this.add(this.numberLabel, createConstraints(0, 0));
      this.add(this.countBox, createConstraints(1, 0));
      this.add(this.positionLabel, createConstraints(0, 1));
      this.add(this.spacingBox, createConstraints(1, 1));
      this.add(this.heliportTypeLabel, createConstraints(0, 2));
      this.add(this.sizeBox, createConstraints(1, 2));
      // Only the count and type boxes get a fixed preferred size of 100 by 24.
      this.countBox.setPreferredSize(new Dimension(100, 24));
      this.sizeBox.setPreferredSize(new Dimension(100, 24));
      // Defaults: 2 heliports, spacing 1.5, and the first type.
      this.countBox.setSelectedIndex(2);
      this.spacingBox.setSelectedIndex(1);
      this.sizeBox.setSelectedIndex(0);
   }

   private void updateLabels() {
      this.bundle = LocaleManager.getInstance().getBundle();
      this.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("ropeHeliportDetails")));
      this.heliportTypeLabel.setText(this.bundle.getString("heliportType"));
      this.numberLabel.setText(this.bundle.getString("numberHeliports"));
      this.positionLabel.setText(this.bundle.getString("positionStretch"));
      // Size and spacing entries are fixed text, not looked up in the bundle.
      String[] options = new String[]{"1.5 m", "2 m"};
      this.sizeBox.setModel(new DefaultComboBoxModel(options));
      options = new String[]{"1", "1.5", "2", "2.5", "3"};
      this.spacingBox.setModel(new DefaultComboBoxModel(options));
      DefaultComboBoxModel model = new DefaultComboBoxModel();

      // The count box holds the Integers 0 to 3, so its selected index equals the count.
      for(int i = 0; i <= 3; ++i) {
         model.addElement(i);
      }

      // Replacing the models moves each box to its first entry, so a locale change resets the
      // choices.
      this.countBox.setModel(model);
   }

   private static GridBagConstraints createConstraints(int gridx, int gridy) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.anchor = GridBagConstraints.LINE_START;
      // Wider side insets than the other panels.
      constraints.insets = new Insets(5, 20, 5, 20);
      // Each cell fills its whole grid area in both directions.
      constraints.fill = GridBagConstraints.BOTH;
      return constraints;
   }

   protected final int getSizeIndex() {
      return this.sizeBox.getSelectedIndex();
   }

   protected final int getCountIndex() {
      return this.countBox.getSelectedIndex();
   }

   protected final int getSpacingIndex() {
      return this.spacingBox.getSelectedIndex();
   }

   protected final float getSpacing() {
      // Parses the selected text, so "2.5" gives 2.5; this relies on every spacing entry being a
      // plain number.
      return Float.parseFloat((String)this.spacingBox.getSelectedItem());
   }

   protected final void setCountIndex(int index) {
      this.countBox.setSelectedIndex(index);
   }

   protected final void setSizeIndex(int index) {
      this.sizeBox.setSelectedIndex(index);
   }

   protected final void setSpacingIndex(int index) {
      this.spacingBox.setSelectedIndex(index);
   }

   public final void onLocaleChanged() {
      this.updateLabels();
   }
}

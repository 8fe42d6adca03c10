/*
 * Shows three balloon layout choices as labelled drop-down lists in a two-column grid, and
 * converts each selected index into the value the training dialog stores, and back through the
 * setters. The texts come from the locale bundle and are rebuilt on each locale change, so any
 * selection made before a change is lost unless it is set again.
 */
package app.training.panels;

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

/**
 * Balloon layout panel: how many balloons, their size and the radius of their ring.
 */
public final class LayoutPanel extends JPanel implements LocaleListener {
   private JLabel countLabel;
   private JLabel sizeLabel;
   private JLabel radiusLabel;
   private JComboBox countBox;
   private JComboBox sizeBox;
   private JComboBox radiusBox;
   private ResourceBundle bundle;

   /**
    * Registers for locale changes, then creates empty components so updateLabels can fill them
    * before they are placed: labels in column 0, boxes in column 1, with rows 0 to 2 for count,
    * size and radius.
    */
   LayoutPanel() {
      LocaleManager.getInstance().addListener(this);
      this.setLayout(new GridBagLayout());
      this.countLabel = new JLabel();
      this.sizeLabel = new JLabel();
      this.radiusLabel = new JLabel();
      this.countBox = new JComboBox();
      this.sizeBox = new JComboBox();
      this.radiusBox = new JComboBox();
      this.updateLabels();
      this.add(this.countLabel, createConstraints(0, 0));
      this.add(this.countBox, createConstraints(1, 0));
      this.add(this.sizeLabel, createConstraints(0, 1));
      this.add(this.sizeBox, createConstraints(1, 1));
      this.add(this.radiusLabel, createConstraints(0, 2));
      this.add(this.radiusBox, createConstraints(1, 2));
   }

   /**
    * Runs again on locale change. The new models select their first items.
    */
   private void updateLabels() {
      this.bundle = LocaleManager.getInstance().getBundle();
      this.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("layoutDetails")));
      this.countLabel.setText(this.bundle.getString("balloonCount"));
      this.sizeLabel.setText(this.bundle.getString("balloonSize"));
      this.radiusLabel.setText(this.bundle.getString("ringRadius"));
      DefaultComboBoxModel model = new DefaultComboBoxModel();

      // Counts 1 to 10 sit at indexes 0 to 9, which is why getBalloonCount adds one.
      for(int i = 1; i <= 10; ++i) {
         model.addElement(i);
      }

      this.countBox.setModel(model);
      // Three localized random entries take indexes 0 to 2, and the fixed sizes 1 to 5 take
      // indexes 3 to 7.
      String[] sizes = new String[]{this.bundle.getString("balloonSizeList0"), this.bundle.getString("balloonSizeList1"), this.bundle.getString("balloonSizeList2"), "1", "2", "3", "4", "5"};
      this.sizeBox.setModel(new DefaultComboBoxModel(sizes));
      model = new DefaultComboBoxModel();

      // The ring's radius is 2 m more than the radius chosen by index.
      for(int i = 0; i <= 8; ++i) {
         // The addition runs before the concatenation, so index 0 reads "2 m" and index 8 reads
         // "10 m".
         model.addElement(2 + i + " m");
      }

      this.radiusBox.setModel(model);
   }

   /**
    * A cell of the grid, its component at the line's start; RopePanel lays out its rows with it too.
    */
   static GridBagConstraints createConstraints(int gridx, int gridy) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.anchor = GridBagConstraints.LINE_START;
      // Leaves 5 pixels above and below each component and 2 at each side.
      constraints.insets = new Insets(5, 2, 5, 2);
      return constraints;
   }

   protected final int getBalloonCount() {
      // Index 0 to 9 gives 1 to 10; TrainingDialog subtracts one before storing, so the stored
      // value is the same index that setCountIndex takes.
      return this.countBox.getSelectedIndex() + 1;
   }

   /**
    * The size list holds the random modes -2, -1 and 0, then the sizes 1 to 5.
    */
   protected final int getBalloonMode() {
      // Index 0 gives -2 and index 7 gives 5; setBalloonMode adds the 2 back.
      return this.sizeBox.getSelectedIndex() - 2;
   }

   protected final int getRadius() {
      // Returns the index 0 to 8, not the metres shown, which are this value plus 2.
      return this.radiusBox.getSelectedIndex();
   }

   protected final void setCountIndex(int index) {
      this.countBox.setSelectedIndex(index);
   }

   protected final void setBalloonMode(int mode) {
      // A mode from -2 to 5 maps to a valid index; -3 clears the selection, and anything lower or
      // above 5 makes setSelectedIndex throw.
      this.sizeBox.setSelectedIndex(mode + 2);
   }

   protected final void setRadius(int radius) {
      this.radiusBox.setSelectedIndex(radius);
   }

   public final void onLocaleChanged() {
      this.updateLabels();
   }
}

/*
 * Builds a titled Swing panel with a promenade speed choice and a reverse check box; its labels
 * and list come from the locale bundle and are rebuilt on each locale change. getSignedSpeed maps
 * the selected index into the caller's speed array, and the index and check box accessors let the
 * dialog store and restore the choices.
 */
package app.training.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.LocaleListener;
import app.i18n.LocaleManager;

public final class PromenadePanel extends JPanel implements LocaleListener {
   private JLabel speedLabel;
   private JLabel reverseLabel;
   private JCheckBox reverseBox;
   private JComboBox speedBox;
   /**
    * The caller's array is kept by reference; it needs at least 4 entries, one for each list
    * entry.
    */
   private float[] speeds;
   private ResourceBundle bundle;

   PromenadePanel(float[] speeds) {
      this.speeds = speeds;
      LocaleManager.getInstance().addListener(this);
      this.setBorder(BorderFactory.createTitledBorder(LocaleManager.getInstance().getBundle().getString("promenadeDetails")));
      this.setLayout(new GridBagLayout());
      this.speedLabel = new JLabel();
      this.reverseLabel = new JLabel();
      this.reverseBox = new JCheckBox();
      this.speedBox = new JComboBox();
      this.updateLabels();
      this.speedBox.setSelectedIndex(0);
      // Rows start at 1, and row 0 is left empty.
      this.add(this.speedLabel, createConstraints(0, 1));
      this.add(this.speedBox, createConstraints(1, 1));
      this.add(this.reverseLabel, createConstraints(0, 2));
      this.add(this.reverseBox, createConstraints(1, 2));
   }

   private void updateLabels() {
      this.bundle = LocaleManager.getInstance().getBundle();
      this.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("promenadeDetails")));
      this.speedLabel.setText(this.bundle.getString("promenadeSpeed"));
      this.reverseLabel.setText(this.bundle.getString("reverse"));
      String[] speedsList = new String[]{this.bundle.getString("promenadeSpeedList0"), this.bundle.getString("promenadeSpeedList1"), this.bundle.getString("promenadeSpeedList2"), this.bundle.getString("promenadeSpeedList3")};
      // A fresh model starts on its first entry, so a locale change resets the speed choice to
      // index 0.
      this.speedBox.setModel(new DefaultComboBoxModel(speedsList));
   }

   private static GridBagConstraints createConstraints(int gridx, int gridy) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(5, 2, 5, 2);
      return constraints;
   }

   protected final float getSignedSpeed() {
      float factor = 1.0F;
      if(this.reverseBox.isSelected()) {
         factor = -1.0F;
      }

      // Reverse negates the entry: index 1 holding 2.0 yields -2.0.
      return factor * this.speeds[this.speedBox.getSelectedIndex()];
   }

   public final void onLocaleChanged() {
      this.updateLabels();
   }

   protected final void setSpeedIndex(int index) {
      this.speedBox.setSelectedIndex(index);
   }

   protected final void setReverse(boolean selected) {
      this.reverseBox.setSelected(selected);
   }

   protected final int getSpeedIndex() {
      return this.speedBox.getSelectedIndex();
   }

   protected final boolean isReverse() {
      return this.reverseBox.isSelected();
   }
}

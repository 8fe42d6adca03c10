/*
 * Builds a titled Swing panel of hover options: an inverted check box, a height choice and, unless
 * compact, a view direction choice, a rotation speed choice and a reverse check box. Each choice
 * list is read from the current locale bundle and rebuilt on every locale change. The float
 * getters map the selected index into arrays supplied by the caller, and the index getters and
 * setters let the dialog save and restore the choices.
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

public final class HoverPanel extends JPanel implements LocaleListener {
   private JLabel invertedLabel;
   private JLabel heightLabel;
   private JLabel viewDirectionLabel;
   private JLabel rotationSpeedLabel;
   private JLabel reverseLabel;
   private JCheckBox invertedBox;
   private JCheckBox reverseBox;
   private JComboBox heightBox;
   private JComboBox viewBox;
   private JComboBox speedBox;
   /**
    * The caller's arrays are kept by reference; heights needs at least 13 entries, viewDirections
    * 8 and speeds 7, one for each list entry built in updateLabels.
    */
   private float[] heights;
   private float[] viewDirections;
   private float[] speeds;
   private ResourceBundle bundle;

   HoverPanel(boolean compact, float[] heights, float[] viewDirections, float[] speeds) {
      // Registers for locale changes, so that updateLabels runs again on each switch.
      LocaleManager.getInstance().addListener(this);
      this.heights = heights;
      this.viewDirections = viewDirections;
      this.speeds = speeds;
      this.setBorder(BorderFactory.createTitledBorder(LocaleManager.getInstance().getBundle().getString("hoverDetails")));
      this.setLayout(new GridBagLayout());
      this.invertedLabel = new JLabel();
      this.heightLabel = new JLabel();
      this.viewDirectionLabel = new JLabel();
      this.rotationSpeedLabel = new JLabel();
      this.reverseLabel = new JLabel();
      this.invertedBox = new JCheckBox();
      this.reverseBox = new JCheckBox();
      this.heightBox = new JComboBox();
      this.viewBox = new JComboBox();
      this.speedBox = new JComboBox();
      // The models must exist before the default selections below, since setSelectedIndex works
      // against the current model.
      this.updateLabels();
      // Height starts at index 2, the third entry in the list.
      this.heightBox.setSelectedIndex(2);
      this.viewBox.setSelectedIndex(0);
      this.speedBox.setSelectedIndex(0);
      this.add(this.invertedLabel, createConstraints(0, 0));
      this.add(this.invertedBox, createConstraints(1, 0));
      this.add(this.heightLabel, createConstraints(0, 1));
      this.add(this.heightBox, createConstraints(1, 1));
      // In compact mode the last three rows are not added, but their components still exist, so
      // the getters return their defaults: index 0 and not reversed.
      if(!compact) {
         this.add(this.viewDirectionLabel, createConstraints(0, 2));
         this.add(this.viewBox, createConstraints(1, 2));
         this.add(this.rotationSpeedLabel, createConstraints(0, 3));
         this.add(this.speedBox, createConstraints(1, 3));
         this.add(this.reverseLabel, createConstraints(0, 4));
         this.add(this.reverseBox, createConstraints(1, 4));
      }

   }

   private void updateLabels() {
      this.bundle = LocaleManager.getInstance().getBundle();
      this.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("hoverDetails")));
      this.invertedLabel.setText(this.bundle.getString("inverted"));
      this.heightLabel.setText(this.bundle.getString("height"));
      this.viewDirectionLabel.setText(this.bundle.getString("viewDirection"));
      this.rotationSpeedLabel.setText(this.bundle.getString("rotationSpeed"));
      this.reverseLabel.setText(this.bundle.getString("reverse"));
      String[] heightsList = new String[]{this.bundle.getString("heightsListM2"), this.bundle.getString("heightsListM1"), this.bundle.getString("heightsList0"), this.bundle.getString("heightsList1"), this.bundle.getString("heightsList2"), this.bundle.getString("heightsList3"), this.bundle.getString("heightsList4"), this.bundle.getString("heightsList5"), this.bundle.getString("heightsList6"), this.bundle.getString("heightsList7"), this.bundle.getString("heightsList8"), this.bundle.getString("heightsList9"), this.bundle.getString("heightsList10")};
      // Each fresh model starts on its first entry, so a locale change sends every choice back to
      // index 0.
      this.heightBox.setModel(new DefaultComboBoxModel(heightsList));
      String[] viewList = new String[]{this.bundle.getString("viewsList0"), this.bundle.getString("viewsList1"), this.bundle.getString("viewsList2"), this.bundle.getString("viewsList3"), this.bundle.getString("viewsList4"), this.bundle.getString("viewsList5"), this.bundle.getString("viewsList6"), this.bundle.getString("viewsList7")};
      this.viewBox.setModel(new DefaultComboBoxModel(viewList));
      String[] speedList = new String[]{this.bundle.getString("speedList0"), this.bundle.getString("speedList1"), this.bundle.getString("speedList2"), this.bundle.getString("speedList3"), this.bundle.getString("speedList4"), this.bundle.getString("speedList5"), this.bundle.getString("speedList6")};
      this.speedBox.setModel(new DefaultComboBoxModel(speedList));
   }

   private static GridBagConstraints createConstraints(int gridx, int gridy) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      // Labels sit in column 0 and controls in column 1, left aligned, with 5 above and below and
      // 2 at the sides.
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.insets = new Insets(5, 2, 5, 2);
      return constraints;
   }

   protected final float getSelectedHeight() {
      // List index i maps to heights[i]; with no selection the index is -1, and this throws.
      return this.heights[this.heightBox.getSelectedIndex()];
   }

   protected final float getViewDirection() {
      return this.viewDirections[this.viewBox.getSelectedIndex()];
   }

   protected final float getRotationSpeed() {
      float factor = 1.0F;
      if(this.reverseBox.isSelected()) {
         factor = -1.0F;
      }

      // Reverse flips the sign: a speeds entry of 0.5 comes back as -0.5.
      return factor * this.speeds[this.speedBox.getSelectedIndex()];
   }

   protected final boolean isInverted() {
      return this.invertedBox.isSelected();
   }

   public final void onLocaleChanged() {
      this.updateLabels();
   }

   protected final void setInverted(boolean selected) {
      this.invertedBox.setSelected(selected);
   }

   protected final void setReverse(boolean selected) {
      this.reverseBox.setSelected(selected);
   }

   protected final void setHeightIndex(int index) {
      this.heightBox.setSelectedIndex(index);
   }

   protected final void setViewIndex(int index) {
      this.viewBox.setSelectedIndex(index);
   }

   protected final void setSpeedIndex(int index) {
      this.speedBox.setSelectedIndex(index);
   }

   protected final boolean isReverse() {
      return this.reverseBox.isSelected();
   }

   protected final int getHeightIndex() {
      return this.heightBox.getSelectedIndex();
   }

   protected final int getViewIndex() {
      return this.viewBox.getSelectedIndex();
   }

   protected final int getSpeedIndex() {
      return this.speedBox.getSelectedIndex();
   }
}

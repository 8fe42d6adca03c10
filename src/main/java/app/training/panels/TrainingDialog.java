package app.training.panels;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import app.heli.config.Settings;
import app.heli.engine.system.World;
import app.i18n.LocaleManager;

/**
 * The training dialog: whether balloon training is on, the balloons' layout and ropes, and the
 * hover, promenade and rope heliport options. It shows the stored options; OK stores them and
 * Cancel or closing puts back what was shown.
 */
public final class TrainingDialog extends JDialog implements ActionListener {
   /** Hover heights over the normal one in metres, as the hover panel lists them. */
   private static final float[] HOVER_HEIGHTS = new float[]{-2.0F, -1.0F, 0.0F, 1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F, 8.0F, 9.0F, 10.0F};
   /** View directions in degrees. */
   private static final float[] VIEW_DIRECTIONS = new float[]{0.0F, 45.0F, 90.0F, 135.0F, 180.0F, 225.0F, 270.0F, 315.0F};
   /** Rotation speeds in turns per minute, from none to the fastest. */
   private static final float[] HOVER_SPEEDS = new float[]{0.0F, 0.5F, 1.0F, 1.5F, 2.0F, 3.0F, 4.0F};
   /** Promenade speeds in m/s, from slow to very fast. */
   private static final float[] PROMENADE_SPEEDS = new float[]{0.5F, 1.0F, 2.0F, 3.0F};
   LayoutPanel layoutPanel;
   RopePanel ropePanel;
   private HoverPanel hoverPanel;
   private PromenadePanel promenadePanel;
   private RopeHeliportPanel ropeHeliportPanel;
   private JCheckBox trainingBox;
   private JButton okButton;
   private JButton cancelButton;
   private boolean active;

   /**
    * The world and the controller are the training's; the controller reads the dialog once it
    * closes.
    */
   TrainingDialog(Frame parent, World world, BalloonTrainingController controller) {
      super(parent, true);
      ResourceBundle bundle = LocaleManager.getInstance().getBundle();
      this.setTitle(bundle.getString("trainingSettings"));
      this.trainingBox = new JCheckBox(bundle.getString("balloonTraining"));
      this.layoutPanel = new LayoutPanel();
      this.ropePanel = new RopePanel();
      this.hoverPanel = new HoverPanel(false, HOVER_HEIGHTS, VIEW_DIRECTIONS, HOVER_SPEEDS);
      this.promenadePanel = new PromenadePanel(PROMENADE_SPEEDS);
      this.ropeHeliportPanel = new RopeHeliportPanel();
      this.okButton = new JButton(bundle.getString("buttonOK"));
      this.cancelButton = new JButton(bundle.getString("buttonCancel"));
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(this.okButton);
      buttons.add(this.cancelButton);
      this.getContentPane().setLayout(new GridBagLayout());
      this.getContentPane().add(this.trainingBox, createConstraints(0, 0, 2));
      this.getContentPane().add(this.layoutPanel, createConstraints(0, 1, 1));
      this.getContentPane().add(this.ropePanel, createConstraints(1, 1, 1));
      this.getContentPane().add(this.hoverPanel, createConstraints(0, 2, 1));
      this.getContentPane().add(this.promenadePanel, createConstraints(1, 2, 1));
      this.getContentPane().add(this.ropeHeliportPanel, createConstraints(0, 3, 2));
      this.getContentPane().add(buttons, createConstraints(0, 4, 2));
      this.getRootPane().setDefaultButton(this.okButton);
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            TrainingDialog.this.cancelButton.doClick();
         }
      });
      this.pack();
      this.setLocationRelativeTo(parent);
   }

   private static GridBagConstraints createConstraints(int gridx, int gridy, int width) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.gridwidth = width;
      constraints.fill = GridBagConstraints.BOTH;
      return constraints;
   }

   /**
    * Shows the stored options, and whether training is on as OK last left it.
    */
   final void loadSettings() {
      Settings settings = Settings.getInstance();
      this.trainingBox.setSelected(this.active);
      this.layoutPanel.setCountIndex(settings.getBalloonCountIndex());
      this.layoutPanel.setBalloonMode(settings.getBalloonMode());
      this.layoutPanel.setRadius(settings.getRadius());
      this.ropePanel.setAltitudeLevel(settings.getAltitudeLevel());
      this.ropePanel.setStackMode(settings.getStackMode());
      this.hoverPanel.setInverted(settings.isHoverInverted());
      this.hoverPanel.setReverse(settings.isHoverReverse());
      this.hoverPanel.setHeightIndex(settings.getHoverHeightIndex());
      this.hoverPanel.setViewIndex(settings.getHoverViewIndex());
      this.hoverPanel.setSpeedIndex(settings.getHoverSpeedIndex());
      this.promenadePanel.setSpeedIndex(settings.getPromenadeSpeedIndex());
      this.promenadePanel.setReverse(settings.isPromenadeReverse());
      this.ropeHeliportPanel.setCountIndex(settings.getRopeHeliportCount());
      this.ropeHeliportPanel.setSpacingIndex(settings.getRopeHeliportSpacingIndex());
      this.ropeHeliportPanel.setSizeIndex(settings.getRopeHeliportSizeIndex());
   }

   /**
    * Whether training is on, as OK left it. Window's meaning (the focused window) would always
    * be false once the modal dialog has closed.
    */
   public final boolean isActive() {
      return this.active;
   }

   public final void actionPerformed(ActionEvent e) {
      if(e.getSource() == this.okButton) {
         Settings settings = Settings.getInstance();
         this.active = this.trainingBox.isSelected();
         settings.setBalloonTraining(this.ropePanel.getAltitudeLevel(), this.layoutPanel.getBalloonCount() - 1, this.layoutPanel.getBalloonMode(), this.layoutPanel.getRadius(), this.ropePanel.getStackMode());
         settings.setHover(this.hoverPanel.isInverted(), this.hoverPanel.isReverse(), this.hoverPanel.getHeightIndex(), this.hoverPanel.getViewIndex(), this.hoverPanel.getSpeedIndex());
         settings.setPromenade(this.promenadePanel.getSpeedIndex(), this.promenadePanel.isReverse());
         settings.setRopeHeliports(this.ropeHeliportPanel.getCountIndex(), this.ropeHeliportPanel.getSpacingIndex(), this.ropeHeliportPanel.getSizeIndex());
      } else {
         this.loadSettings();
      }

      this.setVisible(false);
   }
}

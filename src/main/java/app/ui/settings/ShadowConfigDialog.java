/*
 * Shows a modal, always-on-top dialog with one checkbox for each of thirteen shadow options,
 * grouped side by side into helicopter, pylon and box panels. The constructor builds the layout,
 * positions the dialog over the middle of the parent, loads every checkbox from the ShadowSettings
 * singleton and then shows the dialog. Because the dialog is modal, that final setVisible call
 * does not return until the dialog is hidden or disposed. OK writes all thirteen flags back in a
 * single setShadows call, shows a warning message and disposes the dialog; Cancel disposes it
 * without writing anything.
 */
package app.ui.settings;

import app.heli.config.ShadowSettings;
import app.i18n.LocaleManager;
import app.ui.MessageDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shadow settings dialog.
 *
 */
public final class ShadowConfigDialog extends JDialog implements ActionListener, WindowListener
{
    private ResourceBundle bundle;

    /**
     * Holds the parent frame, which is used only to place the dialog over the parent's middle.
     */
    private Component parentComponent;

    /**
     * Each checkbox is loaded from the matching ShadowSettings getter in the constructor and
     * written back by position in the setShadows call in actionPerformed.
     */
    private JCheckBox basketCheck;
    private JCheckBox cageCheck;
    private JCheckBox dynamicBoxCheck;
    private JCheckBox dynamicBallCheck;
    private JCheckBox balloonCheck;
    private JCheckBox heliBoxSideCheck;
    private JCheckBox heliBoxTopCheck;
    private JCheckBox heliGroundCheck;
    private JCheckBox pylonBoxSideCheck;
    private JCheckBox pylonBoxTopCheck;
    private JCheckBox pylonGroundCheck;
    private JCheckBox boxGroundCheck;
    private JCheckBox rotorDiskCheck;

    private JLabel basketLabel;
    private JLabel cageLabel;
    private JLabel dynamicBoxLabel;
    private JLabel dynamicBallLabel;
    private JLabel balloonLabel;
    private JLabel heliBoxSideLabel;
    private JLabel heliBoxTopLabel;
    private JLabel heliGroundLabel;
    private JLabel pylonBoxSideLabel;
    private JLabel pylonBoxTopLabel;
    private JLabel pylonGroundLabel;
    private JLabel boxGroundLabel;
    private JLabel rotorDiskLabel;

    /**
     * The three group panels share row 0 of the content pane, in columns 0, 1 and 2.
     */
    private JPanel heliPanel;
    private JPanel pylonPanel;
    private JPanel boxPanel;

    private JButton cancelButton;

    private JButton okButton;

    //---Constructor-------------------------------------------------------------------------------

    /**
     * Creates and shows a new modal shadow configuration dialog.
     */
    public ShadowConfigDialog(Frame parent)
    {
        super(parent);
        this.parentComponent = parent;
        bundle = LocaleManager.getInstance().getBundle();
        // Always-on-top plus modal: the caller of this constructor resumes only after the user has
        // pressed OK or Cancel or has closed the window.
        setAlwaysOnTop(true);
        setModal(true);
        setTitle(bundle.getString("shadowConfiguration"));
        addWindowListener(this);


        getContentPane().setLayout(new GridBagLayout());

        // The rotor disk row is placed in the helicopter panel as its fourth row, below the three
        // helicopter rows.
        rotorDiskLabel = new JLabel(bundle.getString("rotorDiskShadow"));
        rotorDiskLabel.setHorizontalAlignment(JLabel.LEFT);

        rotorDiskCheck = new JCheckBox();
        rotorDiskCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        //helicopter
        heliPanel = new JPanel();
        heliPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("heliShadow")));
        heliPanel.setLayout(new GridBagLayout());

        heliGroundLabel = new JLabel(bundle.getString("heliShadowOnGround"));
        heliGroundLabel.setHorizontalAlignment(JLabel.LEFT);

        heliBoxTopLabel = new JLabel(bundle.getString("heliShadowOnBoxTop"));

        heliBoxSideLabel = new JLabel(bundle.getString("heliShadowOnBoxSide"));

        heliGroundCheck = new JCheckBox();
        heliBoxTopCheck = new JCheckBox();
        heliBoxSideCheck = new JCheckBox();

        // The checkboxes are right-aligned inside cells that fill horizontally, so they line up at
        // the right edge of their panel.
        heliGroundCheck.setHorizontalAlignment(JCheckBox.RIGHT);
        heliBoxTopCheck.setHorizontalAlignment(JCheckBox.RIGHT);
        heliBoxSideCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        // Labels take column 0 in rows 0 to 3, and each checkbox takes column 1 in the same row as
        // its label.
        heliPanel.add(heliGroundLabel, ShadowConfigDialog.cellConstraints(0, 0));
        heliPanel.add(heliBoxTopLabel, ShadowConfigDialog.cellConstraints(0, 1));
        heliPanel.add(heliBoxSideLabel, ShadowConfigDialog.cellConstraints(0, 2));
        heliPanel.add(rotorDiskLabel, ShadowConfigDialog.cellConstraints(0, 3));

        heliPanel.add(heliGroundCheck, ShadowConfigDialog.cellConstraints(1, 0));
        heliPanel.add(heliBoxTopCheck, ShadowConfigDialog.cellConstraints(1, 1));
        heliPanel.add(heliBoxSideCheck, ShadowConfigDialog.cellConstraints(1, 2));
        heliPanel.add(rotorDiskCheck, ShadowConfigDialog.cellConstraints(1, 3));

        getContentPane().add(heliPanel, ShadowConfigDialog.columnConstraints(0, 0));

        //pylons
        pylonPanel = new JPanel();
        pylonPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("pylonShadow")));
        pylonPanel.setLayout(new GridBagLayout());

        pylonGroundLabel = new JLabel(bundle.getString("pylonShadowOnGround"));
        pylonBoxTopLabel = new JLabel(bundle.getString("pylonShadowOnBoxTop"));
        pylonBoxSideLabel = new JLabel(bundle.getString("pylonShadowOnBoxSide"));

        pylonGroundCheck = new JCheckBox();
        pylonBoxTopCheck = new JCheckBox();
        pylonBoxSideCheck = new JCheckBox();

        pylonGroundCheck.setHorizontalAlignment(JCheckBox.RIGHT);
        pylonBoxTopCheck.setHorizontalAlignment(JCheckBox.RIGHT);
        pylonBoxSideCheck.setHorizontalAlignment(JCheckBox.RIGHT);


        pylonPanel.add(pylonGroundLabel, ShadowConfigDialog.cellConstraints(0, 0));
        pylonPanel.add(pylonBoxTopLabel, ShadowConfigDialog.cellConstraints(0, 1));
        pylonPanel.add(pylonBoxSideLabel, ShadowConfigDialog.cellConstraints(0, 2));

        // These checkboxes go in grid column 2. No component of this panel occupies column 1, so
        // GridBagLayout gives that column no width and the checkboxes still sit beside their
        // labels.
        pylonPanel.add(pylonGroundCheck, ShadowConfigDialog.cellConstraints(2, 0));
        pylonPanel.add(pylonBoxTopCheck, ShadowConfigDialog.cellConstraints(2, 1));
        pylonPanel.add(pylonBoxSideCheck, ShadowConfigDialog.cellConstraints(2, 2));

        getContentPane().add(pylonPanel, ShadowConfigDialog.columnConstraints(1, 0));


        //boxes
        boxPanel = new JPanel();
        boxPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("boxShadow")));
        boxPanel.setLayout(new GridBagLayout());

        boxGroundLabel = new JLabel(bundle.getString("boxShadowOnGround"));
        dynamicBoxLabel = new JLabel(bundle.getString("dynamicBoxShadowOnGround"));
        dynamicBallLabel = new JLabel(bundle.getString("dynamicBallShadowOnGround"));
        balloonLabel = new JLabel(bundle.getString("balloonShadowOnGround"));
        cageLabel = new JLabel(bundle.getString("cageShadowOnGround"));
        basketLabel = new JLabel(bundle.getString("basketShadowOnGround"));

        boxGroundCheck = new JCheckBox();
        boxGroundCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        dynamicBoxCheck = new JCheckBox();
        dynamicBoxCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        dynamicBallCheck = new JCheckBox();
        dynamicBallCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        balloonCheck = new JCheckBox();
        balloonCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        cageCheck = new JCheckBox();
        cageCheck.setHorizontalAlignment(JCheckBox.RIGHT);

        basketCheck = new JCheckBox();
        basketCheck.setHorizontalAlignment(JCheckBox.RIGHT);


        // The box panel holds six label and checkbox pairs, one per row from 0 to 5.
        boxPanel.add(boxGroundLabel, ShadowConfigDialog.cellConstraints(0, 0));
        boxPanel.add(boxGroundCheck, ShadowConfigDialog.cellConstraints(1, 0));

        boxPanel.add(dynamicBoxLabel, ShadowConfigDialog.cellConstraints(0, 1));
        boxPanel.add(dynamicBoxCheck, ShadowConfigDialog.cellConstraints(1, 1));

        boxPanel.add(dynamicBallLabel, ShadowConfigDialog.cellConstraints(0, 2));
        boxPanel.add(dynamicBallCheck, ShadowConfigDialog.cellConstraints(1, 2));

        boxPanel.add(balloonLabel, ShadowConfigDialog.cellConstraints(0, 3));
        boxPanel.add(balloonCheck, ShadowConfigDialog.cellConstraints(1, 3));

        boxPanel.add(cageLabel, ShadowConfigDialog.cellConstraints(0, 4));
        boxPanel.add(cageCheck, ShadowConfigDialog.cellConstraints(1, 4));

        boxPanel.add(basketLabel, ShadowConfigDialog.cellConstraints(0, 5));
        boxPanel.add(basketCheck, ShadowConfigDialog.cellConstraints(1, 5));

        getContentPane().add(boxPanel, ShadowConfigDialog.columnConstraints(2, 0));

        setTitle(bundle.getString("shadowConfiguration"));
        addWindowListener(this);

        cancelButton = new JButton();
        okButton = new JButton();

        okButton.setText(bundle.getString("buttonOK"));
        okButton.addActionListener(this);
        // Both buttons get the same minimum and preferred size, so the button bar shows two
        // equal-width buttons.
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));

        cancelButton.setText(bundle.getString("buttonCancel"));
        cancelButton.addActionListener(this);
        cancelButton.setMinimumSize(new Dimension(140, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));

        JPanel buttonPanel = new JPanel();
        // A JPanel's default layout is a FlowLayout, so this cast holds. Right alignment pushes OK
        // and Cancel to the panel's right edge.
        FlowLayout myLayout = (FlowLayout) buttonPanel.getLayout();
        myLayout.setAlignment(FlowLayout.RIGHT);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // On a JDialog, add forwards to the content pane. Row 4 falls below the group panels in
        // row 0, and rows 1 to 3 hold nothing, so the button bar sits under the helicopter column
        // and fills that column's width.
        add(buttonPanel, ShadowConfigDialog.cellConstraints(0, 4));


        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        //center the dialog
        final Point parentLocation = parentComponent.getLocation();
        final Dimension parentSize = parentComponent.getPreferredSize();
        setLocationRelativeTo(parentComponent);
        setLocation(parentLocation.x + parentSize.width / 2 - getPreferredSize().width / 2, parentLocation.y + parentSize.height / 2 - getPreferredSize().height / 2);
        pack();

        // The checkboxes are loaded after the layout is built but before setVisible, so the dialog
        // opens showing the stored settings.
        heliGroundCheck.setSelected(ShadowSettings.getInstance().isHeliShadowOnGround());
        heliBoxTopCheck.setSelected(ShadowSettings.getInstance().isHeliShadowOnBoxTop());
        heliBoxSideCheck.setSelected(ShadowSettings.getInstance().isHeliShadowOnBoxSide());
        pylonGroundCheck.setSelected(ShadowSettings.getInstance().isPylonShadowOnGround());
        pylonBoxTopCheck.setSelected(ShadowSettings.getInstance().isPylonShadowOnBoxTop());
        pylonBoxSideCheck.setSelected(ShadowSettings.getInstance().isPylonShadowOnBoxSide());
        boxGroundCheck.setSelected(ShadowSettings.getInstance().isBoxShadowOnGround());
        basketCheck.setSelected(ShadowSettings.getInstance().isBasketShadowOnGround());
        dynamicBoxCheck.setSelected(ShadowSettings.getInstance().isDynamicBoxShadowOnGround());
        dynamicBallCheck.setSelected(ShadowSettings.getInstance().isDynamicBallShadowOnGround());
        balloonCheck.setSelected(ShadowSettings.getInstance().isBalloonShadowOnGround());
        cageCheck.setSelected(ShadowSettings.getInstance().isCageShadowOnGround());
        rotorDiskCheck.setSelected(ShadowSettings.getInstance().isRotorDiskShadow());


        setVisible(true);
    }


    /**
     * Constraints for a shadow group panel; always placed in the first row.
     */
    private static GridBagConstraints columnConstraints(int column, int row)
    {
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = column;
        tmp.gridy = 0;
        // A weight of 1 in both directions with fill BOTH makes the three group panels split extra
        // space evenly and stretch to the full row height.
        tmp.weightx = 1.0;
        tmp.weighty = 1.0;
        tmp.insets = new Insets(5, 2, 5, 2);
        tmp.fill = GridBagConstraints.BOTH;
        return tmp;
    }

    /**
     * fill HORIZONTAL widens a cell without growing its height.
     */
    private static GridBagConstraints cellConstraints(int column, int row)
    {
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = column;
        tmp.gridy = row;
        // A weight of 1 on every cell spreads extra width and height evenly across the rows and
        // columns of a panel. The insets match those of the group panels.
        tmp.weightx = 1.0;
        tmp.weighty = 1.0;
        tmp.insets = new Insets(5, 2, 5, 2);
        tmp.fill = GridBagConstraints.HORIZONTAL;
        return tmp;
    }

    //---Action handling---------------------------------------------------------------------------

    public final void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton)
        {
            // The arguments are passed by position, so their order must follow the parameter list
            // of setShadows.
            ShadowSettings.getInstance().setShadows(heliGroundCheck.isSelected(), heliBoxTopCheck.isSelected(), heliBoxSideCheck.isSelected(),
                    pylonGroundCheck.isSelected(), pylonBoxTopCheck.isSelected(), pylonBoxSideCheck.isSelected(), boxGroundCheck.isSelected(),
                    basketCheck.isSelected(), dynamicBoxCheck.isSelected(), dynamicBallCheck.isSelected(), balloonCheck.isSelected(),
                    cageCheck.isSelected(), rotorDiskCheck.isSelected());
            new MessageDialog(this, bundle.getString("warningShadow"));
            dispose();
        }
        else if (event.getSource() == cancelButton)
        {
            // Cancel leaves ShadowSettings untouched, so any checkbox changes are lost.
            dispose();
        }
    }

    /**
     * Every WindowListener callback is empty. Closing through the title bar therefore falls back
     * to JDialog's default close operation, which hides the dialog and stores nothing.
     */
    @Override
    public final void windowOpened(WindowEvent e)
    {}

    @Override
    public final void windowClosing(WindowEvent e)
    {}

    @Override
    public final void windowClosed(WindowEvent e)
    {}

    @Override
    public final void windowIconified(WindowEvent e)
    {}

    @Override
    public final void windowDeiconified(WindowEvent e)
    {}

    @Override
    public final void windowActivated(WindowEvent e)
    {}

    @Override
    public final void windowDeactivated(WindowEvent e)
    {}
}

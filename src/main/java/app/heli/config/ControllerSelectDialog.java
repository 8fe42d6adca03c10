/*
 * Shows a modal dialog that lets the user pick one controller from a map of names to Controller
 * objects and tick whether it should become the standard controller. The constructor fills a combo
 * box with the map's keys, preselects the first one and lays out the widgets. Combo changes update
 * selectedController through actionPerformed, and OK disposes the dialog. Because the dialog is
 * modal, a caller's setVisible(true) returns only after dispose, so the getters are read after
 * that call.
 */
package app.heli.config;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import net.java.games.input.Controller;

/**
 * This is a modal Dialog Window. It offers the user a selection of available Controllers
 * at runtime. The available Controllers are passed as a name to Controller mapping in a HashMap.
 */
public final class ControllerSelectDialog extends JDialog implements ActionListener, WindowListener
{
    /**
     * Constructor. The selectable Controllers are passed into the construction of
     * the dialog.
     */
    public ControllerSelectDialog(Frame f, HashMap controllerMap)
    {
        super(f);
        // Only the reference is stored. The keys feed the combo box and must be Strings for
        // getSelectedControllerName's cast, and the values must be Controller instances for the
        // casts below.
        this.controllers = controllerMap;
        
        setTitle("Select Controller");
        setAlwaysOnTop(true);
        setLayout( new GridLayout(5,1) );
        // Modality makes setVisible(true) block the calling thread until the dialog is disposed by
        // OK or by the close button.
        setModal(true);
        
        contentPane = this.getContentPane();
        // Each component's cell is given by createConstraints(column, row): the prompt goes in
        // (1,0), the combo in (2,0), the checkbox and its label in (0,1) and (1,1), and OK in
        // (1,2).
        contentPane.setLayout(new GridBagLayout());
        
        label = new JLabel("Select the controller for this session");
        
        okButton = new JButton("OK");
        okButton.setMinimumSize( new Dimension(140,23) );
        okButton.setPreferredSize( new Dimension(140,23) );
        
        standardCheckBox = new JCheckBox();
        
        JLabel standardLabel = new JLabel("Use as standard controller if connected");
        
        okButton.addActionListener(this);
        
        controllerCombo = new JComboBox();
        
        // Entries appear in the HashMap's iteration order, which is unspecified, so the list need
        // not match the order in which the caller put the controllers.
        Iterator cIter = controllers.entrySet().iterator();
        while(cIter.hasNext())
        {
            Map.Entry anEntry = (Map.Entry)cIter.next();
            controllerCombo.addItem( anEntry.getKey() );
        }
        // The map must hold at least one entry. With an empty combo, setSelectedIndex(0) throws
        // IllegalArgumentException.
        controllerCombo.setSelectedIndex(0);
        controllerCombo.addActionListener(this);
        
        // This is set here because the listener only fires on later changes, so
        // getSelectedController already returns the first entry if the user never touches the
        // combo.
        selectedController = (Controller)controllers.get( controllerCombo.getSelectedItem() );
        
        contentPane.add(label,createConstraints (1, 0));
        
        contentPane.add(controllerCombo,createConstraints(2,0));
        
        contentPane.add(standardCheckBox, createConstraints (0, 1));
        
        contentPane.add(standardLabel,createConstraints(1,1));
        
        contentPane.add(okButton,createConstraints(1,2));
        
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        
        Point parentLoc = f.getLocation();
        
        Dimension  parentSize = f.getPreferredSize();
        
        setLocationRelativeTo(f);
        
        // This position replaces the one from setLocationRelativeTo. For example, a parent at
        // (100,100) with preferred size 800x600 and a dialog preferring 300x100 gives x =
        // 100+400-150 = 350 and y = 100+300-50 = 350.
        setLocation(parentLoc.x+parentSize.width/2 - getPreferredSize().width/2,
                parentLoc.y+parentSize.height/2 - getPreferredSize().height/2);
        
        pack();
        
        okButton.requestFocus();
    }
    
    /**
     * One listener serves two sources. A combo change looks up the newly selected name in the map,
     * and OK only disposes, so the user's current choice stays readable afterwards.
     */
    public final void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == controllerCombo)
        {
            selectedController = (Controller) controllers.get( controllerCombo.getSelectedItem() );
        }
        else if(ae.getSource() == okButton)
        {
            this.dispose();
        }
    }
    
    /**
     * Returns true, if the user wants the selected controller to be the standard controller. 
     */
    public final boolean isStandardController()
    {
        // This reads the checkbox live, so it reflects its state when the dialog closed, whether
        // by OK or by the close button.
        return standardCheckBox.isSelected();
    }
    
    /**
     * Returns the selected Controller instance.
     */
    public final Controller getSelectedController()
    {
        return selectedController;
    }
    
    /**
     * Returns the selected Controller Name. This can be used as key to get
     * the corresponding Controller from the controller map if needed.
     */
    public final String getSelectedControllerName()
    {
        // The cast relies on the map keys being Strings, since they were added to the combo
        // unchanged.
        return (String)controllerCombo.getSelectedItem();
    }
    
    /**
     * All WindowListener callbacks are empty. The dialog's close behaviour comes from
     * DISPOSE_ON_CLOSE, set in the constructor.
     */
    public final void windowOpened(WindowEvent we) {}
    
    public final void windowClosing(WindowEvent we) {}
    
    public final void windowClosed(WindowEvent we) {}
    
    public final void windowIconified(WindowEvent we) {}
    
    public final void windowDeiconified(WindowEvent we) {}
    
    public final void windowActivated(WindowEvent we) {}
    
    public final void windowDeactivated(WindowEvent we) {}
    
    /**
     * Hilfsmethode für das Anlegen von GridBagConstraints. 
     */
    private static GridBagConstraints createConstraints(int x, int y)
    {
        // Each cell is left-aligned with 5 pixels above and below and 2 pixels on the left and
        // right.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 2, 5, 2);
        return gbc;
    }
    
    private HashMap controllers;
    private JComboBox controllerCombo;
    private JCheckBox standardCheckBox;
    private JButton okButton;
    private JLabel label;
    private Container contentPane;
    
    /**
     * This holds the value for the current combo selection and is kept in step by actionPerformed.
     */
    private Controller selectedController;
}

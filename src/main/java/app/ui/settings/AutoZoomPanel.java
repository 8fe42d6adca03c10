/*
 * Builds the auto-zoom section of the camera settings: an on/off box, a zoom-factor slider, a
 * reference-distance list and an inner-area box. These sit in a two-column grid of label and
 * control. The factor is stored in the slider as a position from 1 to 19, and sliderToFactor turns
 * it into a float. Each slider move relabels the factor through stateChanged. Distances are read
 * from and written to the list through its " m" labels. The owning dialog in this package fills
 * and reads the protected controls directly.
 */
package app.ui.settings;

import app.i18n.LocaleManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class AutoZoomPanel extends JPanel implements ChangeListener {
    private ResourceBundle messages = LocaleManager.getInstance().getBundle();
    private JLabel onOffLabel;
    private JLabel factorLabel;
    private JLabel distanceLabel;
    private JLabel innerLabel;    
    protected JCheckBox enabledCheckBox;
    protected JSlider zoomSlider;    
    private JComboBox distanceCombo;    
    protected JCheckBox innerCheckBox;

    AutoZoomPanel() {
        setBorder(BorderFactory.createTitledBorder(messages.getString("zoomAutoZoom")));
        setLayout(new GridBagLayout());        
        onOffLabel = new JLabel(messages.getString("zoomAZOnOff"));
        factorLabel = new JLabel(messages.getString("zoomAZFactor") + " ");
        distanceLabel = new JLabel(messages.getString("zoomRefDist"));
        innerLabel = new JLabel(messages.getString("zoomInner"));
        enabledCheckBox = new JCheckBox();
        innerCheckBox = new JCheckBox();        
        zoomSlider = new JSlider();
        // Positions 1 to 19 cover two scales in sliderToFactor: 1 to 9 step by 0.01 and 10 to 19
        // step by 0.1. Snapping to ticks keeps the value whole.
        zoomSlider.setMaximum(19);
        zoomSlider.setMinimum(1);
        zoomSlider.setMajorTickSpacing(1);
        zoomSlider.setPaintTicks(true);
        zoomSlider.setFocusable(true);
        zoomSlider.setPreferredSize(new Dimension(100, 30));
        zoomSlider.addChangeListener(this);
        zoomSlider.setSnapToTicks(true);
        distanceCombo = new JComboBox();
        distanceCombo.setPreferredSize(new Dimension(100, 30));
        
        // getDistance relies on each label ending in the two characters " m". setDistance relies
        // on this exact order, since it hard-codes each label's index.
        String distances[] = new String[] {"5 m", "6 m", "7 m", "8 m", "9 m", "10 m", "15 m", "20 m", "25 m", "30 m", "40 m", "50 m", "75 m", "100 m"}; 
        ComboBoxModel model = new DefaultComboBoxModel(distances);
        distanceCombo.setModel(model);
        
        add(onOffLabel, makeConstraints(0, 0));
        add(enabledCheckBox, makeConstraints(1, 0));
        add(factorLabel, makeConstraints(0, 1));
        add(zoomSlider, makeConstraints(1, 1));
        add(distanceLabel, makeConstraints(0, 2));
        add(distanceCombo, makeConstraints(1, 2));        
        add(innerLabel, makeConstraints(0, 3));
        add(innerCheckBox, makeConstraints(1, 3));
    }
    /**
     * Puts a component at the given column and row, aligned to the start of the line, with 5-pixel
     * top and bottom and 2-pixel side insets.
     */
    private static GridBagConstraints makeConstraints(int colNr, int rowNr) {
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = colNr;
        c.gridy = rowNr;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        return c;
    }
    public final void updateFactorLabel(float factor) {
        factorLabel.setText(messages.getString("zoomAZFactor") + " " + factor);
    }
    /**
     * Fires on every slider change, including changes made in code, so the label always shows the
     * factor the slider position means.
     */
    public final void stateChanged(ChangeEvent event) {
        updateFactorLabel(sliderToFactor(zoomSlider.getValue()));
    }
    /**
     * Below 10 the position is divided by 100, for example 5 gives 0.05. From 10 up it gives
     * (position - 9) / 10, so 10 gives 0.1 and 19 gives 1.0. Both branches meet at 0.1, which
     * makes the scale continuous.
     */
    public static float sliderToFactor(float sliderPos) {
        if (sliderPos < 10) {
            return sliderPos / 100;
        }
        return (sliderPos - 9) / 10;
    }
    /**
     * Drops the trailing " m" and parses the rest: "25 m" becomes "25" and returns 25.0.
     */
    public final float getDistance() {
    	String s = (String) distanceCombo.getSelectedItem();
    	
    	s = s.substring(0, s.length()-2);
        return Integer.parseInt(s);
    }
    public final void setDistance(float dist) {
        int ind = 0;
    
        // The distance is rounded first, so 14.6 selects "15 m". Any value not in the list leaves
        // the index at 0 and selects "5 m".
        switch(Math.round(dist)) {
        case 5: 
        	ind = 0;
        	break;
	    case 6: 
	    	ind = 1;
	    	break;
	    case 7: 
	    	ind = 2;
	    	break;
	    case 8:
	    	ind = 3;
	    	break;
	    case 9:
	    	ind = 4;
	    	break;		          			          		          		          		      		          		       			
	    case 10: 
	    	ind = 5; 
	    	break;
	    case 15:
	    	ind = 6;
	    	break;
	    case 20: 
	    	ind = 7;
	    	break;
	    case 25: 
	    	ind = 8; 
	    	break;
	    case 30: 
	    	ind = 9; 
	    	break;		          		 		          			          		          		             
	    case 40:
	    	ind = 10; 
	    	break;		          		 		          		  	  		          			          		          		          	
	    case 50: 
	    	ind = 11; 
	    	break;
	    case 75: 
	    	ind = 12; 
	    	break;
	    case 100:
	    	ind = 13; 
	    	break;
        }
        
        distanceCombo.setSelectedIndex(ind);
    }
}

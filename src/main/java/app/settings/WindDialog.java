/*
 * Modal dialog for editing laminar and turbulent wind parameters, the wind on/off flag and scene
 * lightness. The constructor lays out the panels, then loadWindSettings fills the controls from a
 * fresh WindSettings, taking the current lightness from the simulator's environment when one
 * exists. Moving the lightness slider applies the value to the environment at once as a preview.
 * OK parses and range-checks the fields, writes them into the same WindSettings, saves it and asks
 * the simulator to apply wind settings; Cancel puts back the lightness remembered at load time.
 */
package app.settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.heli.engine.system.World;
import app.ui.ErrorDialog;
import app.heli.config.WindSettings;
import app.i18n.LocaleManager;

public final class WindDialog extends JDialog implements ActionListener, WindowListener, ChangeListener
{

	private ResourceBundle bundle;

	private JLabel speedLabel;
	private JLabel directionLabel;
	private JLabel turbulentSpeedLabel;
	private JLabel timeConstantLabel;
	private JLabel windActiveLabel;
	private JLabel lightnessValueLabel;
	private JLabel laminarLabel;
	private JLabel turbulentLabel;
	private JLabel windActivationLabel;

	private JCheckBox windActiveBox;
	
	private JTextField speedField;
	private JTextField directionField;
	private JTextField turbulentSpeedField;
	private JTextField timeConstantField;
	
	private JSlider lightnessSlider;
	
	private JButton okButton;
	private JButton cancelButton;
	
	private World simulator;
	
	/**
	 * Created in loadWindSettings and reused by saveWindSettings, so OK writes into the same
	 * object whose values were displayed.
	 */
	private WindSettings windSettings;
	
	/**
	 * Lightness in effect when the dialog opened; Cancel restores it because the slider changes
	 * the environment live.
	 */
	private int lightness;


	private Component owner;



	public WindDialog(Frame owner, World simulator)
	{
		super(owner);
		this.owner = owner;
		this.simulator = simulator;
		this.bundle = LocaleManager.getInstance().getBundle();
	
		JPanel windPanel = new JPanel();
		JPanel lightnessPanel = new JPanel();
		
		windPanel.setLayout(new GridBagLayout());
		lightnessPanel.setLayout(new GridBagLayout());
		
		setTitle(bundle.getString("windSettings"));

		setModal(true);
		// Needed for windowClosing below to be called at all.
		addWindowListener(this);

		speedLabel = new JLabel(bundle.getString("speed"));
		directionLabel = new JLabel(bundle.getString("direction"));
		// The turbulent speed row reuses the "speed" text; the turbulent heading above it tells
		// the two rows apart.
		turbulentSpeedLabel = new JLabel(bundle.getString("speed"));
		timeConstantLabel = new JLabel(bundle.getString("timeConstant"));
		windActiveLabel = new JLabel(bundle.getString("windActive"));
		laminarLabel = new JLabel(bundle.getString("laminar"));
		turbulentLabel = new JLabel(bundle.getString("turbulent"));
		windActivationLabel = new JLabel(bundle.getString("windActivation"));
		
		
		// Headings use the bold version of the default label font at the same size.
		Font headingFont = new Font(laminarLabel.getFont().getName(), Font.BOLD, laminarLabel.getFont().getSize());
		laminarLabel.setFont(headingFont);
		turbulentLabel.setFont(headingFont);
		windActivationLabel.setFont(headingFont);
		
		windActiveBox = new JCheckBox();
		windActiveBox.setHorizontalAlignment(SwingConstants.RIGHT);

		speedField = new JTextField();
		speedField.setPreferredSize(new Dimension(80, 20));
        speedField.setMaximumSize(new Dimension(80, 20));
        speedField.setSize(new Dimension(80, 20));
        speedField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		directionField = new JTextField();
        directionField.setPreferredSize(new Dimension(80, 20));
        directionField.setMaximumSize(new Dimension(80, 20));
        directionField.setSize(new Dimension(80, 20));
        directionField.setHorizontalAlignment(SwingConstants.RIGHT);
		
       
        turbulentSpeedField = new JTextField();
        turbulentSpeedField.setPreferredSize(new Dimension(80, 20));
        turbulentSpeedField.setMaximumSize(new Dimension(80, 20));
        turbulentSpeedField.setSize(new Dimension(80, 20));
        turbulentSpeedField.setHorizontalAlignment(SwingConstants.RIGHT);

        
        timeConstantField = new JTextField();
        timeConstantField.setPreferredSize(new Dimension(80, 20));
        timeConstantField.setMaximumSize(new Dimension(80, 20));
        timeConstantField.setSize(new Dimension(80, 20));
        timeConstantField.setHorizontalAlignment(SwingConstants.RIGHT);

		
        // Without snapping, any integer from 0 to 100 is possible; stateChanged pushes each change
        // straight to the environment.
        lightnessSlider = new JSlider();
        lightnessSlider.setMaximum(100);
        lightnessSlider.setMinimum(0);
        lightnessSlider.setMajorTickSpacing(10);
        lightnessSlider.setMinorTickSpacing(5);
        lightnessSlider.setPaintTicks(true);
        lightnessSlider.setFocusable(false);
        lightnessSlider.setPreferredSize(new Dimension(140, 30));
        lightnessSlider.addChangeListener(this);

        lightnessValueLabel = new JLabel();
        lightnessValueLabel.setPreferredSize(new Dimension(60, 14));
        lightnessValueLabel.setMinimumSize(new Dimension(60, 14));
        lightnessValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder only; loadWindSettings replaces it.
        lightnessValueLabel.setText("0 %");
        
		
        windPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("windTitle")));
		
        // Rows: laminar heading 0, speed 1, direction 2, turbulent heading 3, turbulent speed 4,
        // time constant 5, activation heading 6, wind active 7; labels sit in column 0 and inputs
        // in column 1.
        windPanel.add(laminarLabel, gridConstraints(0,0));
        
		windPanel.add(speedLabel, gridConstraints(0,1));
		windPanel.add(speedField, gridConstraints(1,1));
		windPanel.add(directionLabel, gridConstraints(0,2));
		windPanel.add(directionField, gridConstraints(1,2));
		
		windPanel.add(turbulentLabel, gridConstraints(0,3));
		
		windPanel.add(turbulentSpeedLabel, gridConstraints(0,4));
		windPanel.add(turbulentSpeedField, gridConstraints(1,4));
		windPanel.add(timeConstantLabel, gridConstraints(0, 5));
		windPanel.add(timeConstantField, gridConstraints(1, 5));

		windPanel.add(windActivationLabel, gridConstraints(0,6));
		windPanel.add(windActiveLabel, gridConstraints(0,7));
		windPanel.add(windActiveBox, gridConstraints(1,7));

		
		lightnessPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("lightness")));
		lightnessPanel.add(lightnessSlider, gridConstraints(0,0));
		lightnessPanel.add(lightnessValueLabel, gridConstraints(1,0));
		
		
		this.setLayout(new GridBagLayout());
		
		this.add(windPanel, gridConstraints(0,0));
		this.add(lightnessPanel, gridConstraints(0,1));
		
		
		okButton = new JButton(bundle.getString("buttonOK"));
		okButton.setPreferredSize(new Dimension(140, 23));
		okButton.addActionListener(this);

		cancelButton = new JButton(bundle.getString("buttonCancel"));
		cancelButton.setPreferredSize(new Dimension(140, 23));

		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// An empty grid row takes no space, so row 3 sits directly under the lightness panel in
		// row 1.
		this.add(buttonPanel, gridConstraints(0,3));
		getRootPane().setDefaultButton(okButton);

		Point p = owner.getLocation();
		Dimension s = owner.getPreferredSize();
		
		this.setLocationRelativeTo(owner);

		// Centres on the owner's location and preferred size: an owner at (0, 0) sized 1000x700
		// and a 400x300 dialog give (300, 200).
		this.setLocation(p.x + s.width/2 - this.getPreferredSize().width/2,
					p.y + s.height/2 - this.getPreferredSize().height/2);

		this.pack();

		// Loaded after layout, so the slider's label and listener are already in place when its
		// value is set.
		loadWindSettings();
	}
	
	private static GridBagConstraints gridConstraints(int x, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = x;
		gbc.gridy = y;

		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;

		gbc.insets = new Insets(5,2,5,2);

		gbc.fill = GridBagConstraints.HORIZONTAL;

		return gbc;
	}
	
	
	public final void actionPerformed(ActionEvent ae)
	{

		Object source = ae.getSource();

		// Saving comes before applyWindSettings, so the values are stored before the simulator is
		// asked to apply them. OK keeps the previewed lightness.
		if(source == okButton)
		{
			saveWindSettings();
			
			simulator.applyWindSettings();
		}

		else if(source == cancelButton)
		{
			// restore the lightness that was active when the dialog opened
			if (this.simulator.getEnvironment() != null)
				this.simulator.getEnvironment().setLightness(lightness);
			
		}
		else
			return;

		// Reached only from OK or Cancel; other sources return early and keep the dialog open.
		this.dispose();
	}
	
	/**
	 * Reads degrees, accepts 0 to 360 inclusive, and returns radians, so "90" gives about 1.5708.
	 * Out-of-range or unparseable text reports an error and yields 0.
	 */
	private float getDirectionRadians()
	{
		float retval = 0.0f;

		try
		{
			retval = Float.parseFloat(directionField.getText());
			
			if ((retval < 0) || (retval > 360))
			{
				retval = 0.0f;
				new ErrorDialog(this, bundle.getString("value0360"));
			}
			
		}catch(Exception exc)
		{
			retval = 0.0f;
			new ErrorDialog(this, "\"" + directionField.getText() + " " + bundle.getString("notvalidDir") );
		}
		
		return retval * (float) Math.PI / 180.0f;
	}
	
	/**
	 * Negative or unparseable input reports an error and falls back to 10; 0 is accepted.
	 */
	private float getTurbulentTimeConstant()
	{
		float retval = 10.0f;

		try
		{
			retval = Float.parseFloat(timeConstantField.getText());
			
			if (retval < 0) 
			{
				retval = 10.0f;
				new ErrorDialog(this, bundle.getString("groesser0"));
			}
		}catch(Exception exc)
		{
			retval = 10.0f;
			new ErrorDialog(this, "\"" + timeConstantField.getText() + " " + bundle.getString("notVari") );
		}
		
		return retval;
	}
	
	/**
	 * Any text that Float.parseFloat accepts is kept, including negative values, and the parser
	 * trims surrounding whitespace. Only a parse failure reports an error and gives 0.
	 */
	private float getSpeed()
	{
		float retval = 0.0f;

		try
		{
			retval = Float.parseFloat(speedField.getText());
		}catch(Exception exc)
		{
			retval = 0.0f;
			new ErrorDialog(this, "\"" + speedField.getText() + " " + bundle.getString("notSpeed") );
		}
		
		return retval;
	}
	
	/**
	 * Same rules as getSpeed: no range check, and 0 on a parse failure.
	 */
	private float getTurbulentSpeed()
	{
		float retval = 0.0f;

		try
		{
			retval = Float.parseFloat(turbulentSpeedField.getText());
		}catch(Exception exc)
		{
			retval = 0.0f;
			new ErrorDialog(this, "\"" + turbulentSpeedField.getText() + " " + bundle.getString("notVari") );
		}
		
		return retval;
	}
	
	private void updateLightnessLabel(int lightness)
	{
		lightnessValueLabel.setText(lightness + " %");
	}
	
	private void loadWindSettings()
	{
		windSettings = new WindSettings();
		
		speedField.setText("" + windSettings.getSpeed());
		// The stored direction is in radians and is shown as whole degrees: 1.5708 becomes 90.
		directionField.setText(""+(Math.round(windSettings.getDirection() * 180.f / Math.PI)));
		turbulentSpeedField.setText(""+windSettings.getTurbulentSpeed());
		timeConstantField.setText(""+windSettings.getTurbulentTimeConstant());
		
		lightness = windSettings.getLightness();
		
		windActiveBox.setSelected(windSettings.isWindActive());
		
		
		
		// The environment's current lightness wins over the saved one, so the slider starts where
		// the scene actually is.
		if (this.simulator.getEnvironment() != null)
			lightness = this.simulator.getEnvironment().getLightness();
		
		
		// This fires stateChanged only when the value differs from the slider's current one, which
		// also pushes the value to the environment; the label call below covers the case where no
		// event fires.
		lightnessSlider.setValue(lightness);
		
		updateLightnessLabel(lightness);
	}
	
	private void saveWindSettings()
	{
		// read the fields in this order so that error messages appear in it
		float speed = getSpeed();
		float turbulentSpeed = getTurbulentSpeed();
		float direction = getDirectionRadians();
		float timeConstant = getTurbulentTimeConstant();

		// Invalid input does not stop the save: each getter's fallback value is written instead,
		// with direction in radians and lightness taken from the slider.
		windSettings.setString("WindSpeed", ""+speed);
		windSettings.setString("WindDirection", ""+direction);
		windSettings.setString("TurbulentWindSpeed", ""+turbulentSpeed);
		windSettings.setString("TurbulentTimeConstant", ""+timeConstant);
		windSettings.setString("WindActive", ""+windActiveBox.isSelected());
		windSettings.setString("Lightness", ""+lightnessSlider.getValue());
			
		windSettings.save();
	}

	public final void windowActivated(WindowEvent evt) { }
	public final void windowClosed(WindowEvent evt) { }
	// Closing the window acts as Cancel.
	public final void windowClosing(WindowEvent evt) { cancelButton.doClick(); }
	public final void windowDeactivated(WindowEvent evt) { }
	public final void windowDeiconified(WindowEvent evt) { }
	public final void windowIconified(WindowEvent evt) { }
	public final void windowOpened(WindowEvent evt) { }

	
	/**
	 * Live preview: the label and the environment follow every slider move, and the environment is
	 * left alone when there is none.
	 */
	public final void stateChanged(ChangeEvent evt) {
		int lightness = lightnessSlider.getValue();
		
		updateLightnessLabel(lightness);
		
		if (this.simulator.getEnvironment() != null)
			this.simulator.getEnvironment().setLightness(lightness);
		
	}
	
}

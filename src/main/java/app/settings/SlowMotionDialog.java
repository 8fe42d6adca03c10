/*
 * Modal dialog that lets the user pick a slow-motion percentage with a slider and reports it
 * through getFactor. The constructor builds the slider panel and the OK/Cancel buttons, seeds the
 * slider and label with the given factor, and centres the dialog on its owner. OK copies the
 * slider value into factor before disposing; Cancel disposes and leaves the value passed in.
 * Because the dialog is modal, a caller that shows it can read getFactor once that call returns.
 */
package app.settings;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.heli.engine.system.World;
import app.i18n.LocaleManager;

/**
 * This class realizes the slow motion settings dialog.
 */

public final class SlowMotionDialog extends JDialog implements ActionListener, 
			WindowListener, ChangeListener
{
	private ResourceBundle bundle;

	private JSlider slider;
	private JLabel valueLabel;
	private JButton cancelButton;
	private JButton okButton;
	
	private Component owner;
	
	/**
	 * Result read by getFactor: it holds the constructor's value until OK replaces it with the
	 * slider position.
	 */
	private int factor;

	public SlowMotionDialog(Frame owner, World simulator, int factor)
	{
		super(owner);
		
		this.owner = owner;
		this.bundle = LocaleManager.getInstance().getBundle();
	
		this.factor = factor;
		
		JPanel slowMotionPanel = new JPanel();
		
		slowMotionPanel.setLayout(new GridBagLayout());
		
		setTitle(bundle.getString("slowMotionSettings"));

		setModal(true);

		slider = new JSlider();
		slider.setMaximum(130);
		slider.setMinimum(30);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(5);
		// Snapping to the 5-step minor ticks keeps the value on 30, 35, ... 130.
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setFocusable(false);
		slider.setPreferredSize(new Dimension(140, 30));
		slider.addChangeListener(this);
		slider.setFocusable(true);

		// The label must exist before setValue below, because the change listener registered above
		// writes to it whenever the value moves.
		valueLabel = new JLabel();
		valueLabel.setPreferredSize(new Dimension(60, 14));
		valueLabel.setMinimumSize(new Dimension(60, 14));
		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		slider.setValue(factor);
		
		// Called directly because setValue notifies listeners only when the value actually
		// changes.
		updateValueLabel(factor);
		
		slowMotionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("slowMotionFactor")));
		
		slowMotionPanel.add(slider, gridConstraints(0,0));
		slowMotionPanel.add(valueLabel, gridConstraints(1,0));
		
		this.setLayout(new GridBagLayout());
		
		this.add(slowMotionPanel, gridConstraints(0,0));
		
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
		this.add(buttonPanel, gridConstraints(0,3));
		getRootPane().setDefaultButton(okButton);

		Point p = owner.getLocation();
		Dimension s = owner.getPreferredSize();
		
		this.setLocationRelativeTo(owner);

		// Centres on the owner from its location and preferred size: an owner at (100, 50) sized
		// 800x600 and a 300x120 dialog give (350, 290).
		this.setLocation(p.x + s.width/2 - this.getPreferredSize().width/2,
					p.y + s.height/2 - this.getPreferredSize().height/2);

		this.pack();

	}
	
	/**
	 * Every cell gets equal weight, horizontal fill, 5-pixel vertical insets and 2-pixel
	 * horizontal insets.
	 */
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

		// Events from any other source are ignored and leave the dialog open.
		if(source == okButton)
		{
			factor = slider.getValue();
			
			this.dispose();
			return;
		}
		else if(source == cancelButton)
		{
			this.dispose();
		}
	}

	public final int getFactor() {
		return this.factor;
	}
	
	
	private void updateValueLabel(int value)
	{
		valueLabel.setText(value + " %");
	}
	
	public final void windowActivated(WindowEvent evt) { }
	public final void windowClosed(WindowEvent evt) { }
	public final void windowClosing(WindowEvent evt) { }
	public final void windowDeactivated(WindowEvent evt) { }
	public final void windowDeiconified(WindowEvent evt) { }
	public final void windowIconified(WindowEvent evt) { }
	public final void windowOpened(WindowEvent evt) { }

	
	/**
	 * Keeps the percentage label in step with the slider while it is dragged.
	 */
	public final void stateChanged(ChangeEvent evt) {
		updateValueLabel(slider.getValue());
	}
	
}

/*
 * Edits five integer points with vertical sliders that span -range to range. Each point is shown
 * as a percentage label and, when scale is not negative, also as a value converted into scale
 * units; all five are plotted on a PointGraphPanel. Moving a slider goes through stateChanged,
 * which stores the new value in values and calls refresh. setValues does the same for all five at
 * once from outside. refresh pushes values back into the sliders, labels and graph, so values is
 * the single source the widgets are redrawn from.
 */
package app.calibration;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class CurvePanel extends JPanel implements ChangeListener
{
	private JSlider[] sliders;
	private JLabel[] valueLabels;
	private JLabel[] percentLabels;
	private PointGraphPanel graph;
	private String title;
	/**
	 * Five points, package-visible; they start at 0 and are handed to the graph on every refresh.
	 */
	int[] values;
	private int range;
	private float scale;
	/**
	 * A negative scale argument turns off the third row of converted labels, and percentLabels
	 * then stays null.
	 */
	private boolean hasScale = false;
	private boolean inverted;

	public CurvePanel(String title, int range, float scale, boolean inverted)
	{
		super(new GridBagLayout());
		this.title = title;
		values = new int[5];
		this.range = range;
		this.inverted = inverted;
		if (scale < 0.0F)
			this.hasScale = false;
		else
		{
			this.hasScale = true;
			this.scale = scale;
		}
		buildUi();
	}

	private void buildUi()
	{
		setBorder(BorderFactory.createTitledBorder(this.title));

		this.graph = new PointGraphPanel();
		add(this.graph, gridConstraints(1, 0));
		this.graph.setPreferredSize(new Dimension(130, 130));
		this.graph.setMinimumSize(new Dimension(130, 130));
		this.graph.setMaximumSize(new Dimension(130, 130));
		this.graph.setPoints(this.values);

		JPanel sliderpanel = new JPanel();
		sliderpanel.setLayout(new GridBagLayout());

		this.valueLabels = new JLabel[5];
		for (int i = 0; i < 5; i++)
			this.valueLabels[i] = new JLabel(" -100% ");

		String fontName = this.valueLabels[0].getFont().getName();
		Font font = new Font(fontName, Font.BOLD, 11);
		this.sliders = new JSlider[5];
		if (this.hasScale)
			this.percentLabels = new JLabel[5];

		// Each column i holds its value label in row 0, its slider in row 1 and, with a scale, its
		// converted label in row 2.
		for (int i = 0; i < 5; i++)
		{
			this.valueLabels[i].setFont(font);
			this.valueLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
			this.valueLabels[i].setPreferredSize(new Dimension(this.valueLabels[i].getWidth(), 14));
			sliderpanel.add(this.valueLabels[i], gridConstraints(i, 0));

			this.sliders[i] = new JSlider();
			this.sliders[i].setMaximum(this.range);
			this.sliders[i].setMinimum(-this.range);
			this.sliders[i].setMajorTickSpacing(25);
			this.sliders[i].setMinorTickSpacing(5);
			this.sliders[i].setPaintTicks(true);
			this.sliders[i].setFocusable(true);
			this.sliders[i].addChangeListener(this);
			this.sliders[i].setOrientation(SwingConstants.VERTICAL);
			this.sliders[i].setPreferredSize(new Dimension(35, 135));
			sliderpanel.add(this.sliders[i], gridConstraints(i, 1));

			if (this.hasScale)
			{
				this.percentLabels[i] = new JLabel("   0   ");
				this.percentLabels[i].setFont(font);
				this.percentLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
				this.percentLabels[i].setPreferredSize(new Dimension(this.percentLabels[i].getWidth(), 14));
				sliderpanel.add(this.percentLabels[i], gridConstraints(i, 2));
			}

		}

		add(sliderpanel, gridConstraints(0, 0));
		// This first refresh moves the sliders from their default value to the zero points.
		refresh();
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		JSlider slider = (JSlider) e.getSource();
		for (int i = 0; i < 5; i++)
			if (slider == this.sliders[i])
			{
				this.values[i] = sliders[i].getValue();
				refresh();
				return;
			}
	}

	/**
	 * Copies only the first five entries; a shorter array throws ArrayIndexOutOfBoundsException
	 * part way through.
	 */
	public final void setValues(int[] newValues)
	{
		for (int i = 0; i < 5; i++)
		{
			this.values[i] = newValues[i];
		}
		refresh();
	}

	/**
	 * Setting a slider to a different value fires stateChanged, which re-enters refresh. A value
	 * outside -range to range is clamped by the slider, and that clamped value is written back
	 * into values.
	 */
	public final void refresh()
	{
		for (int i = 0; i < 5; i++)
		{
			this.sliders[i].setValue(this.values[i]);
			this.valueLabels[i].setText(this.values[i] + "%");
			if (this.hasScale)
			{
				// Inverted maps -100..100 onto -scale..scale, so scale 1000 and value 50 give 500.
				// Otherwise it maps onto 0..scale: 50 gives round(1000*150/200) = 750, and -100
				// gives 0.
				if (this.inverted)
					this.percentLabels[i].setText("" + (int) Math
							.round(this.scale * this.values[i] / 100.0D));
				else
					this.percentLabels[i].setText("" + (int) Math
							.round(this.scale * (this.values[i] + 100) / 200.0D));
			}
		}
		this.graph.setPoints(this.values);
	}

	/**
	 * Places a component in cell (x, y) with equal weights, horizontal fill, leading-edge
	 * anchoring and 5/2 pixel insets.
	 */
	private static GridBagConstraints gridConstraints(int x, int y)
	{
		GridBagConstraints gridbag = new GridBagConstraints();
		gridbag.gridx = x;
		gridbag.gridy = y;
		gridbag.weightx = 1.0D;
		gridbag.weighty = 1.0D;
		gridbag.insets = new Insets(5, 2, 5, 2);
		gridbag.fill = GridBagConstraints.HORIZONTAL;
		gridbag.anchor = GridBagConstraints.LINE_START;
		return gridbag;
	}
}

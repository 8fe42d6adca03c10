/*
 * Builds a throttle CurvePanel with range 100 and checks that a label shows 51 scaled and rounded
 * to 76 rather than cut to 75.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import app.settings.Dialogs;

class CurvePanelTest
{
	@Test
	void aScaledValueIsRoundedToTheNearest()
	{
		CurvePanel throttle = new CurvePanel("Throttle", 100, 100f, false);
		// 51 lies 75.5 % of the way from -100 to 100.
		throttle.setValues(new int[] { -100, -50, 0, 51, 100 });

		assertTrue(Dialogs.find(throttle, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()).contains("76"));
	}
}

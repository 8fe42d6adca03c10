/*
 * Runs from construction until stop is called, polling one input component about every millisecond
 * and widening the lowest and highest readings seen. It turns those extremes into the StickAxis's
 * positive and negative scale factors, measured from the axis center. Each pass then shows the
 * normalized reading on the progress bar, multiplied by 100 within the bar's -100 to 100 range.
 */
package app.calibration;

import javax.swing.JProgressBar;

import app.input.AxisMath;
import net.java.games.input.Component;

final class AxisMonitor extends Thread
{
	private int delay;
	private volatile boolean stopped;
    private Component component;
	private StickAxis axis;
	private JProgressBar progressBar;
    private float minValue;
    private float maxValue;

    public AxisMonitor(Component component, StickAxis stickAxis, JProgressBar progressBar, int delay)
    {
        this.axis = stickAxis;
        this.progressBar = progressBar;
        this.delay = 1;
        this.component = component;
        this.progressBar.setMaximum(100);
        this.progressBar.setMinimum(-100);
        this.stopped = false;
        // The extremes start at opposite ends of the float range, so the first reading replaces
        // both.
        this.minValue = Float.MAX_VALUE;
        this.maxValue = -Float.MAX_VALUE;
        start();
    }

    public final void stop(boolean flag)
    {
        this.stopped = true;
    }

	@Override
    public final void run()
    {
        component.getPollData();
        float pollValue = 0.0F;
        while(!stopped)
        {
            pollValue = component.getPollData();
            if(pollValue < minValue)
                minValue = pollValue;
            if(pollValue > maxValue)
                maxValue = pollValue;
            float center = axis.getCenter();
            float positiveScale = 0.0F;
            // The scale is the reciprocal of the span above the center: center 0.1 and max 0.9
            // give 1/0.8 = 1.25. With no reading above the center it stays 0.
            if(center < maxValue)
                positiveScale = (float)(1.0d / (maxValue - center));
            float negativeScale = 0.0F;
            if(center > minValue)
                negativeScale = (float)(1.0d / (center - minValue));
            axis.setPositiveScale(positiveScale);
            axis.setNegativeScale(negativeScale);
            progressBar.setValue((int)(100F * AxisMath.normalize(pollValue, axis.getPositiveScale(), axis.getNegativeScale(), axis.getCenter())));
            try
            {
                Thread.sleep(delay);
            }
            catch(InterruptedException e)
            {
                // An interrupt is only printed; the loop keeps running until stopped is set.
                e.printStackTrace();
            }
        }

    }

}

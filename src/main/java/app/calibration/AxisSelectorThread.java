package app.calibration;

import app.input.Transmitter;

/**
 * Picks the axis with the largest deflection from its center and records that deflection's sign in
 * the axis's inverted flag. The thread starts in the constructor.
 */
public final class AxisSelectorThread extends Thread
{
	private Transmitter device;
	private StickAxis selected;
	private StickAxis[] axes;
    private volatile boolean stopped;
    private float threshold;

    public AxisSelectorThread(Transmitter transmitter, StickAxis[] stickAxes)
    {
        this.device = transmitter;
        // Copies the array, so later changes to the caller's array do not affect the scan; the
        // axis objects themselves are shared.
        this.axes = new StickAxis[stickAxes.length];
        for(int i = 0; i < stickAxes.length; i++)
            this.axes[i] = stickAxes[i];

        this.threshold = 0.0F;
        this.stopped = false;
        start();
    }

    public final void stop(boolean flag)
    {
        this.stopped = true;
    }

    public final StickAxis getSelected()
    {
        return this.selected;
    }

    @Override
    public final void run()
    {
        while(!this.stopped)
        {
            float[] offsets = new float[this.axes.length];
            float[] magnitudes = new float[this.axes.length];
            for(int j = 0; j < this.axes.length; j++)
            {
                // Component j is read for axis j, so both must use the same order.
                offsets[j] = this.axes[j].readCentered(this.device.getAxis(j));
                magnitudes[j] = Math.abs(offsets[j]);
            }
			// first axis whose deflection exceeds the threshold and is the largest of all
			int index = -1;
			for (int k = 0; k < magnitudes.length; k++) {
				boolean isSuperior = magnitudes[k] > this.threshold;
				for (int l = 0;(isSuperior) && (l < magnitudes.length); l++) {
					// On a tie, the lowest index wins.
					isSuperior = magnitudes[k] >= magnitudes[l];
				}
				if (isSuperior) {
					index = k;
					break;
				}
			}
            if(index >= 0)
            {
                this.selected = this.axes[index];
                // inverted records the direction: true for a deflection below the center.
                if(offsets[index] < 0.0F)
                    this.axes[index].setInverted(true);
                else
                    this.axes[index].setInverted(false);
                // The threshold only rises. After a deflection of 0.6, only a larger deflection
                // can change the selection.
                this.threshold = magnitudes[index];
            }
            try
            {
                Thread.sleep(1L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

    }
}

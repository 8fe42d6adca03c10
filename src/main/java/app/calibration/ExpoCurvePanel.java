/*
 * Draws a preview of a stick response curve. setValues turns percentages for expo, dual rate and
 * dead band into fractions and a curvature. paintComponent samples input from -100 to 100 in steps
 * of 5, applies the dead band, then the curve, then the dual rate, and joins the points in red
 * over black axes and a grey ±100 box.
 */
package app.calibration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public final class ExpoCurvePanel extends JPanel {

    /**
     * A negative xScale marks the scale as not yet computed; the first paint sets it from the
     * panel's size and later paints reuse it, even after a resize.
     */
    private float xScale = -1.0f;
    private float xOffset = 0.0f;
    private float yScale = 0.0f;
    private float yOffset = 0.0f;
    private float dualRate = 1.0f;
    private float expo = 0.0f;
    private float curvature = 0.0f;
    private float deadBand = 0.0f;

    public ExpoCurvePanel() {
        super(null);
        this.setBackground(Color.WHITE);
    }

    public final void setValues(int expo, int dualRate, int deadBand) {
        this.expo = expo / 100.0f;
        this.dualRate = dualRate / 100.0f;
        // curvature is tan(pi*expo/4): expo 0 gives 0 and a straight line, expo 100 gives 1 and
        // expo -100 gives -1.
        this.curvature = (float) Math.tan((float) Math.PI * this.expo * (1.0f / 4.0f));
        this.deadBand = deadBand / 100.0f;
        this.repaint();
    }

    private int toScreenX(int i) {
        return (int) (xScale * (float) i + xOffset);
    }

    private int toScreenY(int i) {
        return (int) (yScale * (float) i + yOffset);
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Both axes use the smaller of width/220 and height/280, with y negated so up is positive,
        // and 280 units leave room for dual rate up to 125 percent; a 130x130 panel gives 0.464,
        // so (100, 100) lands near pixel (111, 18).
        if (xScale < 0.0f) {
            Rectangle r = getBounds();
            int h = r.height;
            int w = r.width;
            xScale = (float) w / 220.0f;
            yScale = (float) h / 280.0f;
            if (yScale < xScale) {
                xScale = yScale;
            }
            yScale = -xScale;

            xOffset = w/2;
            yOffset = h/2;
        }

        g.setColor(Color.BLACK);
        g.drawLine(this.toScreenX(-110), this.toScreenY(0), this.toScreenX(110), this.toScreenY(0));
        g.drawLine(this.toScreenX(0), this.toScreenY(-135), this.toScreenX(0), this.toScreenY(135));

        g.setColor(Color.GRAY);
        g.drawLine(this.toScreenX(-100), this.toScreenY(-100), this.toScreenX(100), this.toScreenY(-100));
        g.drawLine(this.toScreenX(100), this.toScreenY(-100), this.toScreenX(100), this.toScreenY(100));
        g.drawLine(this.toScreenX(100), this.toScreenY(100), this.toScreenX(-100), this.toScreenY(100));
        g.drawLine(this.toScreenX(-100), this.toScreenY(100), this.toScreenX(-100), this.toScreenY(-100));

        g.setColor(Color.RED);
        int x;
        int y;
        int oldX = 0;
        int oldY = 0;
        for (int i = -100; i <= 100; i += 5) {
            float originalXValue = (float) i / 100.0f;
            float xValue;
            if (originalXValue > 0.0f) {
                // Inputs inside the dead band map to 0 and the rest is stretched so ±1 still
                // reaches ±1; with dead band 0.2, input 0.6 becomes 0.4/0.8 = 0.5.
                if (originalXValue < this.deadBand) {
                    xValue = 0;
                } else {
                    xValue = (originalXValue - this.deadBand) / (1.0f - this.deadBand);
                }
            } else {
                if (originalXValue > -this.deadBand) {
                    xValue = 0;
                } else {
                    xValue = (originalXValue + this.deadBand) / (1.0f - this.deadBand);
                }
            }

            if (Math.abs(this.curvature) > 0.0f) {
                float pos = Math.abs(xValue);
                // The curve keeps 0 at 0 and 1 at 1; at 0.5 it gives 0.5 + (1 - sqrt(1 + c*c)) /
                // c, about 0.086 for c = 1 and 0.914 for c = -1.
                float curved = 1.0f - pos + 1.0f / this.curvature * (1.0f - (float) Math.sqrt(1.0f - 2.0f * this.curvature * (2.0f * pos - 1.0f - this.curvature / 2.0f)));
                // the sign follows the dead-band adjusted value
                if (xValue < 0.0f) {
                    curved = -curved;
                }
                xValue = curved;
            }

            float yValue = this.dualRate * xValue;
            x = i;
            y = (int) (100.0f * yValue);

            // The first sample only sets the start point, so 41 samples give 40 segments.
            if (x > -100) {
                g.drawLine(this.toScreenX(oldX), this.toScreenY(oldY), this.toScreenX(x), this.toScreenY(y));
            }
            oldX = x;
            oldY = y;
        }
    }
}

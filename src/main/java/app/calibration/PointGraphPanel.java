/*
 * Draws a five-point curve preview: setPoints copies five y values, and paintComponent joins them
 * in red at x = -100, -50, 0, 50 and 100 over black axes and a grey ±100 box. It uses the same
 * one-time, aspect-preserving scale as ExpoCurvePanel.
 */
package app.calibration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public final class PointGraphPanel extends JPanel {

    private float xScale = -1.0f;
    private float xOffset = 0.0f;
    private float yScale = 0.0f;
    private float yOffset = 0.0f;    
    private int[] points;

    public PointGraphPanel() {
        super(null);
        this.setBackground(Color.WHITE);        
        this.points = new int[5];
    }

    public final void setPoints(int[] pointList) {
        // Only the first five entries are read, so pointList needs at least five; the values are
        // copied, so later changes to the caller's array do not reach the panel.
        for (int i = 0; i < 5; ++i) {
            this.points[i] = pointList[i];
        }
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

        // The scale is fixed on the first paint; the height covers at least ±140 units, so points
        // beyond ±100 still show outside the box.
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
        // Segment i runs from point i at x = -100 + 50i to point i+1; points {-100, -50, 0, 50,
        // 100} draw the diagonal of the box.
        for (int i = 0; i < 4; ++i) {
            g.drawLine(this.toScreenX(-100 + i * 50), this.toScreenY(this.points[i]), this.toScreenX(-50 + i * 50), this.toScreenY(this.points[i + 1]));
        }
        
    }
}

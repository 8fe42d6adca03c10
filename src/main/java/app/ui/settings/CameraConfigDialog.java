/*
 * A modal dialog for editing camera settings, made of auto-zoom, horizontal and vertical zoom,
 * view-angle, object-zoom and first-person sections. initFields fills every field from a new
 * CameraSettings object. It converts stored radians to degrees and fractions to percent for
 * display. OK reads each field back through a read method that parses the text, reports bad input
 * and falls back to a default. It passes everything to CameraSettings.update, installs the result
 * with World.setCameraSettings and saves the configuration. The caller must make the dialog
 * visible, since the constructor only builds and positions it.
 */
package app.ui.settings;

import app.heli.engine.system.World;
import app.core.ConfigManager;
import app.heli.core.main.MainWindow;
import app.ui.ErrorDialog;
import app.heli.config.CameraSettings;
import app.i18n.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class CameraConfigDialog extends JDialog implements ActionListener, WindowListener {
    ResourceBundle messages;
    private JButton cancelButton;
    private JButton okButton;
    private ZoomSettingsPanel settingsPanel;
    private Component parentComponent;
    private CameraSettings settings;
    private World world;

    public CameraConfigDialog(Frame parent, World world) {
        super(parent);
        parentComponent = parent;
        this.world = world;
        messages = LocaleManager.getInstance().getBundle();
        setTitle(messages.getString("zoomCameraConfiguration"));
        setModal(true);
        getContentPane().setLayout(new BorderLayout(10, 10));
        // The panel passed this dialog exposes the sub-panels that initFields and actionPerformed
        // read field by field.
        settingsPanel = new ZoomSettingsPanel(this);
        add(settingsPanel, BorderLayout.CENTER);

        okButton = new JButton(messages.getString("buttonOK"));
        okButton.setPreferredSize(new Dimension(140, 23));
        okButton.addActionListener(this);
        cancelButton = new JButton(messages.getString("buttonCancel"));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        FlowLayout flow = (FlowLayout)buttonPanel.getLayout();
        flow.setAlignment(FlowLayout.RIGHT);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        add(buttonPanel, BorderLayout.SOUTH);
        
        String fn = "/icon.jpg";
        URL url = MainWindow.class.getResource(fn);
		if (url != null) {
			try {
				ImageIO.read(url);
			} catch (Exception e) {
			}
		} else {
			System.out.println("Couldn't find file: " + fn);
		}

        getRootPane().setDefaultButton(okButton);

        // The position is worked out from preferred sizes before pack: the dialog's centre goes
        // onto the centre of the parent's preferred area.
        Point point = parentComponent.getLocation();
		Dimension dim = parentComponent.getPreferredSize();
        setLocationRelativeTo(parentComponent);
        setLocation(point.x + dim.width / 2 - getPreferredSize().width / 2,
                    point.y + dim.height / 2 - getPreferredSize().height / 2);
        pack();
        // Runs last, because it writes into the controls that the sub-panels created above.
        initFields();
    }

    /**
     * Inner areas are typed as percentages. When parsing fails, an error dialog quotes the text
     * and the fallback 0 is used.
     */
    private float readHorizontalInnerArea() {
        float p = 0;
        try {
            p = Float.parseFloat(settingsPanel.horizontalZoomPanel.innerAreaField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.horizontalZoomPanel.innerAreaField.getText() + " "
				+ messages.getString("zoomINAVIAF"));
        }
        // Percent to fraction: 25 gives 0.25.
        return p * 0.01F;
    }

    private float readVerticalInnerArea() {
        float p = 0;
        try {
            p = Float.parseFloat(settingsPanel.verticalZoomPanel.innerAreaField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.verticalZoomPanel.innerAreaField.getText() + " "
				+ messages.getString("zoomINAVIAF"));
        }
        return p * 0.01F;
    }

    private float readHorizontalMaxAngularVelocity() {
        // The fallback is 1 degree, about 0.01745 rad, when the field cannot be parsed.
        float angleDeg = 1;
        try {
            angleDeg = Float.parseFloat(settingsPanel.horizontalZoomPanel.maxAngularVelocityField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.horizontalZoomPanel.maxAngularVelocityField.getText() + " "
				+ messages.getString("zoomINAVMAV"));
        }
        // Degrees to radians: 90 gives 90 * 3.14159 / 180 = 1.5708.
        return angleDeg * (float)Math.PI / 180;
    }

    private float readVerticalMaxAngularVelocity() {
        float angleDeg = 1;
        try {
            angleDeg = Float.parseFloat(settingsPanel.verticalZoomPanel.maxAngularVelocityField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.verticalZoomPanel.maxAngularVelocityField.getText() + " "
				+ messages.getString("zoomINAVMAV"));
        }
        return angleDeg * (float)Math.PI / 180;
    }

    private float readVisualAngle() {
        // The fallback is 20 degrees, which the return converts to about 0.349 rad.
        float viewAngle = 20;
        try {
            viewAngle = Float.parseFloat(settingsPanel.viewAnglePanel.defaultAngleField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.viewAnglePanel.defaultAngleField.getText() + " "
				+ messages.getString("zoomINAVDVA"));
        }
        return viewAngle * (float)Math.PI / 180;
    }

    /**
     * No error dialog here: a bad entry silently becomes 1. The value goes back in the units
     * typed, with no radian conversion.
     */
    private float readMinAngle() {
        float minAngle = 0;
        try {
            minAngle = Float.parseFloat(settingsPanel.viewAnglePanel.minDefaultAngleField.getText());
        } catch (Exception e) {
            minAngle = 1;
        }
        return minAngle;
    }

    /**
     * A bad entry silently becomes 35 and, like the minimum, is returned without conversion.
     */
    private float readMaxAngle() {
        float maxDefaultAngle = 0;
        try {
            maxDefaultAngle = Float.parseFloat(settingsPanel.viewAnglePanel.maxDefaultAngleField.getText());
        } catch (Exception e) {
            maxDefaultAngle = 35;
        }
        return maxDefaultAngle;
    }

    /**
     * Time constants have no unit conversion; a bad entry reports an error and falls back to 1.
     */
    private float readHorizontalTimeConstant() {
        float timeConstant = 1;
        try {
            timeConstant = Float.parseFloat(settingsPanel.horizontalZoomPanel.timeConstantField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.horizontalZoomPanel.timeConstantField.getText() + " "
				+ messages.getString("zoomISAVTC"));
        }
        return timeConstant;
    }

    private float readVerticalTimeConstant() {
        float timeConstant = 1;
        try {
            timeConstant = Float.parseFloat(settingsPanel.verticalZoomPanel.timeConstantField.getText());
        } catch (Exception e) {
            new ErrorDialog(this, "\"" + settingsPanel.verticalZoomPanel.timeConstantField.getText() + " "
				+ messages.getString("zoomISAVTC"));
        }
        return timeConstant;
    }

    private void initFields() {
        // The values shown come from this fresh CameraSettings object. The same object is later
        // updated and passed to World on OK.
        settings = new CameraSettings();

        settingsPanel.zoomAutoPanel.enabledCheckBox.setSelected(settings.isAutoZoomEnabled());
        float factor = settings.getAutoZoomFactor();
        // This reverses sliderToFactor. A factor of 0.05 gives slider position 5, and a factor of
        // 0.5 gives floor(5 + 9) = 14, which maps back to (14 - 9) / 10 = 0.5.
        if (factor <= 0.1F) {
            settingsPanel.zoomAutoPanel.zoomSlider.setValue((int)Math.floor(factor * 100));
        } else {
            settingsPanel.zoomAutoPanel.zoomSlider.setValue((int)Math.floor(factor * 10 + 9));
        }
        settingsPanel.zoomAutoPanel.innerCheckBox.setSelected(settings.isAutoZoomInner());
        settingsPanel.zoomAutoPanel.setDistance(settings.getAutoZoomDistance());
        settingsPanel.zoomAutoPanel.updateFactorLabel(settings.getAutoZoomFactor());

        settingsPanel.horizontalZoomPanel.softCameraCheck.setSelected(settings.isHorizontalSoft());
        settingsPanel.verticalZoomPanel.softCameraCheck.setSelected(settings.isVerticalSoft());
        // Stored radians are shown as whole degrees: 1.5708 rad gives round(90.0) = 90.
        settingsPanel.horizontalZoomPanel.maxAngularVelocityField.setText((Math.round(180 / Math.PI * settings.getHorizontalMaxAngularVelocity())) + "");
        settingsPanel.verticalZoomPanel.maxAngularVelocityField.setText((Math.round(180 / Math.PI * settings.getVerticalMaxAngularVelocity())) + "");
        settingsPanel.horizontalZoomPanel.timeConstantField.setText(settings.getHorizontalTimeConstant() + "");
        settingsPanel.verticalZoomPanel.timeConstantField.setText(settings.getVerticalTimeConstant() + "");
        // Stored fractions are shown as whole percent: 0.25 gives 25, which
        // readHorizontalInnerArea turns back into 0.25.
        settingsPanel.horizontalZoomPanel.innerAreaField.setText(Math.round(settings.getHorizontalInnerArea() * 100) + "");
        settingsPanel.verticalZoomPanel.innerAreaField.setText(Math.round(settings.getVerticalInnerArea() * 100) + "");
        // Radians are shown in degrees with one decimal: 0.35 rad gives 201 / 10f = 20.1.
        settingsPanel.viewAnglePanel.defaultAngleField.setText(Math.round(settings.getDefaultAngle() * 1800 / Math.PI) / 10f + "");
        // One decimal again: 2.7 gives 27 / 10f = 2.7.
        settingsPanel.viewAnglePanel.minDefaultAngleField.setText(Math.round(settings.getMinAngle() * 10) / 10f + "");
        settingsPanel.viewAnglePanel.maxDefaultAngleField.setText(Math.round(settings.getMaxAngle() * 10) / 10f + "");

        settingsPanel.objectZoomPanel.autoZoomBox.setSelected(settings.isObjectAutoZoom());
        settingsPanel.objectZoomPanel.innerZoomBox.setSelected(settings.isObjectInner());
        settingsPanel.objectZoomPanel.setDistance(settings.getObjectDistance());
        // The object zoom factor is held on the slider as factor * 20, so 0.75 becomes 15; OK
        // divides by 20 again.
        settingsPanel.objectZoomPanel.zoomFactorSlider.setValue(Math.round(settings.getObjectZoomFactor() * 20));

        settingsPanel.fpvPanel.fpvCheckBox.setSelected(settings.isFirstPersonView());
        settingsPanel.fpvPanel.setFpvMode(settings.getFirstPersonMode());
        settingsPanel.fpvPanel.setDistance(settings.getFirstPersonDistance());
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
			if (settings == null)
				settings = new CameraSettings();
            // The arguments must stay in the order CameraSettings.update declares. Java evaluates
            // them left to right, so each bad field raises its own error dialog in that order. The
            // fallback value is then stored in the settings.
            settings.update(settingsPanel.zoomAutoPanel.enabledCheckBox.isSelected(),
                            settingsPanel.horizontalZoomPanel.softCameraCheck.isSelected(),
                            settingsPanel.verticalZoomPanel.softCameraCheck.isSelected(),
                            readHorizontalMaxAngularVelocity(),
                            readVerticalMaxAngularVelocity(),
                            readHorizontalTimeConstant(),
                            readVerticalTimeConstant(),
                            AutoZoomPanel.sliderToFactor(settingsPanel.zoomAutoPanel.zoomSlider.getValue()),
                            readHorizontalInnerArea(),
                            readVerticalInnerArea(),
                            readVisualAngle(),
                            
                            settingsPanel.objectZoomPanel.autoZoomBox.isSelected(),
                            settingsPanel.objectZoomPanel.zoomFactorSlider.getValue() / 20.0f,
                            settingsPanel.objectZoomPanel.innerZoomBox.isSelected(),
                            settingsPanel.objectZoomPanel.getDistance(),
                            
                            settingsPanel.zoomAutoPanel.innerCheckBox.isSelected(),
                            settingsPanel.zoomAutoPanel.getDistance(),
                            readMinAngle(),
                            readMaxAngle(),
                            
                            settingsPanel.fpvPanel.fpvCheckBox.isSelected(),
                            settingsPanel.fpvPanel.getFpvMode(),
                            settingsPanel.fpvPanel.getDistance());
            // The settings go in through a static call, so they do not depend on the World
            // instance this dialog was given.
            World.setCameraSettings(settings);
            closeDialog();
        } else if (event.getSource() == cancelButton) {
            closeDialog();
        }
    }

    /**
     * OK and Cancel both end here, so the configuration is saved even when the dialog is
     * cancelled.
     */
    private void closeDialog() {
        dispose();
        ConfigManager.getInstance().save();
    }

    public final void windowOpened(WindowEvent event) {
    }

    public final void windowClosing(WindowEvent event) {
    }

    public final void windowClosed(WindowEvent event) {
    }

    public final void windowIconified(WindowEvent event) {
    }

    public final void windowDeiconified(WindowEvent event) {
    }

    public final void windowActivated(WindowEvent event) {
    }

    public final void windowDeactivated(WindowEvent event) {
    }
}

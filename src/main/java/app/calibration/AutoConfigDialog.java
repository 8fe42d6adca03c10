/*
 * Runs a modal, step-by-step wizard that calibrates stick axes from live transmitter readings and
 * then collects four axis choices. Each press of Next raises step and calls showStep. Step 1 takes
 * every axis's current reading as its center and creates one AxisMonitor per axis with its
 * progress bar. Steps 2 to 5 each create an AxisSelectorThread while taking the getSelected result
 * of the previous one. Step 6 takes the fourth result and leaves Finish, which hands all four to
 * the owner's applyResults; Cancel, or closing the window, stops everything started, waits for it
 * to end and restores the saved axis settings.
 */
package app.calibration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JProgressBar;

import app.input.Transmitter;
import app.i18n.LocaleManager;

public final class AutoConfigDialog extends JDialog implements ActionListener, WindowListener {

    /**
     * Localized texts for the title, borders, instructions and buttons; every key used here must
     * exist, since ResourceBundle.getString throws MissingResourceException otherwise.
     */
    private ResourceBundle bundle = LocaleManager.getInstance().getBundle();
    /**
     * Created in step 1, one per axis; it stays null before that, which is why releaseAndClose and
     * cancel check it.
     */
    private AxisMonitor[] runners;
    private StickAxis[] axes;
    /** Each axis as it was before the wizard opened, for Cancel. */
    private StickAxis[] saved;
    private CalibrationHost owner;
    private Transmitter transmitter;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton nextButton;
    private JLabel[] valueLabels;
    private JLabel instructionLine1;
    private JLabel instructionLine2;
    private JProgressBar[] progressBars;
    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    /**
     * Current wizard page, from 0 to 6.
     */
    private int step;
    /**
     * Number of axes, fixed in the constructor; it sizes axes, saved, value labels and progress
     * bars alike, so index i means the same axis in all of them.
     */
    private int count;

    /**
     * The getSelected results of the four passes, each read when the following step begins; they
     * stay null until then and go unchanged to applyResults.
     */
    private StickAxis firstResult;
    private StickAxis secondResult;
    private StickAxis thirdResult;
    private StickAxis fourthResult;
    /**
     * Each pass is created on entering one of steps 2 to 5 and stopped when the next step begins;
     * releaseAndClose stops any that is set.
     */
    private AxisSelectorThread firstPass;
    private AxisSelectorThread secondPass;
    private AxisSelectorThread thirdPass;
    private AxisSelectorThread fourthPass;

    /**
     * Because the dialog is modal and buildGui ends with setVisible(true), this constructor
     * returns only after the dialog has been hidden or disposed.
     */
    public AutoConfigDialog(CalibrationHost owner, Transmitter transmitter, StickAxis[] axes) {
        super(owner);
        this.owner = owner;
        this.transmitter = transmitter;

        // Only the references are copied, so setCenter in step 1 changes the caller's StickAxis
        // objects; Cancel gives them back what they had.
        this.count = axes.length;
        this.axes =  new StickAxis[this.count];
        this.saved = new StickAxis[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.axes[i] = axes[i];
            // The saved copy gets the same name and index i, and copy fills in center, scales and
            // inversion, so those four values are what Cancel restores.
            this.saved[i] = new StickAxis(axes[i].getName(), i);
            copy(axes[i], this.saved[i]);
        }

        buildGui();
    }

    private void buildGui() {
        // Modal, so input to the owner window is blocked while the wizard runs.
        this.setModal(true);
        this.instructionLine1 = new JLabel();
        this.instructionLine2 = new JLabel();
        this.valueLabels = new JLabel[this.count];
        for (int i = 0; i < this.count; ++i) {
            valueLabels[i] = new JLabel();
        }

        this.progressBars = new JProgressBar[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.progressBars[i] = new JProgressBar();
        }
        this.cancelButton = new JButton();
        this.cancelButton.addActionListener(this);
        this.finishButton = new JButton();
        this.finishButton.addActionListener(this);
        this.nextButton = new JButton();
        this.nextButton.addActionListener(this);

        this.getContentPane().setLayout(new BorderLayout());
        this.setTitle(bundle.getString("autoConfiguration"));
        this.addWindowListener(this);
        this.topPanel = new JPanel();
        this.topPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("pleaseDo")));
        this.topPanel.setLayout(new GridBagLayout());
        final Font defaultFont = this.instructionLine1.getFont();
        final String fontName = defaultFont.getName();
        final Font smallFont = new Font(fontName, Font.BOLD, 11);
        this.instructionLine1.setFont(smallFont);
        this.instructionLine1.setText(bundle.getString("acText1"));
        this.topPanel.add(this.instructionLine1, gridConstraints(0, 0));

        this.instructionLine2.setFont(smallFont);
        this.instructionLine2.setText(bundle.getString("acText2"));
        this.topPanel.add(this.instructionLine2, gridConstraints(0, 1));
        this.getContentPane().add(this.topPanel, BorderLayout.NORTH);

        this.centerPanel = new JPanel();
        this.centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("autoSticks")));
        this.centerPanel.setLayout(new GridBagLayout());
        // Row i pairs axis i's name with its progress bar; the bars stay hidden until step 1.
        for (int i = 0; i < this.count; ++i) {
            this.valueLabels[i].setText(this.axes[i].getName());
            this.centerPanel.add(this.valueLabels[i], gridConstraints(0, i));
            this.centerPanel.add(this.progressBars[i], gridConstraints(1, i));
            this.progressBars[i].setPreferredSize(new Dimension(270, 19));
        }
        this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);

        this.bottomPanel = new JPanel();
        this.nextButton.setText(bundle.getString("buttonNext"));
        this.nextButton.setPreferredSize(new Dimension(140, 23));
        this.bottomPanel.add(this.nextButton);
        this.cancelButton.setText(bundle.getString("buttonCancel"));
        this.cancelButton.setPreferredSize(new Dimension(140, 23));
        this.bottomPanel.add(this.cancelButton);
        this.finishButton.setText(bundle.getString("buttonFinish"));
        this.finishButton.setPreferredSize(new Dimension(140, 23));
        this.bottomPanel.add(this.finishButton);
        this.getContentPane().add(this.bottomPanel, BorderLayout.SOUTH);

        // The dialog is centered on the owner's preferred size, not its current size, and
        // setLocation overrides setLocationRelativeTo; an owner at (100, 50) preferring 600x400
        // and a dialog preferring 300x200 gives (100+300-150, 50+200-100) = (250, 150).
        Point loc = owner.getLocation();
        Dimension size = owner.getPreferredSize();
        this.setLocationRelativeTo(owner);
        this.setLocation((loc.x + size.width / 2) - this.getPreferredSize().width / 2, (loc.y + size.height / 2) - this.getPreferredSize().height / 2);
        this.pack();
        // Step 0 is set up before setVisible, because on a modal dialog that call blocks and
        // further changes come only from button and window events.
        this.step = 0;
        this.showStep(this.step);
        this.setVisible(true);
    }


    /**
     * Sets up page i and relies on pages arriving in order: steps 3 to 6 each read the pass
     * created by the step before, and a value above 6 matches no case and changes nothing.
     */
    private void showStep(int i) {

        switch (i) {
            case 0:
                for (int j=0; j<this.progressBars.length; ++j) {
                    this.progressBars[j].setVisible(false);
                }
                this.finishButton.setEnabled(false);
                break;

            case 1:
                // My center is current position
                for (int j=0; j<this.axes.length; ++j) {
                    // The center is the axis reading at the moment Next leaves step 0. Transmitter axis
                    // j must correspond to axes[j], and the transmitter needs at least count axes.
                    this.axes[j].setCenter(this.transmitter.getAxis(j).getPollData());
                }

                for (int j=0; j<this.progressBars.length; ++j) {
                    this.progressBars[j].setVisible(true);
                }

                this.instructionLine1.setText(bundle.getString("acText3"));
                this.instructionLine2.setText(bundle.getString("acText4"));
                this.runners = new AxisMonitor[this.count];
                for (int j = 0; j < this.count; ++j) {
                    this.runners[j] = new AxisMonitor(this.transmitter.getAxis(j), this.axes[j], this.progressBars[j], 1);
                }
                break;

            case 2:
                this.instructionLine1.setText(bundle.getString("acText5"));
                this.instructionLine2.setText(bundle.getString("acText6"));
                this.firstPass = new AxisSelectorThread(this.transmitter, this.axes);
                break;

            case 3:
                this.instructionLine1.setText(bundle.getString("acText7"));
                this.instructionLine2.setText(bundle.getString("acText8"));
                // The selection is read before the pass is stopped, and the next pass is created
                // only after this one has been told to stop.
                this.firstResult = this.firstPass.getSelected();
                this.firstPass.stop(true);

                this.secondPass = new AxisSelectorThread(this.transmitter, this.axes);
                break;

            case 4:
                this.instructionLine1.setText(bundle.getString("acText9"));
                this.instructionLine2.setText(bundle.getString("acText10"));
                this.secondResult = this.secondPass.getSelected();
                this.secondPass.stop(true);

                this.thirdPass = new AxisSelectorThread(this.transmitter, this.axes);
                break;

            case 5:
                this.instructionLine1.setText(bundle.getString("acText11"));
                this.instructionLine2.setText(bundle.getString("acText12"));
                this.thirdResult = this.thirdPass.getSelected();
                this.thirdPass.stop(true);

                this.fourthPass = new AxisSelectorThread(this.transmitter, this.axes);
                break;

            case 6:
                this.instructionLine1.setText(bundle.getString("acText13"));
                this.instructionLine2.setText(bundle.getString("acText14"));
                this.fourthResult = this.fourthPass.getSelected();
                this.fourthPass.stop(true);
                // With Next disabled, step cannot go past 6, so Finish is reachable only after all
                // four results have been read.
                this.nextButton.setEnabled(false);
                this.finishButton.setEnabled(true);
        }
    }

    /**
     * Stops every monitor and pass that exists and disposes the dialog, without waiting for them
     * and without touching the axes; Finish uses it directly, so the centers set in step 1 stay in
     * place.
     */
    private void releaseAndClose() {

        if (this.runners != null) {
            for (int i = 0; i < this.runners.length; ++i) {
                if (this.runners[i] != null) {
                    this.runners[i].stop(true);
                    // Entries are nulled so a second call skips them; this is why cancel clones
                    // the array before calling here.
                    this.runners[i] = null;
                }
            }
        }
        if (this.firstPass != null) {
            this.firstPass.stop(true);
        }
        if (this.secondPass != null) {
            this.secondPass.stop(true);
        }
        if (this.thirdPass != null) {
            this.thirdPass.stop(true);
        }
        if (this.fourthPass != null) {
            this.fourthPass.stop(true);
        }
        this.dispose();
    }
    public final void windowOpened(WindowEvent windowEvent) {
    }

    /**
     * Closing the window counts as Cancel, so the axes are restored just as with the button.
     */
    public final void windowClosing(WindowEvent windowEvent) {
        this.cancel();
    }

    public final void windowClosed(WindowEvent windowEvent) {
    }

    public final void windowIconified(WindowEvent windowEvent) {
    }

    public final void windowDeiconified(WindowEvent windowEvent) {
    }

    public final void windowActivated(WindowEvent windowEvent) {
    }

    public final void windowDeactivated(WindowEvent windowEvent) {
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.cancelButton) {
            this.cancel();

        } else if (event.getSource() == this.nextButton) {
            // Pre-increment: step is raised before showStep sees it, so the first press shows step
            // 1.
            this.showStep(++this.step);
        } else if (event.getSource() == this.finishButton) {
            this.owner.applyResults(this.firstResult, this.secondResult, this.thirdResult, this.fourthResult);
            this.releaseAndClose();
        }
    }

    /**
     * Stops whatever was started, waits until the monitors and passes have ended, and gives each
     * axis back its center, scales and direction from before the wizard.
     */
    private void cancel() {
        // References are taken before releaseAndClose runs, because it nulls each runners entry;
        // the clone keeps the monitors so they can still be joined.
        final Thread[] threads = { this.firstPass, this.secondPass, this.thirdPass, this.fourthPass };
        final AxisMonitor[] monitors = this.runners == null ? new AxisMonitor[0] : this.runners.clone();
        this.releaseAndClose();
        try {
            for (Thread thread : threads) {
                if (thread != null) {
                    thread.join();
                }
            }
            for (AxisMonitor monitor : monitors) {
                monitor.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The restore runs after the joins, so any change a monitor or pass makes to an axis
        // before it ends is overwritten.
        for (int i = 0; i < this.count; ++i) {
            copy(this.saved[i], this.axes[i]);
        }
    }

    /**
     * Copies the four calibration values in place; the name and index of the target are left as
     * they are.
     */
    private static void copy(StickAxis from, StickAxis to) {
        to.setCenter(from.getCenter());
        to.setPositiveScale(from.getPositiveScale());
        to.setNegativeScale(from.getNegativeScale());
        to.setInverted(from.isInverted());
    }

    /**
     * Every cell grows with the panel, fills horizontally, sits at the line start and has 5-pixel
     * vertical and 2-pixel horizontal insets.
     */
    private static GridBagConstraints gridConstraints(int col, int row) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        return c;
    }


}

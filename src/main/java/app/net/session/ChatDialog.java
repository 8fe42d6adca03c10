package app.net.session;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import app.i18n.LocaleManager;

/**
 * Modeless dialog for displaying and creating chat messages.
 */
public final class ChatDialog extends JDialog
		implements ActionListener, KeyListener, WindowListener
{
	/** callsign of local user */
	private String callsign;

	/** formatter for time string */
	private DateFormat timeFormat;
	
	/** text window which displays chat messages */
	private JTextPane textPane;

	/** scroll pane for text window */
	private JScrollPane scrollPane;

	/** document model for text window */
	private StyledDocument document;

	/** button for sending the edit text */
	private JButton sendButton;

	/** button to close the window */
	private JButton closeButton;

	/** edit field for entering messages */
	private JTextField inputField;

	/** check box for showing open messages on changes */
	private JCheckBox showOnChangesBox;

	/** label for the check box */
	private JLabel showOnChangesLabel;
	
	/** reference to parent window */
	private Component parentWindow;
	
	/**
	 * Supplies the localized labels and the window title.
	 */
	private ResourceBundle messages;

	/**
	 * Creates a new dialog with the specified title.
	 * If width or height is 0, the dialog will be placed in the
	 * center of the parent window.
	 * @param parent parent frame
	 * @param callsign callsign of the user
	 * @param x x coordinate of upper left corner
	 * @param y y coordinate of upper left corner
	 * @param width width of the dialog
	 * @param height height of the dialog
	 */
	public ChatDialog(Frame parent, String callsign, int x, int y, int width,
			int height)
	{
		super(parent);

		this.parentWindow = parent;

		this.callsign = callsign;

		messages = LocaleManager.getInstance().getBundle();
		
		// 24-hour time without a date, e.g. 14:05. SimpleDateFormat is not thread-safe, and this
		// one instance serves every appendMessage call.
		this.timeFormat = new SimpleDateFormat("HH:mm");

		//
		// create chat window
		//
		this.setModal(false);
		textPane = new JTextPane();
		document = textPane.getStyledDocument();

		Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);
		// "regular" derives from the default style; "italic" and "redText" derive from "regular".
		// The append methods look styles up by these names, so renaming one here breaks those
		// lookups.
		Style regularStyle = document.addStyle("regular", defaultStyle);
		// Despite its name, this style is italic and bold. It is used for the sender and time
		// prefix.
		Style styleItalic = document.addStyle("italic", regularStyle);
		StyleConstants.setItalic(styleItalic, true);
		StyleConstants.setBold(styleItalic, true);
		Style styleRedText = document.addStyle("redText", regularStyle);
		// Italic and bold are unset explicitly, so warnings stay plain red even if "regular"
		// changes.
		StyleConstants.setItalic(styleRedText, false);
		StyleConstants.setBold(styleRedText, false);
		StyleConstants.setForeground(styleRedText, Color.red);

		// Display only; text enters solely through appendMessage and appendWarning.
		textPane.setEditable(false);

		//
		// create a scroll pane
		//
		scrollPane = new JScrollPane(textPane);
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(400, 300));

		//
		// create buttons
		//
		closeButton = new JButton(messages.getString("buttonClose"));
		closeButton.setPreferredSize(new Dimension(140, 23));
		closeButton.addActionListener(this);
		sendButton = new JButton(messages.getString("buttonSend"));
		sendButton.setPreferredSize(new Dimension(140, 23));
		sendButton.addActionListener(this);

		//
		// create "show on changes" checkbox
		//
		showOnChangesLabel = new JLabel(messages.getString("showOnChanges"));
		showOnChangesBox = new JCheckBox();
		showOnChangesBox.setSelected(true);

		//
		// create input text field
		//
		inputField = new JTextField();
		// Preferred width matches the 400 of the scroll pane above.
		inputField.setPreferredSize(new Dimension(400, 23));
		inputField.addKeyListener(this);

		//
		// show components
		//
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(inputField, BorderLayout.NORTH);

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(showOnChangesLabel, BorderLayout.SOUTH);
		bottomPanel.add(showOnChangesBox, BorderLayout.SOUTH);
		bottomPanel.add(sendButton, BorderLayout.SOUTH);
		bottomPanel.add(closeButton, BorderLayout.SOUTH);
		leftPanel.add(bottomPanel, BorderLayout.SOUTH);
		
		getContentPane().add(leftPanel, BorderLayout.SOUTH);

		//
		// set window title
		//
		this.setTitle(messages.getString("chatWindow"));

		//
		// add listener
		//
		this.addWindowListener(this);

		//
		// set window size
		//
		if (width != 0 && height != 0)
		{
			// Same rule as PilotsDialog: both values must be non-zero, otherwise the dialog is
			// centred on the parent.
			this.setPreferredSize(new Dimension(width, height));
			this.setLocation(x, y);
			this.setSize(width, height);
		}
		else
		{
			Point parentLoc = parentWindow.getLocation();
			Dimension parentSize = parentWindow.getPreferredSize();
			this.setLocation(parentLoc.x + parentSize.width / 2
					- this.getPreferredSize().width / 2, parentLoc.y
					+ parentSize.height / 2 - this.getPreferredSize().height
					/ 2);
		}

		// pack() keeps width x height in the explicit branch, because the preferred size was set
		// to it.
		pack();
	}

	public final void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == closeButton)
		{
			dispose();
		}
		else if (ev.getSource() == sendButton)
		{
			// Shares sendInput with the Enter key, so both paths behave the same.
			sendInput();
		}
	}

	/**
	 * Appends a message to the chat window. The name and message will be
	 * appended as a new single line. The message will start with
	 * &quot;HH:mm&quot; indicating the current time.
	 * @param name name of the sender to be prepended
	 * @param text message text
	 */
	public final void appendMessage(String name, String text)
	{
		try
		{
			// Two inserts at the current end: the styled prefix, then the body. The result reads
			// "callsign (14:05): hello".
			document.insertString(document.getLength(), name + " ("
					+ timeFormat.format(System.currentTimeMillis()) + "): ",
					document.getStyle("italic"));
			document.insertString(document.getLength(), text + "\n", document
					.getStyle("regular"));
		}
		catch (BadLocationException e)
		{
			// do nothing
		}
		// Moving the caret to the end keeps the newest line visible.
		scrollToEnd();
	}

	/**
	 * Appends a warning message to window. The description and text will be
	 * displayed as a single line.
	 * @param description description shown before the text
	 * @param text warning text
	 */
	public final void appendWarning(String description, String text)
	{
		try
		{
			document.insertString(document.getLength(),
					description + ": ", document.getStyle("italic"));
			// The description uses the "italic" prefix style; the text itself is red.
			document.insertString(document.getLength(), text + "\n", document
					.getStyle("redText"));
		}
		catch (BadLocationException e)
		{
			// do nothing
		}
		scrollToEnd();
	}

	/**
	 * helper method for scrolling to the end of the content display.
	 */
	private void scrollToEnd()
	{
		this.textPane.setCaretPosition(document.getLength());
	}

	/**
	 * helper method for sending the entered message to the session.
	 */
	private void sendInput()
	{
		// Surrounding whitespace is removed. Input that is only whitespace sends nothing and
		// leaves the field as it is.
		String inputLine = this.inputField.getText().trim();
		if (inputLine.length() > 0)
		{
			this.inputField.setText("");
			
			// Echoed locally before sending; nothing here checks whether the send succeeded.
			this.appendMessage(callsign, inputLine);
			
			SessionManager.getInstance().sendChatMessage(inputLine);
		}
	}

	public final boolean isShowOnChanges()
	{
		return this.showOnChangesBox.isSelected();
	}

//	*************************************************************************
//	KEY LISTENER
//	*************************************************************************

	public final void keyPressed(KeyEvent ev)
	{
	}

	public final void keyReleased(KeyEvent ev)
	{
		// Sends when Enter is released; the pressed and typed events are left empty.
		if (ev.getKeyCode() == KeyEvent.VK_ENTER)
		{
			sendInput();
		}
	}

	public final void keyTyped(KeyEvent ev)
	{
	}
	
	//	*************************************************************************
	//	WINDOW LISTENER
	//	*************************************************************************

	public final void windowOpened(WindowEvent arg0)
	{
	}

	public final void windowClosing(WindowEvent arg0)
	{
	}

	public final void windowClosed(WindowEvent arg0)
	{
	}

	public final void windowIconified(WindowEvent arg0)
	{
	}

	public final void windowDeiconified(WindowEvent arg0)
	{
	}

	public final void windowActivated(WindowEvent arg0)
	{
	}

	public final void windowDeactivated(WindowEvent arg0)
	{
	}
}

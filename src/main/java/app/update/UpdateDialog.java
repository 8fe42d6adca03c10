/*
 * Modal Swing dialog that checks a registration name and numeric activation key, finds the folder
 * holding the running application jar, and downloads a new jar into it through UpdateService.
 * actionPerformed does all the work, using result as a status: 0 for success, 1 for a bad key and
 * 2 for an unusable folder. Each outcome is reported with a MessageDialog. While the download
 * runs, the dialog is listed in the world's dialog collection, and a successful download
 * terminates the JVM.
 */
package app.update;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.heli.engine.system.World;
import app.i18n.LocaleManager;
import app.ui.MessageDialog;

public final class UpdateDialog extends JDialog implements ActionListener, WindowListener  {
	
	private ResourceBundle resources;
	
	/**
	 * Supplies the dialog list that this window joins while a download is running.
	 */
	private World world;
	private Component parent;
	
	private JLabel sureLabel1;
	private JLabel sureLabel2;
	private JLabel sureLabel3;
	
	private JTextField nameField;
	private JTextField keyField;
	
	private JButton updateButton;
	private JButton cancelButton;
	
	private JPanel surePanel;
	private JPanel namePanel;
	private JPanel keyPanel;
	
	private JPanel buttonPanel;
	
    /** 
     * Creates new dialog
     */
    public UpdateDialog(Frame parent, World world, String name) {
        super(parent);
        
        this.parent = parent;
        this.world = world;
        
        // Every visible text comes from the current locale bundle, so each key used below must
        // exist there or getString throws.
        resources = LocaleManager.getInstance().getBundle();
        
        String userName = name;
        
        sureLabel1 = new JLabel();
        sureLabel2 = new JLabel();
        sureLabel3 = new JLabel();
        
        nameField = new JTextField();
        keyField = new JTextField();
        
        cancelButton = new JButton();
        updateButton = new JButton();
        
        // The content pane stacks four rows: the confirmation text, name, key and buttons.
        getContentPane().setLayout(new GridBagLayout());
        
        setTitle(resources.getString("updateVersion"));
        
        sureLabel1.setText(resources.getString("sure1"));
        sureLabel2.setText(resources.getString("sure2"));
        sureLabel3.setText(resources.getString("sure3"));

        surePanel = new JPanel();
        surePanel.setBorder(BorderFactory.createTitledBorder(resources.getString("makeSure")));
        surePanel.setLayout(new GridBagLayout());
        surePanel.add(sureLabel1, UpdateDialog.createConstraints(0, 0));
        surePanel.add(sureLabel2, UpdateDialog.createConstraints(0, 1));
        surePanel.add(sureLabel3, UpdateDialog.createConstraints(0, 2));
        
        getContentPane().add(surePanel, UpdateDialog.createConstraints(0, 0));
        
        nameField.setPreferredSize(new Dimension(200, 23));
        nameField.setMinimumSize(new Dimension(200, 23));
        // The name field is prefilled with the name passed in and may be edited before the check.
        nameField.setText(userName);
        
        namePanel = new JPanel();
        namePanel.setLayout(new GridBagLayout());
        namePanel.setBorder(BorderFactory.createTitledBorder(resources.getString("registrationName")));
        namePanel.add(nameField, UpdateDialog.createConstraints(0, 0));
        
        getContentPane().add(namePanel, UpdateDialog.createConstraints(0, 1));

        keyField.setPreferredSize(new Dimension(200, 23));
        keyField.setMinimumSize(new Dimension(200, 23));
        
        keyPanel = new JPanel();
        keyPanel.setLayout(new GridBagLayout());
        keyPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("activationKey")));
        keyPanel.add(keyField, UpdateDialog.createConstraints(0, 0));
        
        getContentPane().add(keyPanel, UpdateDialog.createConstraints(0, 2));
        
        buttonPanel = new JPanel();
        cancelButton.setText(resources.getString("buttonCancel"));
        cancelButton.addActionListener(this);
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.setMinimumSize(new Dimension(140, 23));
        
        updateButton.setText(resources.getString("update"));
        updateButton.addActionListener(this);
        updateButton.setPreferredSize(new Dimension(140, 23));
        updateButton.setMinimumSize(new Dimension(140, 23));
        
        buttonPanel.add(updateButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, UpdateDialog.createConstraints(0, 3));
        
		addWindowListener(this);
        // As a modal dialog, showing it blocks the caller until it is disposed.
        setModal(true);
        
        // Centres on the parent from its location and preferred size; the dialog's own preferred
        // size is read before pack.
        Point pt = this.parent.getLocation();
        Dimension parentSize = this.parent.getPreferredSize();
        setLocation(pt.x + parentSize.width / 2 - getPreferredSize().width / 2, pt.y + parentSize.height / 2 - getPreferredSize().height / 2);
        
        // Pressing Enter triggers Update.
        getRootPane().setDefaultButton(updateButton);
        
        pack();
    }
    
    /**
     * Places each component in column 0, stacked by gridy and stretched horizontally, with 5 pixel
     * vertical and 2 pixel horizontal insets.
     */
    private static GridBagConstraints createConstraints(int column, int gridy)  {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = gridy;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        return constraints;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)  {
        if (e.getSource() == updateButton)  {
            int result = 0;
        	
        	// The trimmed name is used both for the key check and for both downloads.
        	String nm = nameField.getText().trim();
        	
        	long key = 0;  
        	
        	try  {
        		// Non-numeric input, or a name shorter than six characters (see charAt(5) below),
        		// throws and lands in the catch with result 1.
        		key = Long.parseLong(keyField.getText().trim());
        		
        		long code = key;
        		String name = nm;
        		
        		// Three name characters, each reduced mod 100, must reappear as digit pairs in the
        		// upper part of the key.
        		long bd0 = name.charAt(0) % 100;
        		long bd1 = name.charAt(5) % 100;
        		long bd2 = name.charAt(3) % 100;
        		
        		long nameSum = 0;
        		// Example: for abcdef the codes mod 100 are 97, 98, 99, 0, 1 and 2, summing to
        		// 297, so nameSum is 97.
        		for (int i=0; i < name.length(); i++) nameSum += (name.charAt(i) % 100);
        		nameSum = nameSum % 100;
        		// After removing 2547, the key must be 31 times a decimal number. Its digit pairs,
        		// from the right, are nameSum, day, month, two skipped digits, then the codes of
        		// characters 0, 5 and 3. Any higher digits are ignored.
        		code -= 2547;
                if (code < 0)  {
                	result = 0;
                } else {
                	if (code % 31 != 0)  {
                		result = 0;
                	} else {
                		code /= 31;
                		long mc2 = code % 100;
                		if (mc2 != nameSum)  {
                			result = 0;
                		} else {
                			code /= 100;
                			long day = code % 100;
                			// Day only has to be in 1..31 and month in 1..12; they are not checked
                			// against each other.
                			if (day > 31 || day <= 0)  {
                				result = 0;
                			} else {
                				code /= 100;
                				long month = code % 100;
                				if (month > 12 || month <= 0)  {
                					result = 0;
                				} else {
                					code /= 100;
                					// skip the year digits
                					long yearBbase = code / 100;
                					long yearBbase0 = yearBbase % 100;
                					if (bd0 != yearBbase0)  {
                						result = 0;
                					} else {
                						yearBbase = yearBbase / 100;
                						yearBbase0 = yearBbase % 100;
                						if (bd1 != yearBbase0)  {
                							result = 0;
                						} else  {
                							yearBbase = yearBbase / 100;
                							yearBbase0 = yearBbase % 100;
                							if (bd2 != yearBbase0)  {
                								result = 0;
                							} else  {
                								result = 1;
                							}
                						}
                					}
                				}
                			}
                		}
                	}
                }
                // turn the key check into the error flag: an invalid key is an error
                if (result == 0) {
                   	result = 1;
                } else {
                	result = 0;
                }
        	} catch (Exception ex)  {
        		// Any parse or index error counts as an invalid key.
        		result = 1;
        	}
            
        	if (result > 0)  {
        		// A rejected key shows the failure message and closes the dialog.
        		new MessageDialog (this, resources.getString("failActivationKey"));
        		dispose();
        	} else {
                // The install folder comes from the URL of the LocaleManager class file, using the
                // system loader when the class has no loader.
                String classLoaderClass = LocaleManager.class.getName();
                ClassLoader classLoader = LocaleManager.class.getClassLoader();
                URL rsrcUrl = null;
                String resourceName = classLoaderClass.replace('.', '/') + ".class";
                if (classLoader != null) {
                    rsrcUrl = classLoader.getResource(resourceName);
                } else {
                    rsrcUrl = ClassLoader.getSystemResource(resourceName);
                }
                String pathToResource = rsrcUrl.toString();
                pathToResource = pathToResource.replace("%20", " ");
                byte [] res = pathToResource.getBytes();
                // Only a URL whose second character is 'a', as in jar:, counts as running from a
                // jar; other URLs give no directory and result 2.
                if (res[1]=='a' ) {
                    pathToResource = rsrcUrl.getPath().replace("%20", " ");
                    // Example: file:/opt/app/app.jar!/app/i18n/LocaleManager.class is cut from
                    // index 5 to the '!', giving /opt/app/app.jar, and then to /opt/app/.
                    int beginIndex = 5;
                    // we are running from within jar file
                    int endIndex = rsrcUrl.getPath().replace("%20", " ").indexOf("!");
                    pathToResource = pathToResource.substring(beginIndex,endIndex);
                    // we crop the jar's name from the path
                    pathToResource = pathToResource.substring(0, pathToResource.lastIndexOf("/") +1);
                } else {
                	pathToResource = null;
                }
            	
                // The trailing slash kept above lets UpdateService append HeliX.jar directly.
                String directory = pathToResource;
                if (directory == null)  {
            		result = 2;
            	} else {
            		// Write access is proven by creating and deleting a test file in that folder.
            		if (!UpdateService.isWritableDirectory(directory)) result = 2;
                }
                
                if (result > 0)  {
            		new MessageDialog (this, resources.getString("noWritePermissions"));
            		dispose();
            	} else {
                	String guiMessage = resources.getString("updateOK");
                	String complete = guiMessage + ". " + resources.getString("closeProgram");
                	
                	// The progress message goes up before the download, which runs on this event
                	// thread.
                	new MessageDialog (this, complete, false);
                	// The dialog stays in the world's dialog list only for the download and is
                	// removed on both outcomes below.
                	world.getDialogs().add(this);
                
                	boolean success = UpdateService.registerAndDownload(nm, directory, key);
                    if (!success)  {
                    	// fall back to the direct download
                    	success = UpdateService.downloadJar(nm, directory);
                    }
                    if (success)  {
                    	world.getDialogs().remove(this);
                    	new MessageDialog (this, complete);
                    	dispose();
                    	// After the completion message, the whole program terminates.
                    	System.exit(0);
                    	return;
                    }
                	world.getDialogs().remove(this);
                	// Both download routes failed, so the user is told that no online version is
                	// available.
                	new MessageDialog (this, resources.getString("noOnlineVersionAvailable"));
                	dispose();
            	}
        	}
        } else if (e.getSource() == cancelButton)  {
        	// Cancel closes the dialog without any check.
        	dispose();
        }
    }
    
	@Override
	public void windowOpened(WindowEvent e) {
	}
	@Override
	public void windowClosing(WindowEvent e) {
	}
	@Override
	public void windowClosed(WindowEvent e) {
	}
	@Override
	public void windowIconified(WindowEvent e) {
	}
	@Override
	public void windowDeiconified(WindowEvent e) {
	}
	@Override
	public void windowActivated(WindowEvent e) {
	}
	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}

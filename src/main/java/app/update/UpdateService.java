/*
 * Static helpers for self-update: probing whether a directory is writable, and downloading the
 * application jar into it. The jar comes either directly by user name or through a registration
 * request that carries the key and local system details. Both download methods first copy an
 * existing HeliX.jar to HeliX.jar.back and stream the response byte by byte. They restore the
 * backup when fewer than 1,500,000 bytes arrive or an exception occurs, and return true only when
 * a large enough file was written.
 */
package app.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import app.ui.UrlEncoder;

public final class UpdateService  {
	
	/**
	 * Verifies if given path is a directory
	 * and if the application can write
	 * in this directory
	 */
	public static boolean isWritableDirectory(String path)  {
		String testFile;
		   
		File fi = new File(path);
		if (!fi.isDirectory())  {
			System.out.println("No directory: " + path);
			return false;
		}
		
		// Accepts the path with or without a trailing slash.
		if (path.endsWith("/")) {
		    testFile = path + "test.txt";
		} else {
		    testFile = path + "/test.txt";
		}
		   
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File test = new File(testFile);
		try {
		   fos = new FileOutputStream(test);
		   bos = new BufferedOutputStream(fos);
		   // Writing real bytes proves write access, and the file must also be deletable or the
		   // result is false. An existing test.txt in the folder is overwritten and then removed.
		   byte [] bytes = {0,17,34,51,68};
		   bos.write(bytes);
		   bos.close();
		   if (!test.delete())  {
		      throw new IOException();
		   }
		   return true;
		}  catch (IOException ex)  {
		   return false;
		}  
	}
	
	/**
	 * Downloads JAR file from the server using current user name and download directory
	 * and without any registration.
	 */
	public static boolean downloadJar (String user, String directory) {
		URL url = null;
		
		String encName = UrlEncoder.encode(user);
    	
    	try {
    		byte[] bytName = encName.getBytes();
    		
    		String rdyName = "";
    		// Only underscore and ASCII letters survive, so from encoded bytes Ann-1_b the name
    		// Ann_b is built; digits, spaces and symbols are dropped.
    		for (int i=0; i < bytName.length; i++)  {
    			// See if ASCII code is in the allowed range
    			if (bytName[i] == '_' || 
    					(bytName[i] >= 'A' && bytName[i] <= 'Z') ||
           					(bytName[i] >= 'a' && bytName[i] <= 'z')) {
    				rdyName += new String(bytName, i, 1);
    			}
    		}
    		
        	url = new URL(UrlEncoder.service("https://register.updates.example/" + rdyName + "/HeliX.jar"));
    	} catch (MalformedURLException e)  {
    		return false;
    	}
    		
    	try (InputStream is = url.openStream())  {

			// The directory must end with a separator, because file names are appended to it
			// directly.
			File f = new File(directory + "HeliX.jar");
			if (f.exists())  {
				UrlEncoder.copyFile(directory + "HeliX.jar", directory + "HeliX.jar.back");
				f = new File(directory + "HeliX.jar");
			}
			int i, counter = 0;
			try (FileOutputStream fos = new FileOutputStream(f))  {
				while ((i = is.read()) != -1)  {
					fos.write(i);
					counter++;
				}
			}
			System.out.println("Read "+ counter + " bytes.");
			if (counter < 1500000)  {
				// something must have went wrong if downloaded jar
				// is smaller than 1,5 MB 
				UrlEncoder.copyFile(directory + "HeliX.jar.back", directory + "HeliX.jar");
				return false;
			}
		} catch (Exception e)  {
			// Any failure while restoring is ignored, so the method still returns false.
			try {
				UrlEncoder.copyFile(directory + "HeliX.jar.back", directory + "HeliX.jar");
			} catch (Exception e2) {
			}
			return false;
		}
    	
    	return true;
	}
	
	/**
	 * Downloads JAR file from the server using registration key and registration name.
	 */
	public static boolean registerAndDownload (String userNameFields, String directory, long registrationKey)  {
		URL url = null;
		String encUserName = UrlEncoder.encode(userNameFields);
    	try  {
    		// The local login name, OS name and home directory are each escaped and then encoded
    		// before going into the query next to the name and key.
    		String localName = System.getProperty("user.name").trim();
    		String localNameEnc = UrlEncoder.escape(localName);
    		localNameEnc = UrlEncoder.encode(localNameEnc);
    		String localOSName = System.getProperty("os.name").trim();
    		localOSName = UrlEncoder.escape(localOSName);
    		localOSName = UrlEncoder.encode(localOSName);
    		String localHomeDir = System.getProperty("user.home").trim();
    		localHomeDir = UrlEncoder.escape(localHomeDir);
    		localHomeDir = UrlEncoder.encode(localHomeDir);
   		
        	url = new URL(UrlEncoder.service("http://register.updates.example/register.php?name=" + encUserName + "&key=" + registrationKey 
        			+ "&local=" + localNameEnc + "&os=" + localOSName + "&path=" + localHomeDir));
    	} catch (MalformedURLException e)  {
    		return false;
    	}
    		
    	try  {
    		
			InputStream is = url.openStream();

			File f = new File(directory + "HeliX.jar");
			if (f.exists())  {
				UrlEncoder.copyFile(directory + "HeliX.jar", directory + "HeliX.jar.back");
				f = new File(directory + "HeliX.jar");
			}
			FileOutputStream fos = new FileOutputStream(f);
			int i, counter = 0;
			while ((i = is.read()) != -1)  {
				fos.write(i);
				counter++;
			}
			is.close();
			fos.close();
			System.out.println("Read "+ counter + " bytes.");
			if (counter < 1500000)  {
				// something must have went wrong if downloaded jar
				// is smaller than 1,5 MB 
				UrlEncoder.copyFile(directory + "HeliX.jar.back", directory + "HeliX.jar");
				return false;
			}
		} catch (Exception e)  {
			try {
				// As in downloadJar, a failed restore is ignored and false is returned.
				UrlEncoder.copyFile(directory + "HeliX.jar.back", directory + "HeliX.jar");
			} catch (Exception e2)  {
			}
	
			return false;
		}
		
		return true;
	}

}

/*
 * Fetches an add-on listing from a web service chosen by an integer type. It stores one
 * DirectoryEntry per usable semicolon-separated token in entries. The constructor runs the whole
 * load, so the listing is complete, or empty on failure, once construction returns.
 */
package app.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import app.ui.UrlEncoder;

public final class DirectoryLoader  {
	
	Vector entries;
	
	int type;
	
	public DirectoryLoader (int type)  {
		this.type = type;
		entries = new Vector();
		loadEntries(type);
	}
	
	private void loadEntries (int type)  {
		// Type 0, and any value outside 1 to 4, falls back to the models listing.
		String address = "http://www.updates.example/dir_models.php";
		
		if (type == 1) {
			address = "http://www.updates.example/dir_airports.php";
		} else if (type == 2) {
			address = "http://www.updates.example/dir_scenes.php";
		} else if (type == 3) {
			address = "http://www.updates.example/dir_flights.php";
		} else if (type == 4) {
			address = "http://www.updates.example/dir_utils.php";
		}
		
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL(UrlEncoder.service(address)).openStream())))  {

            String line;
            DirectoryEntry entry;
  
            // Only the first line of the response is read, so every entry must sit on that line.
            // An empty response gives a null line, which makes the tokenizer throw; that and any
            // network error are swallowed and leave entries empty.
            line = br.readLine();
            StringTokenizer st = new StringTokenizer(line, ";");
            while (st.hasMoreTokens()) {
            	String str = st.nextToken();
            	// Single-character tokens are skipped, and length is checked before trimming.
            	if (str != null && str.length() > 1)  {
            		entry = new DirectoryEntry();
            		entry.path = str.trim();
            		// the name part of the path
            		entry.name = entry.path.substring(entry.path.lastIndexOf('/') + 1);
            		entries.add(entry);
            	}
            }
		} catch (Exception e)  { }
	}
	
}

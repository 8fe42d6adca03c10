package app.heli.config;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class EmptyProjectWriter
{
    
    public static void writeEmptyProject(String filepath)
    {
        // Creates or overwrites filepath with only an empty "project" root, the same root name
        // ProjectFile uses for a new document. Errors are printed, not thrown.
        Element root = new Element("project");
        
        Document doc = new Document(root);
        
        try (FileOutputStream fos = new FileOutputStream(filepath))
        {
            XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
            
            xmlOut.output(doc,fos);
        }
        catch(FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}

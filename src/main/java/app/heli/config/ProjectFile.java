/*
 * Reads and writes one flat XML project file whose settings are direct children of a root element,
 * kept in a JDOM tree. The constructor parses the file, or starts a fresh "project" root if
 * parsing fails. The typed getters look up the first child with a tag and parse its trimmed text,
 * falling back to a default. The setters edit or append children in memory only, and nothing
 * reaches disk until save(), which the two shape methods call themselves. Subclasses work with the
 * protected root and with addElement and hasTag.
 */
package app.heli.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import app.heli.model.Shape;

/**
 * ProjectFile stellt verschiedene Methoden zur Verfügung um aus einem 
 * Projektfile unterschiedliche Parameter auszulesen.
 * Es gibt verschiedene getter Methoden für String float, int und boolean.
 * 
 *
 */
public class ProjectFile
{
    /* Das XML Dokument des geöffneten Projekts */
    private Document document = null;
    
    /**
     * This is the element that every getter and setter searches and modifies. It is protected so
     * subclasses such as StickDisplaySettings can work on the same tree.
     */
    protected Element root = null;
    
    /* Der Pfad dieser Datei */
    private String filePath;
    
    /**
     * Beim Instanzieren wird gleichzeitig das für dieses Objekt relevante Projekt geöffnet
     * @param filePath Pfad zum Projektfile
     */
    public ProjectFile(String filePath)
    {
	    this.filePath = filePath;
	    // The three features stop the parser from fetching external entities and external DTDs
	    // while reading the file.
	    SAXBuilder builder = new SAXBuilder();
	      builder.setIgnoringElementContentWhitespace(true);
	      // keine externen Entities oder DTDs laden
	      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	      
	      File file = null;
	      FileReader fr = null;
	      try
	      {
	        file = new File(filePath);
	    	fr = new FileReader(file);
	    	
			document = builder.build(fr);
			root = document.getRootElement();
			fr.close();
			
		} catch (JDOMException ex)
		{
			System.out.println("Problems with the xml document " + filePath);
		} catch (IOException ex)
		{
		} catch (Exception e)
		{
			System.out.println("Problems whith the xml document " + filePath);
		}
		// document stays null after any failure, so callers always get a usable root, either the
		// parsed one or a new empty "project" element.
		if(document == null)
		{
			//es wurde keine bestehende XML Datei geöffnet sondern eine neue wird erzeugt
			builder.setIgnoringElementContentWhitespace(true);
			document = new Document();
			root = new Element("project");
			document.setRootElement(root);			
		}
    }

	/**
	 * The argument must be non-null and have a root element, because root is read from it at once
	 * and every accessor depends on root.
	 */
	protected final void setDocument( Document document )
	{
            this.document = document;
            this.root = document.getRootElement();
	}
    
	public final float getFloat(String tag,boolean writeError, float defaultvalue)
	{
		// getChild returns null for a missing tag. The resulting NullPointerException, like a
		// NumberFormatException from bad text, is caught below and turned into defaultvalue.
		Element childElement = root.getChild(tag);
		
		try
		{
			return Float.parseFloat(childElement.getValue().trim());	
		} catch (Exception e)
		{
			if(writeError)
				reportMissingTag(tag);
			return defaultvalue;
		}
	}
        
    public final int getInt(String tag,boolean writeError,int defaultvalue)
    {
      try
	  {
  		Element childElement = root.getChild(tag);
  		return Integer.parseInt(childElement.getValue().trim());
	  } catch (Exception e)
	  {
		if(writeError)
			reportMissingTag (tag);
	  }
	return defaultvalue;
    }
        
	public final long getLong(String tag, boolean writeError, long defaultvalue)
	{
		try
		{
		  // Any failure here, including a missing tag, returns defaultvalue, and nothing is
		  // printed regardless of writeError.
		  Element childElement = root.getChild(tag);
		  return Long.parseLong(childElement.getValue().trim());
		} catch (Exception e)
		{
		  return defaultvalue;
		}
	}

  public final String getString(String tag,boolean writeError, String defaultvalue)
  {
    try
  	{
  	Element childElement = root.getChild(tag);
      
  	// getValue gathers the element's text content, so leading and trailing whitespace from
  	// pretty-printed files is trimmed off.
  	return childElement.getValue().trim();
  				
  	} catch (Exception e) 
  	{
  		if(writeError)
  			reportMissingTag(tag);
  	}
  	return defaultvalue;
  }
    
    /**
     * Liefert 1 für true, 0 für false und -1 wenn der Tag fehlt oder nicht lesbar ist
     */
    public final int getTriState(String tag)
    {
      boolean aValue;
      int value = -1;
      Element aElement = root.getChild(tag);
      
      try
      {
    	// Boolean.parseBoolean accepts only "true" in any case and maps every other text to 0. So
    	// -1 results only when the tag is missing.
    	aValue = Boolean.parseBoolean(aElement.getValue().trim());
    	
    	if(aValue)
    		value = 1;
    	else
    		value = 0;
    	
      } catch (Exception ex)
      {
    	  return value;
      }

      return value;
    }

    public final boolean getBoolean(String tag,boolean defaultvalue)
    {
      Element aElement = root.getChild(tag);
      
      try
      {
        // A missing tag gives defaultvalue, but an existing tag with text other than "true" gives
        // false, not the default.
        return Boolean.parseBoolean(aElement.getValue().trim());
      } catch(Exception e)
      {
    	return defaultvalue;    
      }
    }

  public final float[] getFloatArray(String tag, String delimittor, boolean writeError)
  {
    Vector arrData = new Vector();
    StringTokenizer st;
    String aData = null;
    Element element;
    
    try 
    {
      element = root.getChild(tag);
      aData = element.getValue();
    }
    catch( Exception ex )
    {
      if(writeError)
    	  reportMissingTag (tag);
      // A missing tag always yields a three-element zero array, whatever length the caller
      // expects.
      float a[] = new float[3];
      a[0] = 0.0f;
      a[1] = 0.0f;
      a[2] = 0.0f;
      return a;
    }

    st  = new StringTokenizer(aData, delimittor);

    for(;st.hasMoreTokens(); )
    {
      // A token that is not a number throws NumberFormatException out of this method, because only
      // the lookup above is guarded. For example, "1.5, 2, 3" with delimiter "," gives {1.5f, 2f,
      // 3f}, and empty text gives a zero-length array.
      arrData.add(Float.parseFloat(st.nextToken().trim()));
    }

    float b[] = new float[arrData.size()];

    for(int i=0;i<arrData.size();i++)
    {
      b[i] = ((Float)arrData.elementAt(i)).floatValue();
    }

    return b;
  }


    public final int[] getIntArray(String tag,String delimittor)
    {
        // With a null default, a missing tag makes this return null, so callers must check for it.
        return parseIntArray(tag, delimittor, true, null);
    }

    
    public final int[] getIntArrayOrDefault(String tag, String delimittor, int[] defaultvalue)
    {
        return parseIntArray(tag, delimittor, true, defaultvalue);
    }


    private int[] parseIntArray(String tag, String delimittor, boolean errorWhenTagNotFound, int[] defaultvalue)
    {
      StringTokenizer st;
      Vector aVec = new Vector();
      String aData = null;
      
      try 
      {
        Element aElement = root.getChild(tag);
        aData = aElement.getValue();
      }
      catch( Exception ex )
      {
        // The missing tag is printed on every failed lookup, whatever value errorWhenTagNotFound
        // holds.
        reportMissingTag (tag);
        return defaultvalue;
      }
      
      st  = new StringTokenizer(aData, delimittor);
      
      for(;st.hasMoreTokens(); )
      {
        // As in getFloatArray, a non-integer token throws NumberFormatException to the caller.
        aVec.add(Integer.parseInt(st.nextToken().trim()));
      }
      
      int[] b = new int[aVec.size()];
      
      for(int i=0;i<aVec.size();i++)
      {
        b[i] = ((Integer)aVec.elementAt(i)).intValue();
      }

      return b;
    }


    private void reportMissingTag(String tag)
    {
    System.err.println("Couldn't find tag \"" + tag + "\" in file \"" + filePath + "\"");
    }

    /**
     * Schreibt das XML Dokument in die zugehörige Datei   		
     */
    public final void save()
    {
      FileWriter fw = null;
      File file = null;
      
      try
      {
  
        file = new File(filePath);
        // This overwrites the file at filePath with the whole tree. A write failure is only
        // printed, so in-memory changes are not on disk afterwards.
        fw = new FileWriter(file);
        
        XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
        
        xmlOut.output(document,fw);
        fw.close();
      
      } catch (IOException ex)
      {
        System.out.println("Problems writing file" + filePath);
      }
    }

    public final void setString(String tag, String value)
    {
      // Only the first child with this name is updated. If none exists, a new child is appended at
      // the end of root.
      Element element = root.getChild(tag);
      if (element != null)
      {
        element.setText(value);
      }
      else
      {
        Element anElement = new Element(tag);
        root.addContent(anElement);
        anElement.setText(value);
      }
    }
    
    
    public final void saveColorShapes(Shape[] shape)
    {
    	List aVec = root.getChildren("ColorShape");
    	  
    	// Shapes are matched to ColorShape elements by position, so the counts must agree.
    	// Otherwise nothing is changed or saved.
    	if(aVec.size() != shape.length)
    	{
    		System.out.println("Problems in ColorShape");
    		return;
    	}
    	
    	for (int i=0;i<shape.length;i++)
    	{
    		Element anElement = (Element)aVec.get(i);
    		anElement.setAttribute("color",shape[i].getValue()+"");
    	}
    	//nach dem setzten wird direkt gespeichert
    	save();
    }
    
    public final void saveTextureShapes(Shape[] shape)
    {
    	List aVec = root.getChildren("TextureShape");
    	  
    	if(aVec.size() != shape.length)
    	{
    		System.out.println("Problems in TextureShape");
    		return;
    	}
    	
    	for (int i=0;i<shape.length;i++)
    	{
    		Element anElement = (Element)aVec.get(i);
    		// Each texture attribute is the string form of the shape's value, and the i-th
    		// TextureShape element gets shape[i].
    		anElement.setAttribute("texture",shape[i].getValue()+"");
    	}
    	//nach dem setzten wird direkt gespeichert
    	save();
    }
    
    public final void setStringEditable(String tag, String value, boolean editable)
    {
        Element element = root.getChild(tag);
        if (element != null)
        {
          element.setText(value);
        }
        else
        {
          Element anElement = new Element(tag);
          root.addContent(anElement);
          anElement.setText(value);
          // The edit="no" marker is only added when the element is created. Updating an existing
          // tag leaves its attributes as they are.
          anElement.setAttribute("edit","no");
        }
    }
    
    public final void setInt(String tag, int value)
    {
      setString (tag , Integer.toString(value));
    }

    public final void setBoolean(String tag, boolean value)
    {
      if (value == true)
        setString(tag, "true");
      else
        setString(tag, "false");
    }

    /**
     * Es werden verschiednen Attribute für ein Tag gesetzt
     * 
     * @param tag Der XML Tag der hinzugefügt werden soll.
     * @param value Der Wert des Tags
     * @param attr1 Name des ersten Attributs
     * @param attrvalue1 Der Wert des ersten Attributs
     * @param attr2 Name des zweiten Attributs
     * @param attrvalue2 Der Wert des zweiten Attributs
     */
    protected final void addElement(String tag, String value, String attr1, boolean attrvalue1, String attr2, boolean attrvalue2)
    {
      // This always appends, even if a child with the same tag exists. getChild-based readers then
      // see only the first one. The boolean attributes are stored as "true" or "false".
      Element anElement = new Element(tag);
      root.addContent(anElement);
      anElement.setText(value);
      anElement.setAttribute(attr1, attrvalue1 + "");
      anElement.setAttribute(attr2, attrvalue2 + "");
    }

    protected boolean hasTag(String tag)
    {
      Element element = root.getChild(tag);
      if (element == null)
        return false;
      return true;
    }
    
    /**
     * löscht alle Elemente
     */
    public final void clear()
    {
    	// This empties the root in memory only. The root element itself stays, and the file
    	// changes only on the next save().
    	root.removeContent();
    }

}

/*
 * Holds one setting's name, value and DOM element, plus whether it is shown. The constructor hides
 * an entry whose node has more than one child node, and any entry named WWW, Author or Version or
 * ending in Comment, whatever the visible argument says.
 */
package app.heli.config;

import org.w3c.dom.Element;

public final class SettingEntry
{
    /**
     * Package-visible and not assigned in this class, so it stays 0 unless other code in the
     * package sets it.
     */
    int index;

    private String name;
    private String value;
    private boolean displayed;
    private Element element;

    public SettingEntry(String name, String value, boolean visible, Element node)
    {
        this.name = name;
        this.value = value;
        this.displayed = visible;
        this.element = node;

        if (node.getChildNodes().getLength() > 1)
        {
            this.displayed = false;
        }

        if (name.equals("WWW") || name.equals("Author") || name.endsWith("Comment") || name.equals("Version"))
        {
            displayed = false;
        }
    }

    public final Element getElement()
    {
        return element;
    }

    public final String getValue()
    {
        return value;
    }

    public final String getName()
    {
        return name;
    }

    public final int getIndex()
    {
        return index;
    }

    public final boolean isDisplayed()
    {
        return displayed;
    }
}

/* Stand-in for JGN's Message: the serializable base class of network messages (not the library's code). */
package com.captiveimagination.jgn.message;

import java.io.Serializable;

/**
 * Base class of the messages the session sends; subclasses add public fields.
 */
public abstract class Message implements Serializable
{
	private static final long serialVersionUID = 1L;
}

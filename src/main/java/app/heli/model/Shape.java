package app.heli.model;

/**
 * A coloured or textured part of a model; its value is the colour or texture number that the
 * model file stores for it.
 */
public interface Shape
{
	public int getValue();
}

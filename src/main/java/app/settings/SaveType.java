package app.settings;

/**
 * What a SaveDialog saves: a recorded flight, a scene (the utilities at the airport) or stick
 * curves.
 */
public enum SaveType
{
	FLIGHT, SCENE, STICK_CURVE
}

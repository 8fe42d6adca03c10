package app.settings;

import javax.swing.AbstractListModel;

/**<p>
 * List model over the model entries of the parent selector<br>
 */
final class ModelListModel
	extends AbstractListModel
{

	private ScenarioInfo[] models;


	ModelListModel(ModelSelector parent)
	{
		// Keeps the array reference held at construction, so a later reassignment of parent.models
		// is not seen.
		models = parent.models;
	}


	public final int getSize()
	{
		return models.length;
	}


	public final Object getElementAt(int index)
	{
		return models[index];
	}

}

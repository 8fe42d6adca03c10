/*
 * Checks two of the selector's list filters and its details pane directly, without opening a
 * dialog. Each filter gets a vector of entries, and its result is compared as an array. The pane
 * is painted into an offscreen image whose centre pixel is then read.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import app.library.ObjectLibrary;
import app.util.AppPaths;

/**
 * The selector's filters and details pane.
 */
class ModelSelectorPartsTest
{
	@Test
	void allTypesWithTheLibraryCheckListsOnlyInstalledEntries()
	{
		// The box lies under the utilities directory and the stray entry under the base path. The
		// enabled filter is expected to reduce the input order stray, box to the box alone.
		ScenarioInfo box = new ScenarioInfo(AppPaths.getUtilsDirectory() + "Box/Box.xml", ModelSelector.UTILITIES);
		ScenarioInfo stray = new ScenarioInfo(AppPaths.getBasePath() + "Stray/Stray.xml", ModelSelector.UTILITIES);
		TypeFilter filter = new TypeFilter(new ObjectLibrary());
		filter.setType("All types");
		filter.setFilterEnabled(true);

		assertArrayEquals(new ScenarioInfo[] { box }, filter.filter(new Vector<ScenarioInfo>(List.of(stray, box))));
	}

	@Test
	void rangeFilterSkipsAnEntryThatIsNoHelicopter()
	{
		ModelEntry trainer = new ModelEntry(AppPaths.getModelsDirectory() + "Trainer/Trainer.xml", ModelSelector.HELICOPTERS);
		ScenarioInfo box = new ScenarioInfo(AppPaths.getUtilsDirectory() + "Box/Box.xml", ModelSelector.UTILITIES);
		RangeFilter filter = new RangeFilter(new ObjectLibrary());
		// With only the enabled flag set, the filter is expected to keep the model entry and drop
		// the plain scenario info, so box, trainer becomes just trainer.
		filter.setFilterEnabled(true);

		assertArrayEquals(new ScenarioInfo[] { trainer }, filter.filter(new Vector<ScenarioInfo>(List.of(box, trainer))));
	}

	@Test
	void detailsPanePaintsItsOwnBackground()
	{
		DetailsPane pane = new DetailsPane(new JButton(), ModelSelector.UTILITIES, "");
		pane.setBackground(Color.RED);
		pane.setSize(50, 50);
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// paintComponent is called straight onto the image's graphics, so the pixel at (25, 25) of
		// the 50 by 50 image can only come from what the pane itself painted with its red
		// background.
		pane.paintComponent(g);
		g.dispose();
		assertEquals(Color.RED.getRGB(), image.getRGB(25, 25));
	}
}

/*
 * Writes a scene file with two ShadowBox elements, the first lacking xMax, and checks that
 * addShadowBoxes skips only that one. SurfaceManager's region list is shared, so the count is
 * compared with its size before; the added region takes minX 2 and height 4 from the second
 * element.
 */
package app.heli.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.surface.BoxRegion;
import app.surface.SurfaceManager;

class SceneDefinitionTest
{
	@Test
	void shadowBoxMissingABoundKeepsTheBoxesAfterIt(@TempDir Path folder) throws Exception
	{
		Path file = folder.resolve("Shadows.xml");
		Files.writeString(file, "<project><LightDir>-1,-1,-1</LightDir><StartPosition>0,0,0</StartPosition>"
				+ "<ShadowBox xMin=\"0\" yMax=\"1\" zMin=\"0\" zMax=\"1\"/>"
				+ "<ShadowBox xMin=\"2\" xMax=\"3\" yMax=\"4\" zMin=\"5\" zMax=\"6\"/></project>");
		Vector regions = SurfaceManager.getRegions();
		int before = regions.size();

		// Backslashes become forward slashes so the path has one form on every platform.
		new SceneDefinition(file.toString().replace('\\', '/')).addShadowBoxes();

		assertEquals(before + 1, regions.size());
		BoxRegion region = (BoxRegion) regions.lastElement();
		assertEquals(2f, region.minX);
		assertEquals(4f, region.height);
	}
}

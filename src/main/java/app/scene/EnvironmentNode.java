package app.scene;

import java.util.Vector;

import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Node;

/**
 * The loaded airport's node: the folder and scene file it was loaded from, the group of nodes
 * attached to it, its own render pass and the render passes registered with it, and its
 * lightness.
 */
public final class EnvironmentNode
{
	/** Highest lightness, in percent. */
	private static final int MAX_LIGHTNESS = 100;

	private final String directory;
	private final String name;
	private final BranchGroup group = new BranchGroup();
	private final RenderPass renderPass = new RenderPass();
	private final Vector<RenderPass> renderPasses = new Vector<RenderPass>();
	private int lightness = MAX_LIGHTNESS / 2;

	/**
	 * @param directory folder of the scene file
	 * @param name      scene file name
	 */
	public EnvironmentNode(String directory, String name)
	{
		this.directory = directory;
		this.name = name;
	}

	public String getDirectory()
	{
		return directory;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The group holding the nodes attached to this node.
	 */
	public BranchGroup getGroup()
	{
		return group;
	}

	/**
	 * Adds a node to this node's group.
	 */
	public void attach(Node node)
	{
		group.addChild(node);
	}

	/**
	 * The pass that draws this node's group.
	 */
	public RenderPass getRenderPass()
	{
		return renderPass;
	}

	/**
	 * Registers a render pass; one already registered is not added twice.
	 */
	public void addRenderPass(RenderPass pass)
	{
		if (!renderPasses.contains(pass))
		{
			renderPasses.add(pass);
		}
	}

	public void removeRenderPass(RenderPass pass)
	{
		renderPasses.remove(pass);
	}

	/**
	 * Lightness in percent, 0 to 100.
	 */
	public int getLightness()
	{
		return lightness;
	}

	/**
	 * Sets the lightness, limited to 0 to 100 percent.
	 */
	public void setLightness(int lightness)
	{
		this.lightness = Math.max(0, Math.min(MAX_LIGHTNESS, lightness));
	}

	/**
	 * Raises the lightness by steps percent, up to 100.
	 */
	public void brighten(int steps)
	{
		setLightness(lightness + steps);
	}
}

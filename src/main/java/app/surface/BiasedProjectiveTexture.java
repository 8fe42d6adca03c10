/*
 * Projective texture unit whose texture transform is the fixed bias matrix times a caller-filled
 * texture matrix. The transform is recomputed only when updateTextureTransform is called.
 */
package app.surface;

import org.openmali.vecmath2.Matrix4f;
import org.xith3d.scenegraph.ProjectiveTextureUnit;
import org.xith3d.scenegraph.Texture;
import org.xith3d.scenegraph.Transform3D;

/**
 * A biased projective texture...
 *
 */
public final class BiasedProjectiveTexture extends ProjectiveTextureUnit {

	private static final Transform3D biasMatrix = new Transform3D();

	static {
		// Scales x, y and z by 0.5 and offsets them by 0.5, mapping -1..1 to 0..1. For example, -1
		// becomes 0 and 1 stays 1.
		biasMatrix.getMatrix4f().set(0.5f, 0.0f, 0.0f, 0.5f,

		0.0f, 0.5f, 0.0f, 0.5f,

		0.0f, 0.0f, 0.5f, 0.5f,

		0.0f, 0.0f, 0.0f, 1.0f);
	}

	private final Transform3D textureMatrix = new Transform3D();

	public BiasedProjectiveTexture(final Texture texture) {

		super(texture);
	}

	public final Matrix4f getTextureMatrix() {
		return this.textureMatrix.getMatrix4f();
	}

	/**
	 * The per-frame update is empty, so the transform changes only through updateTextureTransform.
	 */
	public void update(final float interpolation, final long visualTimeNanos) {

		// do nothing here
	}

	public void updateTextureTransform() {
		final Transform3D textureTransform = getTextureAttributes().getTextureTransform();

		textureTransform.setIdentity();
		textureTransform.mul(BiasedProjectiveTexture.biasMatrix);
		// The result is bias times textureMatrix, so textureMatrix acts on a coordinate first and
		// the bias last.
		textureTransform.mul(this.textureMatrix);
	}
}

package app.physics.bodies;

import java.util.Vector;

/**
 * A group of bodies handled as one. It is muted or disposed when all its members are, and muting
 * it mutes them all.
 */
public final class SoundGroup implements PlayableSound
{
	private final Vector<PlayableSound> sounds = new Vector<PlayableSound>();

	/**
	 * A group of the given bodies.
	 */
	public SoundGroup(PlayableSound... members)
	{
		for (PlayableSound member : members)
		{
			sounds.add(member);
		}
	}

	public int getSoundCount()
	{
		return sounds.size();
	}

	public PlayableSound getSound(int index)
	{
		return sounds.get(index);
	}

	public boolean isMuted()
	{
		for (PlayableSound member : sounds)
		{
			if (!member.isMuted())
			{
				return false;
			}
		}
		return true;
	}

	public void setMuted(boolean muted)
	{
		for (PlayableSound member : sounds)
		{
			member.setMuted(muted);
		}
	}

	public boolean isDisposed()
	{
		for (PlayableSound member : sounds)
		{
			if (!member.isDisposed())
			{
				return false;
			}
		}
		return true;
	}
}

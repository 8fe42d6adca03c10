package app.physics.bodies;

import java.util.Vector;

/**
 * A group of bodies handled as one. It is muted or disposed when all its members are, and muting
 * it mutes them all.
 */
public final class BodyGroup implements PhysicsBody
{
	private final Vector<PhysicsBody> members = new Vector<PhysicsBody>();

	/**
	 * A group of the given bodies.
	 */
	public BodyGroup(PhysicsBody... members)
	{
		for (PhysicsBody member : members)
		{
			this.members.add(member);
		}
	}

	public int getMemberCount()
	{
		return members.size();
	}

	public PhysicsBody getMember(int index)
	{
		return members.get(index);
	}

	public boolean isMuted()
	{
		for (PhysicsBody member : members)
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
		for (PhysicsBody member : members)
		{
			member.setMuted(muted);
		}
	}

	public boolean isDisposed()
	{
		for (PhysicsBody member : members)
		{
			if (!member.isDisposed())
			{
				return false;
			}
		}
		return true;
	}
}

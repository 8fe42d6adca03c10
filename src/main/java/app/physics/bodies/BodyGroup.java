package app.physics.bodies;

import java.util.Vector;

/**
 * A group of bodies handled as one. It is frozen or disposed when all its members are, and freezing
 * it freezes them all.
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

	public boolean isFrozen()
	{
		for (PhysicsBody member : members)
		{
			if (!member.isFrozen())
			{
				return false;
			}
		}
		return true;
	}

	public void setFrozen(boolean frozen)
	{
		for (PhysicsBody member : members)
		{
			member.setFrozen(frozen);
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

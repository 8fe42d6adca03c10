/*
 * Compares two SortKey objects field by field, returning 1 when the second is larger and -1 when
 * it is smaller, so a sort using it puts larger keys first. Keys equal in all three fields compare
 * as 0.
 */
package app.heli.config;

import java.util.Comparator;

final class PositionComparator implements Comparator
{
    PositionComparator(SortHelper sortHelper)
    {
    }

    // sorts in descending order of primary, secondary, tertiary
    @Override
    public final int compare(Object o1, Object o2)
    {
        // Any argument that is not a SortKey makes these casts throw ClassCastException.
        SortKey k1 = (SortKey) o1;
        SortKey k2 = (SortKey) o2;
        if(k2.primary > k1.primary)
        {
            return 1;
        }
        if(k2.primary < k1.primary)
        {
            return -1;
        }
        if(k2.secondary > k1.secondary)
        {
            return 1;
        }
        if(k2.secondary < k1.secondary)
        {
            return -1;
        }
        if(k2.tertiary > k1.tertiary)
        {
            return 1;
        }
        if(k2.tertiary < k1.tertiary)
        {
            return -1;
        }
        return 0;
    }
}

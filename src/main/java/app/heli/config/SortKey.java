package app.heli.config;

import java.util.List;

/**
 * An object with the three numbers PositionComparator orders it by, e.g. a date as year, month
 * and day.
 */
public final class SortKey
{
    final int primary;
    final int secondary;
    final int tertiary;

    private final Object value;

    public SortKey(Object value, int primary, int secondary, int tertiary)
    {
        this.value = value;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * Sorts the keys largest first (for dates, newest first); equal keys keep their order.
     */
    @SuppressWarnings("unchecked")
    public static void sortDescending(List<SortKey> keys)
    {
        keys.sort(new PositionComparator(null));
    }
}

package app.heli.config;

/**
 * The type PositionComparator's constructor takes; the comparator needs nothing from it.
 */
final class SortHelper
{
}

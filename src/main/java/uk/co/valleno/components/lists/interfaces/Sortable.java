package uk.co.valleno.components.lists.interfaces;

/**
 * Interface defining a model that can be sorted by a list using the DiffUtil algorithm. Determines if two objects represent the
 * same item, and the same content
 */
public interface Sortable {
    /**
     * True when both objects represent the same logical item, even if its fields differ.
     */
    public boolean isSameItem(Sortable otherItem);
    /**
     * Only meaningful after isSameItem returns true; reports whether the visible content is
     * unchanged.
     */
    public boolean isSameContent(Sortable otherItem);
}

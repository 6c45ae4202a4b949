package uk.co.valleno.components.lists.model;

import java.util.List;

/**
 * A page of list items; shouldClear says whether it replaces what is shown or is appended to it.
 */
public class ListContent<T> {
    /**
     * Must stay modifiable: EndlessListPresenter adds later pages to the first page's list.
     */
    public List<T> items;
    public boolean shouldClear;

    public ListContent(List<T> items, boolean shouldClear) {
        this.items = items;
        this.shouldClear = shouldClear;
    }
}

/*
 * A data source of list content that can also report whether the list is complete.
 */
package uk.co.valleno.components.lists.interfaces;

import uk.co.valleno.components.contentloading.DataSource;
import uk.co.valleno.components.lists.model.ListContent;

public interface ListDataSource<T> extends DataSource<ListContent<T>> {
    boolean isListComplete();
}

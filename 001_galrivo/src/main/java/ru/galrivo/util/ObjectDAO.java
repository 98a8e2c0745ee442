/*
 * Persistence contract for entities of type T, including lookup, saving and table-row listing.
 */
package ru.galrivo.util;

import java.util.List;

public interface ObjectDAO<T> {

    T getById(Integer id);
    
    void save(T object);
    
    void delete(T object);
    
    List<ObjectForTable> getList();

    T getNewObject();

}

package com.oblatro.bankfusion.subsystem.persistence;

import com.fennomex.bankfusion.core.SimplePersistentObject;

import java.util.Iterator;
import java.util.List;

/**
 * Finds, creates, changes and removes business objects (BOs) by their BO name, within a unit of work.
 * <p>
 * The WHERE and ORDER BY fragments name the BO attributes ("f_KEY", "boID") and take ? parameters. The objects
 * found or created are tracked: changes made through their setters are saved by the next commitTransaction.
 * The trailing boolean argument of the finders is accepted and has no effect.
 */
public interface IPersistenceObjectsFactory {

    void beginTransaction();

    /**
     * Saves the changed objects, then commits.
     */
    void commitTransaction();

    /**
     * Rolls back and forgets the changes of the tracked objects.
     */
    void rollbackTransaction();

    boolean isTxOpen();

    boolean isSessionOpen();

    /**
     * Ends the session: an open transaction is rolled back and the connection is closed.
     */
    void closePrivateSession();

    /**
     * @return the object, or null if there is none with that key
     */
    SimplePersistentObject findByPrimaryKey(String boName, Object primaryKey, boolean ignoreFinderException);

    List findByQuery(String boName, String whereClause, List params, List orderBy, boolean ignoreFinderException);

    List findByQuery(String boName, String whereClause, List params, List orderBy);

    /**
     * @return the first object found, or null
     */
    SimplePersistentObject findFirstByQuery(String boName, String whereClause, boolean ignoreFinderException);

    SimplePersistentObject findFirstByQuery(String boName, String whereClause, List params,
            boolean ignoreFinderException);

    List findAll(String boName, List orderBy, boolean ignoreFinderException);

    /**
     * @param pageSize accepted; all the objects are read at once
     */
    Iterator findAll(String boName, int pageSize, boolean ignoreFinderException);

    /**
     * @return one Object[] per row, with the values of the columns named, in their order
     */
    List findAll(String boName, List orderBy, List columns, boolean ignoreFinderException);

    /**
     * @return a new object, not yet stored (see create)
     */
    SimplePersistentObject getStatelessNewInstance(String boName);

    /**
     * Stores a new object; its boID, when null, becomes a new GUID.
     */
    void create(String boName, SimplePersistentObject object);

    void remove(String boName, String primaryKey, boolean ignoreFinderException);

    /**
     * @return the number of objects removed
     */
    int bulkDelete(String boName, String whereClause, List params);

    /**
     * Sets the attributes named to the values, in the objects the WHERE fragment selects.
     *
     * @return the number of objects changed
     */
    int bulkUpdate(String boName, String whereClause, List attributes, List values);

    /**
     * Runs a query on a business object, written with its names: "SELECT f_A, f_B FROM X WHERE f_C=?".
     *
     * @param query the query, with ? for the params
     * @param orderBy the attributes to order by, null for none
     * @return one object per row, whose getDataMap() holds the selected values under "0", "1", ...
     */
    List executeGenericQuery(String query, List params, List orderBy, boolean ignoreFinderException);
}

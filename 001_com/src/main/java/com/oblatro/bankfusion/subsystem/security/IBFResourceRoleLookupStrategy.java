package com.oblatro.bankfusion.subsystem.security;

import java.util.Collection;

/**
 * Finds the roles guarding a protected resource (a command's class, a microflow): the names of the permissions
 * attached to it.
 */
public interface IBFResourceRoleLookupStrategy {

    /**
     * @param resourceName the resource's ID (a command's fully qualified class name, a microflow's ID)
     * @return the names of the permissions attached to the resource; empty when none guards it
     * @throws com.fennomex.bankfusion.core.BankFusionException when the cache service cannot be had
     */
    Collection<String> getResourceNameRelatedRoles(String resourceName);
}

package com.oblatro.bankfusion.subsystem.infrastructure;

/**
 * What the framework knows of its users.
 */
public interface IFrameworkInformation {

    /**
     * @param userId the user
     * @param permissionName the permission's name
     * @return whether the user holds the permission now, through one of the user's groups
     */
    boolean isUserHavePermission(String userId, String permissionName);
}

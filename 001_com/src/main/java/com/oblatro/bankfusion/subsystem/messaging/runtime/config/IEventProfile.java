/*
 * A marker interface, implemented by CommandProfile and DestinationProfile, that declares only a
 * revision constant.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

/**
 * IEventProfile.java
 */
public interface IEventProfile {
    public static final String cvsRevision = "$Revision: 1.2 $";
}

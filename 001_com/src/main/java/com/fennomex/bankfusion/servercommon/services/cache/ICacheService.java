package com.fennomex.bankfusion.servercommon.services.cache;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.cache.ICacheService}.
 */
public interface ICacheService extends com.oblatro.bankfusion.subsystem.cache.ICacheService {
}

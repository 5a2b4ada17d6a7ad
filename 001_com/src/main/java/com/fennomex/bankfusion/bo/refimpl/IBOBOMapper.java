package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object BOMapper: the complex types of a business object; the boID is the business object's name.
 */
public interface IBOBOMapper extends SimplePersistentObject {

    String getF_BASEXSD();

    String getF_MAPDATA();

    boolean isF_ANYTYPEMAPFLAG();

    boolean isF_ISUDFENABLED();

    String getF_UDFENABLEDANYTYPE();
}

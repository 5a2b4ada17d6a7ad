package com.fennomex.bankfusion.core;

/**
 * The older name of {@link com.oblatro.bankfusion.common.IReorganisable}.
 */
public interface IReorganisable extends com.oblatro.bankfusion.common.IReorganisable {

}

/*
 * Declares that a projection mode supplies the 3D object it uses.
 */
package com.pelvilix.frameworktb.strategy.projection;

import com.pelvilix.frameworktb.objects.MDAbsObject3D;

public interface IProjectionMode {

    MDAbsObject3D getObject3D();

}

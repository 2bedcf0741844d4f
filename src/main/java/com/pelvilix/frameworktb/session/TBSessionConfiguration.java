/*
 * Serializable holder for a location, passed as the body of the session update request.
 */
package com.pelvilix.frameworktb.session;

import com.pelvilix.frameworktb.model.TBLocation;

import java.io.Serializable;

public class TBSessionConfiguration implements Serializable {
    private TBLocation location;

    public TBLocation getLocation() {
        return location;
    }

    public void setLocation(TBLocation location) {
        this.location = location;
    }


}

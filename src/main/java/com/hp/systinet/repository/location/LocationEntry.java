/*
 * Extends the minimal entry with dates, name, owner and the entry's location path.
 */
package com.hp.systinet.repository.location;

import java.util.Date;

public interface LocationEntry extends MinimalLocationEntry {

    Date getCreateDate();

    Date getLastModificationDate();

    String getName();

    String getOwner();

    LocationPath getLocationPath();

}

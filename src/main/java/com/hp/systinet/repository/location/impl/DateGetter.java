/*
 * Strategy that derives a single date from an artifact.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Date;

public interface DateGetter {

    public Date getDate(ArtifactBase artifact);

}

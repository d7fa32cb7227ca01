/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** The "hpsoaDomainArtifact" type: a domain, with the location of its default collection. */
public class HpsoaDomainArtifact extends ArtifactBase {

    public HpsoaDomainArtifact() {
        super("hpsoaDomainArtifact");
    }

    public String getR_location() {
        return getStringProperty("r_location");
    }

    public void setR_location(String location) {
        setStringProperty("r_location", location);
    }

}

/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

/** The "fileArtifact" type. */
public class FileArtifact extends ArtifactBase implements DataAttachmentPropertiesGroup {

    public FileArtifact() {
        super("fileArtifact");
    }

}

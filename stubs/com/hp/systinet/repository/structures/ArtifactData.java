/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.structures;

import java.io.InputStream;

/** The data attached to an artifact. */
public interface ArtifactData {

    String getContentType();

    InputStream getInputStream();

}

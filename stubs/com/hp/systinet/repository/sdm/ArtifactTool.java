/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

import java.util.Date;

/** Helpers over artifacts. */
public class ArtifactTool {

    /** The optimistic lock, whose value is the date of the artifact's last change. */
    public OptimisticLock getOptimisticLock(ArtifactBase artifact) {
        return new OptimisticLock((Date) artifact.getProperty("_lastModified"));
    }

    public static class OptimisticLock {

        private final Date value;

        OptimisticLock(Date value) {
            this.value = value;
        }

        public Date getValue() {
            return value;
        }

    }

}

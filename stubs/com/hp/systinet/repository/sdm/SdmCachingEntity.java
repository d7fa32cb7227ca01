/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

/** A bean that caches what it derives from the data model, told when the model changes. */
public interface SdmCachingEntity {

    void invalidateCache(String modelId);

    String getModelId();

}

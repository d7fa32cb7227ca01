/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.TransformContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Transforms artifact data: each ${env} becomes the name of the context's environment. */
public class DataTransformService {

    public InputStream transformArtifactData(InputStream data, ArtifactBase artifact, TransformContext context) {
        EnvironmentTransformation environment =
                (EnvironmentTransformation) context.getTransformation(EnvironmentTransformation.NAME);
        if (environment == null) {
            return data;
        }
        try {
            String text = new String(data.readAllBytes(), StandardCharsets.UTF_8);
            return new ByteArrayInputStream(
                    text.replace("${env}", environment.getEnvironment()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}

/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.host;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationCollectionEntry;
import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.FileArtifact;
import com.hp.systinet.security.auth.SecurityContext;

import java.nio.charset.StandardCharsets;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The host's start: loads the module's Spring XML with the host's and, as user "demo", runs a few
 * location operations, printing what comes back.
 */
public final class HostMain {

    public static void main(String[] args) throws Exception {
        try (ClassPathXmlApplicationContext context =
                new ClassPathXmlApplicationContext("location-context.xml", "host-context.xml")) {
            LocationService locationService = context.getBean("locationService", LocationService.class);
            LocationPathFactory paths = context.getBean("locationPathFactory", LocationPathFactory.class);
            RepositoryService repository = context.getBean("repositoryService", RepositoryService.class);
            SecurityContext.doAs(new SecurityContext("demo"), () -> {
                LocationCollectionEntry docs = locationService.createCollection(paths.newLocationPath("/projects/demo/docs"), true);
                System.out.println("created " + docs.getLocationPath().getPath() + ", owner " + docs.getOwner());

                FileArtifact file = new FileArtifact();
                file.setName("readme.txt");
                file.setLocation("/projects/demo/docs/readme.txt");
                repository.createArtifact(file,
                        new RepositoryService.StoredData("text/plain", "Hello ${env}".getBytes(StandardCharsets.UTF_8)));
                System.out.println("stored /projects/demo/docs/readme.txt");

                System.out.println("entries of " + docs.getLocationPath().getPath() + ":");
                for (LocationEntry entry : locationService.listCollectionEntries(docs, null)) {
                    System.out.println("  " + entry.getEntryType() + " " + entry.getName() + ", created " + entry.getCreateDate());
                }

                LocationArtifactEntry readme = (LocationArtifactEntry) locationService.getLocationEntry(
                        paths.fromUri("location/projects/demo/docs/readme.txt?env=production"));
                System.out.println("read through the URI with env=production: "
                        + new String(readme.getArtifactData().getInputStream().readAllBytes(), StandardCharsets.UTF_8));

                try {
                    locationService.createCollection(paths.newLocationPath("/projects/demo/docs/readme.txt"), false);
                } catch (RepositoryException e) {
                    System.out.println("refused: " + e.getMessage());
                }
                return null;
            });
        }
    }

}

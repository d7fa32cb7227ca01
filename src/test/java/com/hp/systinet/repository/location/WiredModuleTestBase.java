/*
 * Before each test, builds a Spring context from the module and host XML, takes the location
 * service, location path factory and repository from it, and closes the context afterwards.
 * Subclasses use its helpers to build paths, store files, run calls as a user and capture refusal
 * messages.
 */
package com.hp.systinet.repository.location;

import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.FileArtifact;
import com.hp.systinet.security.auth.SecurityContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the module's Spring XML with the host's, as the start does, into a new repository for
 * each test.
 */
public abstract class WiredModuleTestBase {

    protected ClassPathXmlApplicationContext context;

    protected LocationService locationService;

    protected LocationPathFactory paths;

    protected RepositoryService repository;

    @Before
    public void loadModule() {
        // The bean names below must match those defined in the XML; getBean throws for a missing
        // name, failing every test at setup.
        context = new ClassPathXmlApplicationContext("location-context.xml", "host-context.xml");
        locationService = context.getBean("locationService", LocationService.class);
        paths = context.getBean("locationPathFactory", LocationPathFactory.class);
        repository = context.getBean("repositoryService", RepositoryService.class);
    }

    @After
    public void closeModule() {
        context.close();
    }

    protected LocationPath path(String path) {
        return paths.newLocationPath(path);
    }

    /** Stores a file artifact at the location, with the data (none when null). */
    protected ArtifactBase storeFile(String location, String data) {
        FileArtifact file = new FileArtifact();
        file.setLocation(location);
        // Data is stored as UTF-8 bytes typed text/plain; tests read the uuid and revision
        // timestamp of the returned artifact.
        return repository.createArtifact(file,
                data == null ? null : new RepositoryService.StoredData("text/plain", data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Runs the call under a SecurityContext for the given user, so items stored inside belong to
     * that user, as the ownership tests show.
     */
    protected static <T> T as(String user, Callable<T> call) throws Exception {
        return SecurityContext.doAs(new SecurityContext(user), call);
    }

    /** The message of the exception the call is refused with. */
    protected static String refusal(Class<? extends RuntimeException> type, Runnable call) {
        // Only the expected exception type is captured; any other runtime exception propagates,
        // and a call that returns normally fails the test.
        try {
            call.run();
        } catch (RuntimeException e) {
            if (type.isInstance(e)) {
                return e.getMessage();
            }
            throw e;
        }
        fail("not refused");
        return null;
    }

    protected static List<String> names(List<LocationEntry> entries) {
        List<String> names = new ArrayList<String>();
        for (LocationEntry entry : entries) {
            names.add(entry.getName());
        }
        return names;
    }

}

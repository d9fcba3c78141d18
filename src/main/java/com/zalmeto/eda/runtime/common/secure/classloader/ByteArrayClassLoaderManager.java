/*
 * Caches sandboxed class loaders built from jar bytes, keyed first by caller identifier and then
 * by Arrays.hashCode of the bytes, and counts the users of each loader through ClassLoaderWrapper.
 * getClassLoader either reuses the current loader for identical bytes, or marks every loader of
 * that caller superseded, tears down the unused ones and builds a new loader. The new loader's
 * protection domain comes from the JSON permissions, or from the default sandbox when none are
 * given. Every request also registers how its use ends: a String uuid is ended through
 * releaseClassLoader, and any other object through a listener on a weak reference cache. All map
 * access happens under one shared lock.
 */
package com.zalmeto.eda.runtime.common.secure.classloader;

import com.zalmeto.eda.finalisable.api.FinalisableReferenceCache;
import com.zalmeto.eda.runtime.common.secure.classloader.api.IByteArrayClassLoaderManager;
import com.zalmeto.eda.runtime.common.secure.classloader.bytehandler.ByteJarHandler;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.ISecurityHandler;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SecurityHandler;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.GrantDeSerializer;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.PermissionCollectionCreator;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.PermissionCreatorFactory;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.PermissionSpecificationDeSerializer;

import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage {@link ClassLoader}
 */
public class ByteArrayClassLoaderManager implements IByteArrayClassLoaderManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ByteArrayClassLoaderManager.class);
    /**
     * Created eagerly with the private constructor, so every getInstance call shares one set of
     * maps, one lock and one agent counter.
     */
    private static final IByteArrayClassLoaderManager theInstance = new ByteArrayClassLoaderManager();

    private final ISecurityHandler securityHandler;
    /**
     * Caller identifier, then hash of the code bytes, then wrapper; tearDown drops a caller's
     * inner map once it is empty.
     */
    private final Map<String, Map<Integer, ClassLoaderWrapper>> classLoaders;
    /**
     * Maps a String uuid to the single caller/wrapper pair it was given, so releaseClassLoader
     * can tear down exactly that loader.
     */
    private final Map<String, Map<String, ClassLoaderWrapper>> loaderForUuid;
    private final FinalisableReferenceCache<String, Object> finalisableReferenceCache;

    /**
     * Guards both maps and agentNr; Java monitors are re-entrant, so the nested tearDown calls can
     * take it again.
     */
    private final Object lock = new Object();
    /**
     * Makes each key for a non-String agent distinct, for example agentKey1 and then agentKey2; it
     * is only changed while the lock is held.
     */
    private long agentNr;

    private ByteArrayClassLoaderManager() {
        agentNr = 1;
        finalisableReferenceCache = new FinalisableReferenceCache<>();

        securityHandler = new SecurityHandler(new GrantDeSerializer(),
                new PermissionCollectionCreator(
                        new PermissionCreatorFactory(
                                new PermissionSpecificationDeSerializer()
                        ).getPermissionCreators()
                )
        );
        classLoaders = new HashMap<>();
        loaderForUuid = new HashMap<>();
    }

    /**
     * Retrieve an instance of the {@link ByteArrayClassLoaderManager}
     * @return mgr instance
     */
    public static IByteArrayClassLoaderManager getInstance() {
        return theInstance;
    }

    /**
     * The overloads pass null for the permissions or the parent they lack, which selects the
     * default sandbox domain and the parentless constructor.
     */
    public ClassLoader getClassLoader(final String callerIdentifier, final Object agentOrUuid, final byte[] code) {
        return getClassLoader(callerIdentifier, agentOrUuid, code, null, null);
    }

    public ClassLoader getClassLoader(final String callerIdentifier, final Object agentOrUuid, final byte[] code,
                                      final String permissionJson) {
        return getClassLoader(callerIdentifier, agentOrUuid, code, permissionJson, null);
    }

    public ClassLoader getClassLoader(final String callerIdentifier, final Object agentOrUuid, final byte[] code,
                                      final ClassLoader parent) {
        return getClassLoader(callerIdentifier, agentOrUuid, code, null, parent);
    }

    public ClassLoader getClassLoader(final String callerIdentifier, final Object agentOrUuid, final byte[] code,
                                      final String jsonPermissions, final ClassLoader parent) {
        Objects.requireNonNull(callerIdentifier, " callerIdentifier cannot be null");
        Objects.requireNonNull(agentOrUuid, " agentOrUuid cannot be null");
        Objects.requireNonNull(code, " code cannot be null");

        final ClassLoader loader;
        // Arrays.hashCode starts at 1 and folds each byte as 31*result+b, so the bytes {1,2} give
        // 31*(31*1+1)+2 = 994.
        int codeHash = Arrays.hashCode(code);

        LOGGER.debug("Caller identifier {} agent {} code hash {}", callerIdentifier, agentOrUuid, codeHash);

        synchronized (lock) {
            // Checked before any loader is built, so a rejected uuid leaves both maps unchanged.
            if ((agentOrUuid instanceof String) && loaderForUuid.containsKey(agentOrUuid)) {
                throw new IllegalArgumentException("Duplicate uuid not allowed - " + agentOrUuid);
            }

            Map<Integer, ClassLoaderWrapper> loadersForCaller = classLoaders.get(callerIdentifier);

            if (loadersForCaller == null) {
                loader = getClassLoaderForNewCaller(callerIdentifier, code, jsonPermissions, parent);
            } else {
                final ClassLoaderWrapper loaderWrapper = loadersForCaller.get(Arrays.hashCode(code));

                // A superseded wrapper is never handed out again, even when its bytes match, so a
                // caller whose code changed gets a fresh loader.
                if ((loaderWrapper == null) || loaderWrapper.isSuperseded()) {
                    loader = getNewClassLoaderForCaller(callerIdentifier, code, jsonPermissions, loadersForCaller,
                                                        parent);
                } else {
                    loader = getExistingClassLoader(loaderWrapper);
                }
            }

            // Fetches again by hash, so the wrapper is the one just created or reused on whichever
            // branch ran.
            setupTearDown(callerIdentifier, agentOrUuid, classLoaders.get(callerIdentifier).get(codeHash));
        }

        return loader;
    }

    private ClassLoader getClassLoaderForNewCaller(String callerIdentifier, byte[] code, String jsonPermissions,
                                                   ClassLoader parent) {
        ClassLoader loader = getNewClassLoader(callerIdentifier, code, jsonPermissions, parent);

        Map<Integer, ClassLoaderWrapper> loadersForCaller = new HashMap<>();
        final ClassLoaderWrapper loaderWrapper = new ClassLoaderWrapper(loader);
        // A new wrapper starts at a usage count of 1, which counts this first request.
        loadersForCaller.put(Arrays.hashCode(code), loaderWrapper);
        classLoaders.put(callerIdentifier, loadersForCaller);

        return loader;
    }

    private ClassLoader getNewClassLoaderForCaller(String callerIdentifier, byte[] code, String jsonPermissions,
                                                   Map<Integer, ClassLoaderWrapper> loadersForCaller,
                                                   ClassLoader parent) {
        List<ClassLoaderWrapper> unusedCode = new ArrayList<>();

        // peek runs once per entry as forEach consumes it, so each wrapper is checked for zero
        // users and then marked superseded in a single pass.
        loadersForCaller.entrySet().stream().peek(entry -> {
            if (entry.getValue().getUsageCount() == 0) {
                unusedCode.add(entry.getValue());
            }
        }).forEach(entry -> entry.getValue().setSuperseded());


        // These wrappers had no users, so tearDown takes them below zero and removes them because
        // they are now superseded.
        unusedCode.forEach(unused -> tearDown(callerIdentifier, unused));

        ClassLoader loader = getNewClassLoader(callerIdentifier, code, jsonPermissions, parent);

        final ClassLoaderWrapper loaderWrapper = new ClassLoaderWrapper(loader);
        loadersForCaller.put(Arrays.hashCode(code), loaderWrapper);
        // Needed because the teardown above may have removed this caller's map from classLoaders
        // once it emptied; putting it back keeps the new loader reachable.
        classLoaders.put(callerIdentifier, loadersForCaller);

        return loader;
    }

    private ClassLoader getNewClassLoader(String callerIdentifier, byte[] code, String jsonPermissions, ClassLoader parent) {
        if (parent != null) {
            // The bytes are cloned, so later changes to the caller's array cannot alter the code
            // this loader serves.
            return new ByteArrayClassLoader(new ByteJarHandler(code.clone()),
                                            getProtectionDomain(callerIdentifier, jsonPermissions), parent);
        }

        return new ByteArrayClassLoader(new ByteJarHandler(code.clone()),
                                        getProtectionDomain(callerIdentifier, jsonPermissions));
    }

    private ClassLoader getExistingClassLoader(ClassLoaderWrapper loaderWrapper) {
        ClassLoader loader = loaderWrapper.getClassLoader();
        // Each reuse adds one user, which a later tearDown removes again.
        loaderWrapper.increment();
        return loader;
    }

    public void releaseClassLoader(String uuid) {
        synchronized (lock) {
            Map<String, ClassLoaderWrapper> loaderIdentifiers = loaderForUuid.get(uuid);

            if (loaderIdentifiers != null) {
                // Releases the single caller and wrapper pair stored for this uuid; removing the
                // key afterwards allows the uuid to be used again and makes a second release do
                // nothing.
                loaderIdentifiers.forEach(this::tearDown);
                loaderForUuid.remove(uuid);
            }
        }
    }

    public Manifest getManifest(final ClassLoader loader) {
        // Manifests come only from ByteArrayClassLoader; any other loader type throws.
        if (loader instanceof ByteArrayClassLoader) {
            return ((ByteArrayClassLoader) loader).getManifest();
        } else {
            throw new UnsupportedOperationException("Unable to load manifest");
        }
    }

    private void setupTearDown(final String callerIdentifier, final Object agentOrUuid,
                               final ClassLoaderWrapper loaderWrapper) {
        if (agentOrUuid instanceof String) {
            if (loaderForUuid.containsKey(agentOrUuid)) {
                throw new IllegalArgumentException("Duplicate uuid not allowed - " + agentOrUuid);
            }

            // A singleton map holds exactly one caller and wrapper pair for this uuid.
            loaderForUuid.put((String) agentOrUuid, Collections.singletonMap(callerIdentifier, loaderWrapper));
        } else {
            final String agentKey = "agentKey" + agentNr++;
            // The agent is held only weakly, so this registration does not keep it reachable by
            // itself.
            finalisableReferenceCache.addWeakReference(agentKey, agentOrUuid);

            // The listener captures this caller and wrapper, so the cache can end this use later
            // without a uuid.
            finalisableReferenceCache.addFinalisableReferenceListener(agentKey, key -> tearDown(callerIdentifier, loaderWrapper));
        }
    }

    /**
     * Drops one use of the wrapper that was taken. Its entry is removed only when it is both
     * superseded and unused, so a current loader stays cached at zero users for reuse; a wrapper
     * already replaced under the same hash has no entry left to remove. The lock is re-entrant, so
     * calls from inside getClassLoader are fine.
     */
    private void tearDown(final String callerIdentifier, final ClassLoaderWrapper loaderWrapper) {
        synchronized (lock) {
            Map<Integer, ClassLoaderWrapper> loadersForCaller = classLoaders.get(callerIdentifier);

            if (loadersForCaller != null) {
                if (loaderWrapper != null) {
                    loaderWrapper.decrement();

                    // A current loader stays cached at zero users; only a superseded one is
                    // removed, and only once no users remain.
                    if (loaderWrapper.isSuperseded() && loaderWrapper.getUsageCount() <= 0) {
                        // ClassLoaderWrapper does not override equals, so this removes the entry
                        // that holds this very wrapper and not another with equal counts.
                        loadersForCaller.values().remove(loaderWrapper);

                        // Dropping an empty inner map makes the caller's next request take the
                        // new-caller path.
                        if (classLoaders.get(callerIdentifier).isEmpty()) {
                            classLoaders.remove(callerIdentifier);
                        }
                    }
                }
            }
        }
    }

    private ProtectionDomain getProtectionDomain(final String callerIdentifier, final String jsonPermissions) {
        LOGGER.debug("Requested permissions {} ", jsonPermissions);

        // Without JSON permissions the loader gets the default sandbox domain; either way the code
        // source URL is built from the caller identifier.
        if (jsonPermissions == null) {
            return securityHandler.getDefaultSandboxProtectionDomain(CodeSourceFactory.getCodeSource(callerIdentifier));
        }

        return securityHandler.getProtectionDomain(CodeSourceFactory.getCodeSource(callerIdentifier), jsonPermissions);
    }
}

/*
 * Finds a Hytale install under the per-user data directory and derives paths to one patchline and
 * build's assets archive and server jar. It also exposes that jar as a Gradle file collection. A
 * directory counts as an install only when its eula.txt passes the title check; otherwise
 * getBaseDir returns null and the dependent getters throw NullPointerException with NO_INSTALL.
 * Patchline and build default to "release" and "latest" and are read each time a path is derived.
 * It also holds the named container of run configurations.
 */
package agency.bithero.hytale.hybuild;

import dev.dirs.BaseDirectories;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.gradle.api.Action;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;
import org.gradle.api.file.ConfigurableFileCollection;
import org.gradle.api.provider.Property;

public abstract class HybuildExtension {
    /**
     * Message for the NullPointerException thrown when getBaseDir returns null.
     */
    static final String NO_INSTALL = "No Hytale install with an accepted eula.txt found";
    private final Project project;
    private final NamedDomainObjectContainer<RunConfig> runConfigs;

    public static HybuildExtension get(Project project) {
        // Gives null if no extension named "hybuild" has been registered on the project.
        return (HybuildExtension) project.getExtensions().findByName("hybuild");
    }

    public abstract Property<String> getPatchline();
    public abstract Property<String> getBuild();

    public HybuildExtension(Project project) {
        this.project = project;
        this.getPatchline().convention("release");
        this.getBuild().convention("latest");
        // Each RunConfig is built by the object factory with the project and its container name
        // injected.
        this.runConfigs = project.container(RunConfig.class, name -> project.getObjects().newInstance(RunConfig.class, project, name));
    }

    public void runs(Action<NamedDomainObjectContainer<RunConfig>> action) {
        action.execute(this.runConfigs);
    }

    public NamedDomainObjectContainer<RunConfig> getRunConfigs() {
        return this.runConfigs;
    }

    /**
     * True only when eula.txt can be read and its first non-blank line contains the agreement
     * title; a missing file throws an IOException, so it yields false. Example: two blank lines
     * and then the title line gives true, while an empty file leaves line null and gives false.
     */
    private static boolean checkPath(Path path) {
        var eula = path.resolve("eula.txt");
        try {
            try (var fis = new FileInputStream(eula.toFile())) {
                try (var r = new InputStreamReader(fis, StandardCharsets.UTF_8)) {
                    var br = new BufferedReader(r);

                    // Skip blank lines; the first non-blank line must be the EULA title
                    var line = br.readLine();
                    while (line != null && line.trim().isEmpty()) {
                        line = br.readLine();
                    }

                    if (line == null || !line.trim().contains("Hytale End-User License Agreement")) {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Returns the base Hytale directory, which contains all the installations and user data
     * @return Path to the base Hytale directory
     */
    public Path getBaseDir() {
        var bdir = Paths.get(BaseDirectories.get().dataDir)
                .resolve("Hytale");

        if (bdir.toFile().exists()) {
            if (checkPath(bdir)) {
                return bdir;
            }
        }

        // Null when the directory is absent or the EULA check fails.
        return null;
    }

    public Path getUserDataDir() {
        return Objects.requireNonNull(this.getBaseDir(), NO_INSTALL).resolve("UserData");
    }

    public Path getGamebuildDir() {
        // With the defaults this resolves to <base>/install/release/package/game/latest.
        return Objects.requireNonNull(this.getBaseDir(), NO_INSTALL)
                .resolve("install")
                .resolve(this.getPatchline().get())
                .resolve("package")
                .resolve("game")
                .resolve(this.getBuild().get());
    }

    public Path getAssetsZip() {
        return getGamebuildDir().resolve("Assets.zip");
    }

    public Path getServerJar() {
        return this.getGamebuildDir()
                .resolve("Server")
                .resolve("HytaleServer.jar");
    }

    public ConfigurableFileCollection getServerApi() {
        // The path is resolved when this is called, so patchline and build must already be set,
        // and an install must exist.
        return this.project.files(getServerJar().toFile());
    }
}

/*
 * Checks that the extension builds install paths from the base directory under XDG_DATA_HOME, the
 * patchline and the build. It also checks that the server API dependency puts the server jar on
 * both the compile and the runtime classpath.
 */
package agency.bithero.hytale.hybuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;

/**
 * Runs against the stand-in install that the build lays out under $XDG_DATA_HOME/Hytale.
 */
class HybuildExtensionTest {
    private final Project project = ProjectBuilder.builder().build();
    private final HybuildExtension ext;

    /**
     * JUnit Jupiter makes a new instance for each test method by default, so each test gets its
     * own project and extension.
     */
    HybuildExtensionTest() {
        this.project.getPluginManager().apply("agency.bithero.hytale.hybuild");
        this.ext = HybuildExtension.get(this.project);
    }

    @Test
    void installPathsFollowThePatchlineAndBuild() {
        // The environment must define XDG_DATA_HOME for this test.
        var base = Paths.get(System.getenv("XDG_DATA_HOME"), "Hytale");
        assertEquals(base, this.ext.getBaseDir());
        assertEquals(base.resolve("UserData"), this.ext.getUserDataDir());

        this.ext.getPatchline().set("pre-release");
        this.ext.getBuild().set("7");
        // Patchline "pre-release" and build "7" give install/pre-release/package/game/7 under the
        // base directory.
        var game = base.resolve("install/pre-release/package/game/7");
        assertEquals(game, this.ext.getGamebuildDir());
        assertEquals(game.resolve("Assets.zip"), this.ext.getAssetsZip());
        assertEquals(game.resolve("Server/HytaleServer.jar"), this.ext.getServerJar());
    }

    @Test
    void serverApiPutsTheServerJarOnTheModsClasspaths() {
        // implementation feeds both compileClasspath and runtimeClasspath, so one dependency
        // reaches both.
        this.project.getDependencies().add("implementation", this.ext.getServerApi());

        var jar = this.ext.getServerJar().toFile();
        assertTrue(this.project.getConfigurations().getByName("compileClasspath").contains(jar));
        assertTrue(this.project.getConfigurations().getByName("runtimeClasspath").contains(jar));
    }
}

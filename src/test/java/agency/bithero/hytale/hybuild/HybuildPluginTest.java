/*
 * Checks what applying the plugin by id sets up: java-library, the extension with the defaults
 * "release" and "latest", and a runServer task in the hybuild group. It also checks that run
 * configurations added after applying get tasks, and that removing one disables its task instead
 * of deleting it.
 */
package agency.bithero.hytale.hybuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;

class HybuildPluginTest {
    private final Project project = ProjectBuilder.builder().build();

    @Test
    void applyingByIdAddsJavaLibraryTheExtensionAndTheServerRun() {
        // Before the plugin is applied, get returns null rather than throwing.
        assertNull(HybuildExtension.get(this.project));
        this.project.getPluginManager().apply("agency.bithero.hytale.hybuild");

        assertTrue(this.project.getPluginManager().hasPlugin("java-library"));
        var ext = HybuildExtension.get(this.project);
        assertEquals("release", ext.getPatchline().get());
        assertEquals("latest", ext.getBuild().get());

        // The built-in "server" configuration gives "runServer"; the description quotes the
        // configuration's name.
        var task = this.project.getTasks().getByName("runServer");
        assertEquals("hybuild", task.getGroup());
        assertEquals("Starts the 'server' run configuration", task.getDescription());
    }

    @Test
    void runConfigurationsAddedLaterGetATaskAndRemovedOnesDisableIt() {
        this.project.getPluginManager().apply("agency.bithero.hytale.hybuild");
        var runs = HybuildExtension.get(this.project).getRunConfigs();

        runs.create("dev");
        var task = this.project.getTasks().getByName("runDev");
        assertTrue(task.getEnabled());

        runs.remove(runs.getByName("dev"));
        assertFalse(task.getEnabled());
        // The same task object stays registered under runDev.
        assertEquals(task, this.project.getTasks().getByName("runDev"));
    }
}

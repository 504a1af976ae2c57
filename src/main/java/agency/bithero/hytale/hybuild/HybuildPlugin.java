/*
 * Applies java-library and registers the "hybuild" extension. It then keeps one RunServerTask per
 * run configuration: adding a config registers a task under its task name, and removing one
 * disables that task. The default "server" config is created after the listeners are attached, so
 * it gets a task too.
 */
package agency.bithero.hytale.hybuild;

import agency.bithero.hytale.hybuild.tasks.RunServerTask;

import java.util.Map;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class HybuildPlugin implements Plugin<Project> {
	@Override
	public void apply(Project project) {
        project.apply(Map.of("plugin", "java-library"));

        var ext = project.getExtensions().create("hybuild", HybuildExtension.class, project);

        var runConfigs = ext.getRunConfigs();
        runConfigs.whenObjectAdded(config -> {
            // Register the task
            var task = project.getTasks().register(config.getTaskName(), RunServerTask.class, config);
            task.configure(t -> {
                t.setDescription("Starts the '" + config.getName() + "' run configuration");
            });
        });

        // The task stays registered, but Gradle skips it when it runs.
        runConfigs.whenObjectRemoved(config -> {
            // Disable the task
            project.getTasks().named(config.getTaskName(), t -> t.setEnabled(false));
        });

        // Create the server run config by default
        runConfigs.create("server", config -> {});
	}
}

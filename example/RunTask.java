import java.io.File;
import java.util.Map;

import org.gradle.testfixtures.ProjectBuilder;

/**
 * Does Gradle's part, which its command line would do elsewhere: loads the mod build script in
 * the directory given and runs one task's actions, with this process's standard input.
 * Usage: RunTask <project dir> <task name>
 */
public class RunTask {
    public static void main(String[] args) {
        try {
            var dir = new File(args[0]).getAbsoluteFile();
            var project = ProjectBuilder.builder().withProjectDir(dir).build();
            // ProjectBuilder does not read build.gradle on its own, so the script is applied here
            // to get the plugin and its tasks.
            project.apply(Map.of("from", new File(dir, "build.gradle")));

            var task = project.getTasks().getByName(args[1]);
            // Only this task's own actions run. Tasks it depends on and up-to-date checks are
            // skipped.
            for (var action : task.getActions()) {
                action.execute(task);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.exit(1);
        }
        // Gradle's worker threads, and the one forwarding standard input, would keep the JVM alive
        System.exit(0);
    }
}

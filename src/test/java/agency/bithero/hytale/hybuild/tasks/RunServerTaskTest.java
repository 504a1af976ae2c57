/*
 * Adds a "dev" run configuration with a JVM argument, a program argument and a run directory, then
 * makes its task while System.in holds two console lines. It runs the task and reads back the
 * server's report of its arguments, JVM options, working directory and console.
 */
package agency.bithero.hytale.hybuild.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agency.bithero.hytale.hybuild.HybuildExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server from the install that the build lays out under $XDG_DATA_HOME.
 */
class RunServerTaskTest {
    @Test
    void runsTheServerWithTheConfigurationInItsRunDir(@TempDir File tmp) throws IOException {
        // Canonical, so paths built from it match the working directory the server reports.
        var dir = tmp.getCanonicalFile();
        var project = ProjectBuilder.builder().withProjectDir(dir).build();
        project.getPluginManager().apply("agency.bithero.hytale.hybuild");
        var ext = HybuildExtension.get(project);
        project.getDependencies().add("implementation", ext.getServerApi());
        ext.runs(runs -> runs.create("dev", config -> {
            config.getVmArgs().add("-Dmod.flag=on");
            config.getProgramArgs().add("--extra");
            config.setRunDir("run/dev");
        }));

        // The task forwards the standard input it finds when it is created
        var stdin = System.in;
        System.setIn(new ByteArrayInputStream("say hi\nstop\n".getBytes(StandardCharsets.UTF_8)));
        RunServerTask task;
        try {
            task = (RunServerTask) project.getTasks().getByName("runDev");
        } finally {
            // Restores the real standard input even if the lookup fails, so later tests read from
            // it again.
            System.setIn(stdin);
        }
        var out = new ByteArrayOutputStream();
        task.setStandardOutput(out);
        // exec returns after the server exits, so the captured output is complete.
        task.exec();

        // \R matches any line break, including \r\n.
        var lines = out.toString(StandardCharsets.UTF_8).split("\\R");
        // The fixed flags come first, then the assets zip and the project's src/main as mods, with
        // the configuration's program arguments last.
        assertEquals("args: [--allow-op, --disable-sentry, --assets=" + ext.getAssetsZip()
                + ", --mods=" + new File(dir, "src/main") + ", --extra]", lines[0]);
        // Only the start is checked, as the JVM may list more input arguments after the configured
        // one.
        assertTrue(lines[1].startsWith("jvm: [-Dmod.flag=on"), lines[1]);
        assertEquals("dir: " + new File(dir, "run/dev"), lines[2]);
        // "stop" ends the echo loop without being echoed, so "stopped" follows.
        assertEquals("console: say hi", lines[3]);
        assertEquals("stopped", lines[4]);
    }
}

package agency.bithero.hytale.hybuild.tasks;

import agency.bithero.hytale.hybuild.HybuildExtension;
import agency.bithero.hytale.hybuild.RunConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.gradle.api.file.FileCollection;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.JavaExec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RunServerTask extends JavaExec {

    private static final Logger LOGGER = LoggerFactory.getLogger(RunServerTask.class);

    @Input
    protected abstract Property<String> getInternalRunDir();

    @Input
    protected abstract Property<String> getProjectDir(); // FIXME: find a way to use the default mechanism for this

    @Inject
    public RunServerTask(RunConfig config) {
        setGroup("hybuild");

        // Depends on the build task so the runtime classpath and mod sources are up to date before
        // the server starts.
        dependsOn("build");

        // Reading the extension here needs the plugin applied first, since this is called while
        // the task is being created.
        var ext = HybuildExtension.get(this.getProject());

        // Arguments are computed once at configuration time, so later changes to the patchline,
        // build or program args are not seen.
        var args = buildProgramArgs(ext, config);

        setClasspath(getInternalClasspath());
        getMainClass().set("com.hypixel.hytale.Main");
        // The custom program arguments are appended after the generated flags.
        getArgumentProviders().add(() -> args);
        getJvmArguments().addAll(config.getVmArgs());
        getInternalRunDir().set(config.getRunDir());
        getProjectDir().set(getProject().getProjectDir().getAbsolutePath()); // FIXME: find a way to use the default mechanism for this
        // Forwards Gradle's stdin so server console commands can be typed during the run.
        setStandardInput(System.in);
    }

    private FileCollection getInternalClasspath() {
        var javaExt = getProject().getExtensions().getByType(JavaPluginExtension.class);
        var sourceSet = javaExt.getSourceSets().getByName("main");
        return sourceSet.getRuntimeClasspath();
    }

    private List<String> buildProgramArgs(HybuildExtension ext, RunConfig config) {
        var args = new ArrayList<String>();
        args.add("--allow-op");
        args.add("--disable-sentry");

        var assetPath = ext.getAssetsZip();
        LOGGER.debug("Using asset path {}", assetPath.toAbsolutePath());
        args.add("--assets="+assetPath.toAbsolutePath());

        // The mods path points at src/main itself, not at a built jar.
        var modPath = getProject().file("src/main").getAbsolutePath();
        LOGGER.debug("Using mod path {}", modPath);
        args.add("--mods="+modPath);

        args.addAll(config.getProgramArgs());

        return args;
    }

    @Override
    public void exec() {
        // The working directory is resolved only at execution time, relative to the project
        // directory; it is created if missing.
        setWorkingDir(new File(getProjectDir().get(), getInternalRunDir().get())); // FIXME: find a way to use the default mechanism for this
        super.exec();
    }

    /**
     * Sets the working directory for the task. If the directory does not exist, it will be created.
     * @param cwd The working directory.
     */
    @Override
    public void setWorkingDir(File cwd) {
        if (!cwd.exists()) {
            cwd.mkdirs();
        }
        super.setWorkingDir(cwd);
    }

}

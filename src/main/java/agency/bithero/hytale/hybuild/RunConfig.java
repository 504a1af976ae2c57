package agency.bithero.hytale.hybuild;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.gradle.api.Project;

/**
 * A named run configuration declared under "hybuild { runs { ... } }"; its task starts the server
 * with these JVM and program arguments in its own run directory.
 */
public class RunConfig {
    private final String name;
    private final List<String> vmArgs;
    private final List<String> programArgs;
    private String runDir;

    @Inject
    public RunConfig(Project project, String name) {
        this.name = name;
        this.vmArgs = new ArrayList<>();
        this.programArgs = new ArrayList<>();
        // Used when a configuration sets no run directory.
        this.runDir = "run";
    }

    public String getName() {
        return this.name;
    }

    /**
     * "run" followed by the name with its first letter upper-cased: "server" gives "runServer".
     */
    public String getTaskName() {
        // Only the first character changes, so "myRun" gives "runMyRun". An empty name throws
        // StringIndexOutOfBoundsException.
        return "run" + this.name.substring(0, 1).toUpperCase() + this.name.substring(1);
    }

    public List<String> getVmArgs() {
        // This is the live list, not a copy. Configurations add their arguments through it.
        return this.vmArgs;
    }

    public List<String> getProgramArgs() {
        return this.programArgs;
    }

    /**
     * The server's working directory, relative to the project directory.
     */
    public String getRunDir() {
        return this.runDir;
    }

    public void setRunDir(String runDir) {
        this.runDir = runDir;
    }
}

/*
 * Checks that the extension accepts an install base directory under user.home's
 * .local/share/Hytale only once its eula.txt has the license title as the first non-blank line. It
 * also checks that asking for the server jar with no install fails with the NO_INSTALL message.
 * The test moves user.home to a temporary directory and puts it back after each test.
 */
package agency.bithero.hytale.hybuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs without XDG_DATA_HOME (see pom.xml), so the platform data dir follows user.home into a
 * temporary install.
 */
class EulaRuleTest {
    /**
     * Saved when the test instance is made, because the test changes a JVM-wide property that
     * later tests would otherwise see.
     */
    private final String userHome = System.getProperty("user.home");

    @AfterEach
    void restoreUserHome() {
        System.setProperty("user.home", this.userHome);
    }

    @Test
    void baseDirNeedsTheEulaTitleOnTheFirstNonBlankLine(@TempDir Path home) throws IOException {
        var project = ProjectBuilder.builder().withProjectDir(home.resolve("mod").toFile()).build();
        project.getPluginManager().apply("agency.bithero.hytale.hybuild");
        var ext = HybuildExtension.get(project);
        // Setting this after the project is built still counts, since the same extension gives
        // different answers below as the files change.
        System.setProperty("user.home", home.toString());
        var base = home.resolve(".local/share/Hytale");

        assertNull(ext.getBaseDir());
        var e = assertThrows(NullPointerException.class, ext::getServerJar);
        assertEquals(HybuildExtension.NO_INSTALL, e.getMessage());
        Files.createDirectories(base);
        // The directory alone, without eula.txt, is not enough.
        assertNull(ext.getBaseDir());
        // The title on the second line does not count while a non-blank line comes before it.
        Files.writeString(base.resolve("eula.txt"), "Terms\nHytale End-User License Agreement\n");
        assertNull(ext.getBaseDir());
        // Blank and whitespace-only lines are skipped, and spaces around the title are allowed.
        Files.writeString(base.resolve("eula.txt"), "\n  \n Hytale End-User License Agreement\n");
        assertEquals(base, ext.getBaseDir());
    }
}

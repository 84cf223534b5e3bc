package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The client checks, through the client start in a JVM of its own: the checks read system properties and keep static state. */
class ClientChecksTest {
	@Test
	void theClientStartRunsTheBossCheckFromTheTitleScreenToItsPassedLine() throws Exception {
		Path gameDir = Files.createDirectories(Path.of("target", "client-check"));
		// Reuses this JVM's java agent. orElseThrow fails the test if this JVM was started without
		// one.
		String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
		// Compiled classes plus the dependency list written to target/classpath.txt.
		String classPath = Path.of("target", "classes").toAbsolutePath() + File.pathSeparator + Files.readString(Path.of("target", "classpath.txt")).trim();
		Path log = gameDir.resolve("client.log");
		// The property switches the client into its check. Output and errors both go to
		// client.log.
		Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), agent, "-Dobsidrath.verifyClient=true",
				"-cp", classPath, "net.minecraft.client.main.Main", "--gameDir", ".").directory(gameDir.toFile()).redirectErrorStream(true)
				.redirectOutput(log.toFile()).start();
		// a client that never reaches its check would run on: it is stopped after a minute
		boolean stopped = client.waitFor(60, TimeUnit.SECONDS);
		if (!stopped) client.destroyForcibly().waitFor();
		String output = Files.readString(log);
		// Passes only if the client exits on its own with status 0 and prints the passed line. The
		// whole log is the failure message.
		assertTrue(stopped && client.exitValue() == 0 && output.contains("OBSIDRATH_CLIENT_PASSED"), output);
	}
}

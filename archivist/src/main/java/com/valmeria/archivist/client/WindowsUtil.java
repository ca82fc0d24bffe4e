/*
 * Runs PowerShell scripts for the Windows-only effects. isWindows gates every run.
 * runPowerShellExit encodes the script, starts a hidden process, waits for it with a timeout and
 * returns the exit code or -1; runPowerShell drops that code. psQuote prepares text for embedding
 * inside a script.
 */
package com.valmeria.archivist.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers for the Windows-only desktop effects.
 *
 * Every PowerShell call is guarded by {@link #isWindows()}: on any other system nothing is
 * started and the callers run their own fallbacks.
 */
public final class WindowsUtil {

    private WindowsUtil() {}

    /** Exit code reported when no script could be run (not Windows, or the timeout passed). */
    private static final int NOT_RUN = -1;

    /** True when the JVM runs on Windows (os.name starts with "Windows"). */
    public static boolean isWindows() {
        // The "" default makes a missing os.name count as not Windows instead of throwing.
        String os = System.getProperty("os.name", "");
        // Locale.ROOT keeps the lowercasing independent of the default locale, for example the
        // Turkish dotted and dotless i.
        return os.toLowerCase(Locale.ROOT).startsWith("windows");
    }

    /**
     * Runs a PowerShell script and waits for it to finish.
     *
     * The script goes in as -EncodedCommand (UTF-16LE, Base64), so multi-line scripts and quotes
     * need no shell escaping. Output is discarded. If the script is still running after
     * timeoutSeconds it is killed.
     *
     * @return the script's exit code, or {@link #NOT_RUN} when not on Windows or on timeout
     */
    public static int runPowerShellExit(String script, int timeoutSeconds) throws IOException, InterruptedException {
        if (!isWindows()) return NOT_RUN;

        // -EncodedCommand expects the script as UTF-16LE bytes in Base64.
        String encoded = Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_16LE));
        ProcessBuilder pb = new ProcessBuilder(
                "powershell.exe",
                "-NoProfile",
                "-NonInteractive",
                "-ExecutionPolicy", "Bypass",
                "-WindowStyle", "Hidden",
                "-EncodedCommand", encoded);
        // With both streams discarded, the child can never block on a full output pipe while this
        // thread waits for it.
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);

        Process process = pb.start();
        // Zero or negative timeouts become one second, and the calling thread blocks for up to
        // that long.
        boolean finished = process.waitFor(Math.max(1, timeoutSeconds), TimeUnit.SECONDS);
        if (!finished) {
            // The process is killed without waiting for it to exit, and the call returns the same
            // -1 as the not-Windows case.
            process.destroyForcibly();
            return NOT_RUN;
        }
        return process.exitValue();
    }

    /** Runs a PowerShell script, waiting at most timeoutSeconds; the exit code is ignored. */
    public static void runPowerShell(String script, int timeoutSeconds) throws IOException, InterruptedException {
        runPowerShellExit(script, timeoutSeconds);
    }

    /** Quotes a string for use inside a single-quoted PowerShell literal. */
    public static String psQuote(String s) {
        // Doubling each single quote is how PowerShell escapes a quote inside '…'. For example,
        // it's becomes 'it''s', and null becomes ''.
        return "'" + (s == null ? "" : s.replace("'", "''")) + "'";
    }
}

// Stand-in: Debian's Rscript behind the R adaptor interface, as no R engine for the JVM is served.
package stub.r;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.component.r.interfaces.RDeployException;
import com.zalmeto.eda.component.r.interfaces.RExecutionException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in: no R engine for the JVM is served, so this adaptor hands a model to Debian's R
 * (r-base-core, the Rscript command on the path). The script-model step calls execute with the
 * model name and, since models are not kept here by name, gets the model text through
 * executeScript: each variable is assigned in R, the text runs, and every variable is read back
 * into the map with the Java type it came in with. Registered through META-INF/services.
 */
public class RscriptAdaptor implements IRAdaptor {

    private static final String MARK = "@@R@@";
    private static final long TIMEOUT_SECONDS = 60;

    @Override
    public void execute(final String rCommand, final Map<String, Object> rParameters) throws RExecutionException {
        throw new UnsupportedOperationException("Models are run from their text: " + rCommand);
    }

    @Override
    public void executeScript(final String rScript, final Map<String, Object> parameters) throws RExecutionException {
        final List<String> names = new ArrayList<>(parameters.keySet());
        final StringBuilder program = new StringBuilder();
        for (String name : names) {
            program.append('`').append(name).append("` <- ").append(toR(parameters.get(name))).append('\n');
        }
        program.append(rScript).append('\n');
        for (String name : names) {
            program.append("cat('").append(MARK).append("', format(`").append(name)
                   .append("`, digits = 15), '\\n', sep = '')\n");
        }
        final List<String> lines = run(program.toString());
        final List<String> values = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(MARK)) {
                values.add(line.substring(MARK.length()));
            }
        }
        if (values.size() != names.size()) {
            throw new RExecutionException("R gave " + values.size() + " of " + names.size() + " values: " + lines);
        }
        for (int i = 0; i < names.size(); i++) {
            parameters.put(names.get(i), fromR(values.get(i), parameters.get(names.get(i))));
        }
    }

    @Override
    public Map<String, Object> validate(final String command, final String parameters) {
        throw new UnsupportedOperationException("validate");
    }

    @Override
    public void deploy(final String script, final String scriptID) throws RDeployException {
        throw new UnsupportedOperationException("deploy");
    }

    private static String toR(final Object value) {
        if (value == null) {
            return "NA";
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof Date) {
            return "as.Date('" + new SimpleDateFormat("yyyy-MM-dd").format((Date) value) + "')";
        }
        return "'" + value.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static Object fromR(final String text, final Object before) throws RExecutionException {
        final String value = text.trim();
        if ("NA".equals(value)) {
            return null;
        }
        try {
            if (before instanceof Integer) {
                return Integer.valueOf((int) Double.parseDouble(value));
            } else if (before instanceof Double) {
                return Double.valueOf(value);
            } else if (before instanceof Date) {
                return new SimpleDateFormat("yyyy-MM-dd").parse(value);
            }
        } catch (NumberFormatException | ParseException e) {
            throw new RExecutionException("R value " + value + " does not fit " + before.getClass().getSimpleName());
        }
        return text;
    }

    private static List<String> run(final String program) throws RExecutionException {
        File script = null;
        try {
            script = File.createTempFile("model", ".R");
            Files.write(script.toPath(), program.getBytes(StandardCharsets.UTF_8));
            final Process process = new ProcessBuilder(Arrays.asList("Rscript", "--vanilla", script.getPath()))
                    .redirectErrorStream(true).start();
            final List<String> lines = new ArrayList<>();
            final Thread reader = new Thread(() -> {
                try {
                    lines.addAll(Arrays.asList(new String(process.getInputStream().readAllBytes(),
                            StandardCharsets.UTF_8).split("\n")));
                } catch (IOException e) {
                    lines.add(e.toString());
                }
            });
            reader.start();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new RExecutionException("R did not finish in " + TIMEOUT_SECONDS + " s");
            }
            reader.join();
            if (process.exitValue() != 0) {
                throw new RExecutionException("R failed: " + String.join("\n", lines));
            }
            return lines;
        } catch (IOException e) {
            throw new RExecutionException("Cannot run Rscript: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RExecutionException("Interrupted while R ran");
        } finally {
            if (script != null) {
                script.delete();
            }
        }
    }
}

package support;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the programs as the README does, in a child process, and starts the IBM i stand-in. */
public class Run {

	public static final Path ROOT = Paths.get("").toAbsolutePath();
	public static final String CLASSPATH = ROOT.resolve("target/classes") + File.pathSeparator
			+ ROOT.resolve("target/lib") + File.separator + "*";
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	public static final Charset MS932 = Charset.forName("MS932");

	public static class Result {
		public int exit;
		public String out;
	}

	/** java -cp target/classes:target/lib/* cls args..., run in dir. */
	public static Result java(Path dir, String cls, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-cp", CLASSPATH, cls));
		cmd.addAll(Arrays.asList(args));
		// The output goes to a file, so that a run that hangs is ended after 120 seconds.
		File log = File.createTempFile("run", ".log");
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		Result r = new Result();
		if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
		r.exit = p.exitValue();
		r.out = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		return r;
	}

	/** Writes an INI file (Java properties in MS932) of key=value lines. */
	public static Path ini(Path dir, String name, String... lines) throws IOException {
		Path p = dir.resolve(name);
		Files.write(p, String.join("\n", lines).concat("\n").getBytes(MS932));
		return p;
	}

	/** INI lines that sign on to the stand-in as USER01. */
	public static final String[] HOST = { "AS400=localhost", "USRID=USER01", "PASWD=PASSWORD" };

	public static String[] host(String... more) {
		String[] all = Arrays.copyOf(HOST, HOST.length + more.length);
		System.arraycopy(more, 0, all, HOST.length, more.length);
		return all;
	}

	/** Starts the stand-in with the sample data of stubs/data and waits for its port mapper. */
	public static Process standIn() throws Exception {
		return standIn(ROOT.resolve("stubs/data"));
	}

	/** Starts the stand-in with the data folder given. */
	public static Process standIn(Path data) throws Exception {
		Process p = new ProcessBuilder(JAVA, "-cp", CLASSPATH, "stubs.IbmiStandIn", data.toString())
				.redirectErrorStream(true).redirectOutput(ROOT.resolve("target/standin.log").toFile()).start();
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", 449)) {
				return p;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		p.destroyForcibly();
		throw new IllegalStateException("stand-in did not start, see target/standin.log");
	}

	/** Each piece of text that a PDF page draws, as "text@x,y" with x and y rounded to points. */
	public static List<String> texts(Path pdf, int page) throws IOException {
		List<String> out = new ArrayList<>();
		new PdfReaderContentParser(new PdfReader(pdf.toString())).processContent(page, new RenderListener() {
			public void renderText(TextRenderInfo t) {
				Vector v = t.getBaseline().getStartPoint();
				out.add(t.getText() + "@" + Math.round(v.get(0)) + "," + Math.round(v.get(1)));
			}
			public void beginTextBlock() {}
			public void endTextBlock() {}
			public void renderImage(ImageRenderInfo i) {}
		});
		return out;
	}

	public static void stop(Process standIn) throws InterruptedException {
		if (standIn != null) {
			standIn.destroy();
			standIn.waitFor(10, TimeUnit.SECONDS);
		}
	}
}

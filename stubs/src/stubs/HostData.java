/*
 * Stand-in for IBM i (not the real system): the host's objects that the stand-in's servers serve.
 * They are read at start from plain files in a data folder and changed only in memory:
 *   users.txt    USER PASSWORD [text]           one user profile a line
 *   sysvals.txt  NAME CHAR|BIN4 VALUE           one system value a line
 *   outqs.txt    LIB QUEUE                       one output queue a line
 *   spools/*.properties                          one spooled file each, its SCS bytes in the
 *                                                file that the key "data" names
 * Lines that start with # are comments.
 */
package stubs;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostData {

	/** user profile name -> password */
	public final Map<String, String> passwords = new LinkedHashMap<>();
	/** system value name -> {type, value} */
	public final Map<String, String[]> sysvals = new LinkedHashMap<>();
	/** output queues as {library, queue} */
	public final List<String[]> outqs = new CopyOnWriteArrayList<>();
	public final List<Spool> spools = new CopyOnWriteArrayList<>();
	/** user spaces by "LIB/OBJ" */
	public final Map<String, byte[]> userSpaces = new ConcurrentHashMap<>();

	/** One spooled file and its attributes. */
	public static class Spool {
		public String name, job, user, jobNumber, outqLib, outq, userData, status, formType, userDefData;
		/** creation date CYYMMDD and time HHMMSS */
		public String date, time;
		public String devType;
		public int number, pages, length, width, bufferSize;
		/** characters and lines per inch in tenths */
		public int cpi, lpi;
		public byte[] data;
	}

	public HostData(Path dir) throws IOException {
		for (String[] f : lines(dir.resolve("users.txt")))
			passwords.put(f[0].toUpperCase(), f[1]);
		for (String[] f : lines(dir.resolve("sysvals.txt")))
			sysvals.put(f[0].toUpperCase(), new String[] { f[1], f.length > 2 ? f[2] : "" });
		for (String[] f : lines(dir.resolve("outqs.txt")))
			outqs.add(new String[] { f[0].toUpperCase(), f[1].toUpperCase() });
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("spools"), "*.properties")) {
			ds.forEach(files::add);
		}
		files.sort(null);
		for (Path p : files) {
			Properties pr = new Properties();
			try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
				pr.load(r);
			}
			Spool s = new Spool();
			s.name = pr.getProperty("name");
			s.number = Integer.parseInt(pr.getProperty("number"));
			s.job = pr.getProperty("job");
			s.user = pr.getProperty("user");
			s.jobNumber = pr.getProperty("jobnumber");
			String[] q = pr.getProperty("outq").split("/");
			s.outqLib = q[0];
			s.outq = q[1];
			s.userData = pr.getProperty("userdata", "");
			s.status = pr.getProperty("status", "*READY");
			s.formType = pr.getProperty("formtype", "*STD");
			s.userDefData = pr.getProperty("userdefdata", "*NONE");
			s.date = pr.getProperty("date");
			s.time = pr.getProperty("time");
			s.devType = pr.getProperty("devtype", "*SCS");
			s.pages = Integer.parseInt(pr.getProperty("pages"));
			s.cpi = Integer.parseInt(pr.getProperty("cpi", "100"));
			s.lpi = Integer.parseInt(pr.getProperty("lpi", "60"));
			s.length = Integer.parseInt(pr.getProperty("length", "66"));
			s.width = Integer.parseInt(pr.getProperty("width", "132"));
			s.bufferSize = Integer.parseInt(pr.getProperty("buffersize", "4096"));
			s.data = Files.readAllBytes(p.resolveSibling(pr.getProperty("data")));
			spools.add(s);
		}
	}

	/** The spooled file with this job, name and number; CPF3303 when there is none. */
	public Spool findSpool(String job, String user, String jobNumber, String name, int number) throws HostMessage {
		for (Spool s : spools)
			if (s.job.equals(job) && s.user.equals(user) && s.jobNumber.equals(jobNumber)
					&& s.name.equals(name) && s.number == number)
				return s;
		throw new HostMessage("CPF3303", "File " + name + " not found in job " + jobNumber + "/" + user + "/" + job + ".");
	}

	private static List<String[]> lines(Path p) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#"))
				out.add(line.split("\\s+", 3));
		}
		return out;
	}
}

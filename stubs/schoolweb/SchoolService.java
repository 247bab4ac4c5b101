// Stand-in for the school's web service and photo host, which can't be had here.
// Answers Classes.asmx/RequestLoginDetails, Classes.asmx/GetStudentDetails and the student photos
// from students.tsv and the images beside it. The app reaches it through the JVM's proxy settings
// (http.proxyHost / http.proxyPort), its URLs left as written.
// On its own: java stubs/schoolweb/SchoolService.java <port>
package schoolweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolService {

	static final Path DATA = Paths.get("stubs", "schoolweb");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("School service stand-in on port " + server.getAddress().getPort());
	}

	// Starts the stand-in on the loopback address; port 0 takes a free port
	public static HttpServer start(int port) throws IOException {
		List<Map<String, String>> students = readStudents();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, students));
		server.start();
		return server;
	}

	static List<Map<String, String>> readStudents() throws IOException {
		List<String> lines = Files.readAllLines(DATA.resolve("students.tsv"), StandardCharsets.UTF_8);
		String[] names = lines.get(0).split("\t");
		List<Map<String, String>> students = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t");
			Map<String, String> student = new LinkedHashMap<>();
			for (int i = 0; i < names.length; i++) {
				student.put(names[i], values[i]);
			}
			students.add(student);
		}
		return students;
	}

	static void answer(HttpExchange exchange, List<Map<String, String>> students) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
		if (path.equals("/Classes.asmx/RequestLoginDetails")) {
			Map<String, String> student = find(students, "phone_number", value);
			String items = student == null ? "" : "{\"Message\":\"Login details of " + student.get("Name")
					+ " (admission no " + student.get("admission_number") + ") have been sent to " + value + "\"}";
			send(exchange, "text/xml; charset=utf-8", wrap(items));
		} else if (path.equals("/Classes.asmx/GetStudentDetails")) {
			Map<String, String> student = find(students, "id", value);
			send(exchange, "text/xml; charset=utf-8", wrap(student == null ? "" : toJson(student)));
		} else {
			Path image = DATA.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (path.startsWith("/StudentInfo/StudentImages/") && Files.isRegularFile(image)) {
				send(exchange, "image/png", Files.readAllBytes(image));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		}
	}

	static Map<String, String> find(List<Map<String, String>> students, String field, String value) {
		for (Map<String, String> student : students) {
			if (student.get(field).equals(value)) {
				return student;
			}
		}
		return null;
	}

	// The data holds no quote, backslash or character that XML escapes
	static String toJson(Map<String, String> student) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : student.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(field.getKey()).append("\":\"").append(field.getValue()).append('"');
		}
		return json.append('}').toString();
	}

	// The service's answer: a JSON array inside an XML string element
	static byte[] wrap(String items) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">[" + items + "]</string>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

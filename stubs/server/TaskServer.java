// Stand-in for the app's own task server, which can't be had here (JDK only, on 127.0.0.1).
// It answers the POSTs Task/getinfo, Task/setTaskClick and Task/gethb from the tasks in
// tasks.txt beside it, and keeps what changes in memory.
// Run from the project folder: java stubs/server/TaskServer.java [port]   (port 8080 by default)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskServer {

    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]+))");

    private final HttpServer http;
    /** Each task: id, name, rule, status. */
    private final List<String[]> tasks = new ArrayList<>();
    private int dailyLimit;
    private int todayNum;
    private String clickedTid;

    public TaskServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            if (fields[0].equals("limit")) {
                dailyLimit = Integer.parseInt(fields[1]);
            } else {
                tasks.add(fields);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Task/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            request.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            switch (exchange.getRequestURI().getPath()) {
                case "/Task/getinfo":
                    answer = getinfo(request);
                    break;
                case "/Task/setTaskClick":
                    clickedTid = request.get("tid");
                    answer = "{\"tid\":" + quote(clickedTid) + "}";
                    break;
                case "/Task/gethb":
                    answer = gethb(request);
                    break;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The tasks from offset, at most limit of them, and what is left of today's rewards. */
    private String getinfo(Map<String, String> request) {
        int offset = Integer.parseInt(request.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(request.getOrDefault("limit", "10"));
        StringBuilder list = new StringBuilder();
        for (int i = offset; i < Math.min(tasks.size(), offset + limit); i++) {
            String[] task = tasks.get(i);
            list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(quote(task[0]))
                    .append(",\"name\":").append(quote(task[1])).append(",\"rule\":").append(quote(task[2]))
                    .append(",\"status\":").append(quote(task[3])).append("}");
        }
        boolean full = todayNum >= dailyLimit;
        return "{\"list\":[" + list + "],\"today_num\":" + todayNum + ",\"can_task\":" + quote(full ? "have" : "yes")
                + ",\"can_task_msg\":" + quote(full ? "今日奖励已领完，明天再来" : "") + "}";
    }

    /** With is_ad_start "yes", the clicked task is done and one reward is counted, within the daily limit. */
    private String gethb(Map<String, String> request) {
        if ("yes".equals(request.get("is_ad_start")) && todayNum < dailyLimit) {
            for (String[] task : tasks) {
                if (task[0].equals(clickedTid)) {
                    task[3] = "ok";
                    todayNum++;
                    clickedTid = null;
                }
            }
        }
        return "{\"today_num\":" + todayNum + "}";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TaskServer server = new TaskServer(Path.of("stubs/server/tasks.txt"), port);
        System.out.println("Task server stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}

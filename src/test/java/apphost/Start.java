package apphost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the app under the host and takes touches from standard input, one a line:
 * tap ID [N] | longpress ID [N] | type ID TEXT | swipe ID [back] | link N | back | wait MS | launch | shot FILE.png | quit
 * | tap TEXT [N] | scroll ID | pull ID | copy TEXT | allow | deny | wechat CODE | push KIND JSON | open CLASS.
 * A link given as -Dlink=... starts the app as a tapped link would. The device has WeChat and a few pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric's notes and the app's errors come out whole, on their own lines between the screens.
        System.setErr(new java.io.PrintStream(new java.io.ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                for (int i = off; i < off + len; i++) {
                    write(b[i]);
                }
            }

            @Override
            public synchronized void write(int b) {
                super.write(b);
                if (b == '\n') {
                    System.out.print(new String(toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
                    reset();
                }
            }
        }, true));
        Host host = new Host();
        System.out.println("API replacement at " + host.server.baseUrl());
        host.installWeChat();
        Gallery.install();
        String link = System.getProperty("link");
        host.launch(link == null || link.isEmpty() ? null : link);
        System.out.print(host.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "": continue;
                    case "quit": host.shutdown(); return;
                    case "tap": String[] t = line.trim().substring(3).trim().split("\\s+(?=\\d+$)"); host.tap(t[0], t.length > 1 ? Integer.parseInt(t[1]) : 0); break;
                    case "longpress": host.longPress(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "swipe": host.swipe(w[1], w.length < 3 || !"back".equals(w[2])); break;
                    case "link": host.link(Integer.parseInt(w[1])); break;
                    case "back": host.back(); break;
                    case "wait": host.waitMs(Long.parseLong(w[1])); break;
                    case "launch": host.launch(null); break;
                    case "scroll": host.scroll(w[1]); break;
                    case "pull": host.pull(w[1]); break;
                    case "copy": host.copy(line.trim().substring(4).trim()); break;
                    case "shot": host.screenshot(w[1]); System.out.println("saved " + w[1]); break;
                    case "allow": host.answerPermissions(true); break;
                    case "deny": host.answerPermissions(false); break;
                    case "wechat": host.wechat(w[1]); break;
                    case "push": host.push(w[1], w.length > 2 ? w[2] : "{}"); break;
                    case "open": host.startScreen(w[1]); break;
                    default: System.out.println("commands: tap ID [N], longpress ID [N], type ID TEXT, swipe ID [back], link N, back, wait MS, launch, shot FILE, quit, tap TEXT [N], scroll ID, pull ID, copy TEXT, allow, deny, wechat CODE, push KIND JSON, open CLASS");
                }
            } catch (RuntimeException e) {
                System.out.println("(" + e + ")");
            }
            System.out.print(host.describe());
        }
        host.shutdown();
    }
}

/*
 * Robolectric shadow of DexFile that lists class names from the test class path. The constructor
 * ignores its file and close does nothing. Every entries call returns one cached list, built on
 * first use by classNames. classNames scans each class-path directory and .jar for files directly
 * under ROUTES, and add turns those files into dotted class names.
 */
package apphost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * The host's listing of the installed package's classes: on a device ARouter finds its generated
 * route tables by reading the APK's dex entries, which the JVM lacks, so this lists the classes of
 * the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";
    private static List<String> names;

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames());
    }

    @Implementation
    protected void close() {
    }

    /**
     * Synchronized and cached, so the scan runs once per JVM and later files are never seen. A
     * name found in two class-path entries is kept twice.
     */
    private static synchronized List<String> classNames() {
        if (names != null) {
            return names;
        }
        List<String> found = new ArrayList<>();
        // Surefire's test class path is preferred, falling back to the JVM's own; if both are
        // null, split throws.
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : path.split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File[] files = new File(file, ROUTES).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    add(found, ROUTES + files[i].getName());
                }
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith(ROUTES)) {
                            add(found, name);
                        }
                    }
                } catch (IOException ignored) {
                    // not a readable jar: nothing of ours in it
                }
            }
        }
        names = found;
        return names;
    }

    private static void add(List<String> found, String name) {
        // Keeps only .class files with no further slash after ROUTES, so ROUTES + "a/B.class" is
        // skipped. ROUTES + "A.class" loses its six-character suffix and becomes
        // com.alibaba.android.arouter.routes.A.
        if (name.endsWith(".class") && name.indexOf('/', ROUTES.length()) < 0) {
            found.add(name.substring(0, name.length() - 6).replace('/', '.'));
        }
    }
}

// Build step run by pom.xml (generate-sources): puts the AARs' classes on the class path and makes R.
// Usage: java -cp <jetifier class path> tools/Prep.java <libs dir> <work dir> <classes dir> <gen dir> <manifest> <res dir> <assets dir> <resources.ap_> <test classes dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prep {
    public static void main(String[] args) throws Exception {
        File libs = new File(args[0]), work = new File(args[1]), classes = new File(args[2]), gen = new File(args[3]);
        File manifest = new File(args[4]), res = new File(args[5]), assets = new File(args[6]), ap = new File(args[7]);
        File testClasses = new File(args[8]);
        List<String> resDirs = new ArrayList<>();
        // Kept sorted so the --extra-packages argument below comes out in the same order on every
        // run; each library manifest's package is added to the two seeded names.
        Set<String> packages = new TreeSet<>(List.of("com.dornemex.core", "com.dortedor.core"));
        // Collects the entry names written into the classes directory during this run only;
        // libraries skipped by their marker add nothing.
        Set<String> unpacked = new HashSet<>();
        File[] files = libs.listFiles();
        // Sorting fixes the processing order, so when two libraries hold the same entry the one
        // later by file name overwrites it. If libs is not a directory, listFiles returns null and
        // this throws.
        Arrays.sort(files);
        for (File lib : files) {
            // Strips one .aar or .jar suffix, e.g. "maps-1.0.aar" becomes "maps-1.0"; any other
            // file keeps its full name and is treated as a jar below.
            String name = lib.getName().replaceAll("\\.(aar|jar)$", "");
            File dir = new File(work, name);
            File done = new File(classes, ".libs/" + name);
            // The empty marker under classes/.libs records a finished library; work is redone only
            // when it is missing or older than the library file.
            if (!done.exists() || done.lastModified() < lib.lastModified()) {
                done.getParentFile().mkdirs();
                dir.mkdirs();
                List<File> jars = new ArrayList<>();
                if (lib.getName().endsWith(".aar")) {
                    // The whole archive is unpacked into the work directory with nothing skipped,
                    // so its res folder and manifest are there for the steps after the marker
                    // check.
                    unzip(lib, dir, false, null);
                    File cj = new File(dir, "classes.jar");
                    if (cj.exists()) jars.add(cj);
                    File[] inner = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
                    if (inner != null) jars.addAll(Arrays.asList(inner));
                } else {
                    jars.add(lib);
                }
                for (File jar : jars) {
                    // Only jars outside androidx whose classes still name android/support/ are
                    // rewritten; the rewritten copy is unpacked in place of the original.
                    if (!name.startsWith("androidx.") && mentionsSupportLibrary(jar)) {
                        File out = new File(dir, "jetified-" + jar.getName());
                        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                                false, false, false, false, false, null)
                                .transform2(Set.of(new FileMapping(jar, out)), false, false);
                        jar = out;
                    }
                    unzip(jar, classes, true, unpacked);
                }
                done.createNewFile();
            }
            // Resources and manifest are read on every run, even when the marker skipped
            // unpacking, because they stay in the work directory from an earlier run.
            File libRes = new File(dir, "res");
            String[] resTypes = libRes.list();
            if (resTypes != null && resTypes.length > 0) resDirs.add(libRes.getPath());
            File libManifest = new File(dir, "AndroidManifest.xml");
            if (libManifest.exists()) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(libManifest.toPath()));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Before it builds again the compiler deletes the class files that its last build made; a library class that
        // now stands where a stand-in's class was must not go with them.
        File created = new File(classes.getParentFile(), "maven-status/maven-compiler-plugin/compile/java-compile/createdFiles.lst");
        // Drops from the compiler's record of created files every entry unpacked this run,
        // comparing whole lines.
        if (!unpacked.isEmpty() && created.exists()) {
            List<String> kept = new ArrayList<>(Files.readAllLines(created.toPath()));
            kept.removeAll(unpacked);
            Files.write(created.toPath(), kept);
        }
        if (gen.exists()) {
            try (var paths = Files.walk(gen.toPath())) {
                // Reverse order visits children before their parent, so each directory is already
                // empty when its delete is attempted.
                paths.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        gen.mkdirs();
        // -m makes package directories under gen for the R sources; --auto-add-overlay lets
        // library res directories add resources the main res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.getPath(), "-M", manifest.getPath(), "-S", res.getPath()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (assets.isDirectory()) { cmd.add("-A"); cmd.add(assets.getPath()); }
        // With the packages joined by ':', an R class is generated for each library package as
        // well.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", ap.getPath()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written into the test classes so the tests find the packaged resources, the manifest and
        // the package name.
        File config = new File(testClasses, "com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "android_resource_apk=" + ap.getAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_custom_package=com.dornemex.consumer\n", StandardCharsets.UTF_8);
    }

    static boolean mentionsSupportLibrary(File jar) throws IOException {
        // Class files keep type names in their constant pool as plain text, so a raw byte search
        // for this ASCII string finds any reference to the old support library.
        byte[] needle = "android/support/".getBytes(StandardCharsets.US_ASCII);
        try (ZipFile zip = new ZipFile(jar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                outer:
                for (int i = 0; i <= data.length - needle.length; i++) {
                    // Naive search: on the first mismatch it moves on to the next start offset i.
                    for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }

    // skipStandIns: a library class that a stand-in in stubs/sdk replaces is not unpacked (so of play-services-maps
    // only the classes that need the Play services app stay out)
    static void unzip(File zip, File into, boolean skipStandIns, Set<String> unpacked) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(into, e.getName());
                // Directory entries and META-INF signature and manifest files are never written.
                if (e.isDirectory() || e.getName().matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
                // E.g. "a/b/C$D.class" becomes "stubs/sdk/a/b/C", so nested classes follow their
                // outer class's source; the path is relative to the working directory.
                String source = "stubs/sdk/" + e.getName().replaceFirst("(\\$[^/]*)?\\.class$", "");
                if (skipStandIns && e.getName().endsWith(".class")
                        && (new File(source + ".java").exists() || new File(source + ".kt").exists())) continue;
                out.getParentFile().mkdirs();
                // REPLACE_EXISTING lets a later jar overwrite a file an earlier one wrote.
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (unpacked != null) unpacked.add(e.getName());
            }
        }
    }
}

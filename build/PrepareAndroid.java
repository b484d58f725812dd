/*
 * Build step run by Maven in generate-sources (see pom.xml): takes the .aar libraries that
 * dependency:copy-dependencies put in target/aars, unpacks their classes into target/classes
 * (test-scope ones into target/test-classes) and their resources into target/aar-res, runs
 * Debian's aapt over the app's and the libraries' resources to write R.java and target/resources.ap_, and writes the
 * test_config.properties through which Robolectric finds them.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs in one pass whose order matters: library attrs are pruned before aapt reads them, and aapt
 * must succeed before the properties file is written.
 */
public class PrepareAndroid {
    /**
     * Passed to aapt with -I as the framework resources that app and library resources may refer
     * to.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    static final String[] EXTRA_PACKAGES = {"com.yuntongxun.kitsdk", "com.yuntongxun.res", "com.yuntongxun.resource"};

    public static void main(String[] args) throws Exception {
        // args[0] is the project base; every other path is resolved from it and made absolute, so
        // aapt and the properties file do not depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        // Cleared each run so resources of a library no longer present do not linger;
        // target/classes is not cleared.
        deleteTree(aarRes);
        // Seeded with EXTRA_PACKAGES; each manifest's first package="..." is appended once, and
        // the list joined with ':' names the extra packages that get an R class.
        List<String> packages = new ArrayList<>(Arrays.asList(EXTRA_PACKAGES));
        List<Path> resDirs = new ArrayList<>();
        // Attr names declared by earlier libraries, shared across dropRepeatedAttrs calls, so
        // library order decides which declaration survives.
        Set<String> attrs = new HashSet<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Name order makes runs repeatable, and Arrays.sort on objects is stable: androidx-b.aar,
        // appcompat.aar, androidx-a.aar become androidx-a, androidx-b, appcompat, then appcompat,
        // androidx-a, androidx-b.
        Arrays.sort(aars);
        // support libraries first: where androidx defines an <attr> again, the first definition is kept
        Arrays.sort(aars, Comparator.comparing(f -> f.getName().startsWith("androidx") ? 1 : 0));
        for (File aar : aars) {
            // The name without .aar gives each library its own folder under aar-res, so same-named
            // resource files do not clash.
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path res = aarRes.resolve(name).resolve("res");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // All these jars unpack into one target/classes; a class found in two jars
                    // keeps the copy unpacked last.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = aarRes.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("AndroidManifest.xml")) {
                        String manifest = new String(readAll(zip.getInputStream(e)), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                    }
                }
            }
            // Libraries without res get no -S; attrs are pruned first so aapt reads the edited
            // values.xml.
            if (Files.isDirectory(res)) {
                dropRepeatedAttrs(res, attrs);
                resDirs.add(res);
            }
        }
        // test-scope libraries (Robolectric's androidx.test) reach the tests only
        for (File aar : target.resolve("test-aars").toFile().listFiles((d, n) -> n.endsWith(".aar"))) {
            // Its classes are already in target/classes; from test libraries only classes.jar is
            // taken, not libs/ jars or resources.
            if (target.resolve("aars").resolve(aar.getName()).toFile().exists()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry jar = zip.getEntry("classes.jar");
                if (jar != null) unzipJar(zip.getInputStream(jar), target.resolve("test-classes"));
            }
        }
        Path appRes = base.resolve("src/main/res");
        // Ensures the first -S names an existing folder even for an app without resources.
        Files.createDirectories(appRes);
        // aapt gives the leftmost -S folder precedence, so app resources override library ones;
        // --auto-add-overlay lets later folders add resources the app lacks, and -m writes R.java
        // into package folders under -J.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", appRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        // Assets reach aapt only if the folder exists, but the properties below record the path
        // either way.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(Arrays.asList("-I", FRAMEWORK_RES, "--extra-packages", String.join(":", packages),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Files.write(target.resolve("aapt-packages.txt"), String.join(":", packages).getBytes("UTF-8"));
        // inheritIO shows aapt's output in the build log; a nonzero exit throws before the
        // properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Under test-classes so the file sits on the test classpath at com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        props.setProperty("android_merged_resources", appRes.toString());
        props.setProperty("android_merged_assets", assets.toString());
        props.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        // Same package as the R class that DocApplication imports.
        props.setProperty("android_custom_package", "com.ralvedex.doctor.Main");
        try (OutputStream out = Files.newOutputStream(config)) { props.store(out, null); }
    }

    /** aapt refuses an attr that two libraries declare with other formats: keep the first declaration. */
    static void dropRepeatedAttrs(Path res, Set<String> seen) throws IOException {
        Path values = res.resolve("values/values.xml");
        // Only values/values.xml is checked; attrs in other values files are never pruned.
        if (!Files.exists(values)) return;
        String xml = new String(Files.readAllBytes(values), "UTF-8");
        // Matches self-closing attrs and attrs with a body up to the first </attr>, including ones
        // nested in declare-styleable; group 1 holds the attributes, group 2 the ending.
        Matcher m = Pattern.compile("(?s)<attr\\b([^>]*?)(/>|>.*?</attr>)").matcher(xml);
        StringBuffer sb = new StringBuffer();
        // Merged into seen only after the whole file, so repeats within one file are all kept.
        Set<String> mine = new HashSet<>();
        while (m.find()) {
            Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(1));
            if (!n.find()) continue;
            String name = n.group(1);
            // A bare <attr name="x"/> only refers to an attr, so it is left as is and not
            // recorded.
            boolean declares = m.group(1).contains("format=") || !m.group(2).equals("/>");
            if (declares && seen.contains(name)) {
                // Example: after an earlier <attr name="tint" format="color"/>, this file's <attr
                // name="tint" format="reference"/> becomes <attr name="tint"/>; quoteReplacement
                // keeps '$' and '\' literal.
                m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + name + "\"/>"));
            } else {
                if (declares) mine.add(name);
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(0)));
            }
        }
        m.appendTail(sb);
        seen.addAll(mine);
        Files.write(values, sb.toString().getBytes("UTF-8"));
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // META-INF is skipped so the manifests of many jars do not collide in one folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // The stream stops at the end of the current entry, so only that entry is copied.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads to the end in 8 KB chunks and leaves the stream open for the caller.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts each child before its parent, so folders are empty when
            // deleted; a missing path returns at once.
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}

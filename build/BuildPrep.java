// Build step run by Maven (exec-maven-plugin, generate-sources) as a JDK single-file program:
//   java build/BuildPrep.java <project dir> <build dir> <app package>
// 1. stages src/main/java and stubs/java, less the files named in build/excluded.txt, into <build>/staged/java,
//    and the Kotlin files with @Route and all Java files again into <build>/staged/routes for kapt;
// 2. unpacks each AAR's classes.jar and libs/*.jar into <build>/classes (arouter's android.support.v4 references
//    rewritten to androidx), and its res/ into <build>/aar-res, rewritten for Debian's aapt (platform 29);
// 3. runs aapt: R classes for the app's R packages and every library, and the resource package <build>/app.ap_;
// 4. writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Steps pass their results to each other as files under the build directory, plus the two lists
 * that unpackAars fills. Every method is static, and the class holds no state beyond its
 * constants.
 */
public class BuildPrep {
  /**
   * The framework resource package serves two purposes: it is aapt's -I include, and its dump
   * supplies the android: attribute list that library resources are filtered against.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  /**
   * Each of these packages gets a copy of the app's R class with only the package line changed;
   * the entry equal to the app package is skipped.
   */
  static final String[] APP_PACKAGES = {"student.lesson", "student.user", "student.grade", "student.ai",
      "student.main", "lib.common", "lib.student"};

  public static void main(String[] args) throws Exception {
    // The three arguments are positional and unchecked, so passing fewer throws
    // ArrayIndexOutOfBoundsException before anything is written.
    Path project = Paths.get(args[0]), build = Paths.get(args[1]);
    String appPackage = args[2];
    Files.createDirectories(build);
    stageSources(project, build);
    // Output from an earlier kapt run is removed and the generated-sources directory recreated
    // empty, so only classes produced from the sources staged just above remain.
    for (String d : new String[] {"kapt", "generated-sources/kapt"}) deleteTree(build.resolve(d));
    Files.createDirectories(build.resolve("generated-sources/kapt"));
    // unpackAars fills this list in step with the res directories it returns. Index i of both
    // lists describes the same AAR, and runAapt relies on that when it names each library R.
    List<String> libPackages = new ArrayList<>();
    List<Path> libRes = unpackAars(build, libPackages);
    jetifyJar(build.resolve("tools/arouter-compiler-1.5.2.jar"), build.resolve("tools/arouter-compiler-jetified.jar"));
    // This step must follow unpackAars, which supplies the rewritten library res directories and
    // their packages. It also writes the app.ap_ that the config below names.
    runAapt(project, build, appPackage, libRes, libPackages);
    Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    // The manifest given is the project's own source manifest, not a merged one, and the resource
    // apk is the package that runAapt has just written.
    Files.write(config, Arrays.asList(
        "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml"),
        "android_resource_apk=" + build.resolve("app.ap_"),
        "android_custom_package=" + appPackage));
  }

  // ---- sources --------------------------------------------------------------------------------------
  static void stageSources(Path project, Path build) throws IOException {
    Set<String> excluded = new HashSet<>();
    Path list = project.resolve("build/excluded.txt");
    if (Files.exists(list)) {
      // Every non-blank line not starting with # contributes its first whitespace-separated word,
      // a project-relative path such as src/main/java/lib/foo; the rest of the line is ignored.
      for (String l : Files.readAllLines(list)) {
        l = l.trim();
        if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l.split("\\s+")[0]);
      }
    }
    Path staged = build.resolve("staged/java"), routes = build.resolve("staged/routes");
    // Both staged trees are rebuilt from scratch on each run, so a file deleted or newly excluded
    // in the project does not linger.
    deleteTree(staged);
    deleteTree(routes);
    // Both roots merge into one staged tree by their path below the root. A file at the same
    // relative path under both makes Files.copy throw FileAlreadyExistsException, since no replace
    // option is given.
    for (String root : new String[] {"src/main/java", "stubs/java"}) {
      Path dir = project.resolve(root);
      if (!Files.isDirectory(dir)) continue;
      try (Stream<Path> files = Files.walk(dir)) {
        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
          // Exclusion is matched against the path relative to the project, such as
          // src/main/java/a/B.kt, while the copy target uses the path relative to the root,
          // a/B.kt.
          String rel = project.relativize(f).toString();
          if (isExcluded(rel, excluded)) continue;
          Path to = staged.resolve(dir.relativize(f));
          Files.createDirectories(to.getParent());
          Files.copy(f, to);
          // A non-Java file is selected by a plain text search, so @Route( inside a comment or a
          // string also selects it; the whole file is read into memory for the check.
          if (rel.endsWith(".java") || Files.readString(f).contains("@Route(")) {
            Path route = routes.resolve(dir.relativize(f));
            Files.createDirectories(route.getParent());
            Files.copy(f, route);
          }
        }
      }
    }
  }

  static boolean isExcluded(String rel, Set<String> excluded) {
    // An entry matches the path itself or, treated as a directory, anything beneath it. The added
    // slash keeps src/main/java/lib/x from also excluding src/main/java/lib/xy.kt.
    for (String e : excluded) if (rel.equals(e) || rel.startsWith(e.endsWith("/") ? e : e + "/")) return true;
    return false;
  }

  // ---- AARs ---------------------------------------------------------------------------------------------
  static List<Path> unpackAars(Path build, List<String> packages) throws IOException {
    Path aars = build.resolve("aars"), classes = build.resolve("classes"), resOut = build.resolve("aar-res");
    List<Path> resDirs = new ArrayList<>();
    // With no aars directory, both lists stay empty and aar-res is left untouched.
    if (!Files.isDirectory(aars)) return resDirs;
    List<Path> list;
    try (Stream<Path> s = Files.list(aars)) {
      // Sorting gives a fixed unpacking order. A class file present in two AARs ends up with the
      // bytes of the later one, because Files.write overwrites.
      list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    Set<String> frameworkAttrs = frameworkAttributes(build);
    deleteTree(resOut);
    for (Path aar : list) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      // Only AARs whose base name starts with arouter-api have their class files rewritten to
      // androidx names.
      boolean jetify = name.startsWith("arouter-api");
      String pkg = null;
      Path res = resOut.resolve(name).resolve("res");
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            unpackJar(zip.getInputStream(e), classes, jetify);
          } else if (n.startsWith("res/")) {
            // The resource folder is the second path segment, for example values-v31 in
            // res/values-v31/values.xml.
            String folder = n.split("/")[1];
            Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
            // Folders qualified above platform 29 are dropped: values-v29 stays and values-v31
            // goes. A folder with no -vN suffix always stays.
            if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
            // substring(4) strips the leading res/, so the entry lands under aar-res/<aar
            // name>/res.
            Path to = res.resolve(n.substring(4));
            Files.createDirectories(to.getParent());
            byte[] data = zip.getInputStream(e).readAllBytes();
            // Only XML is rewritten, and it is read as UTF-8; images and other files are written
            // byte for byte.
            if (n.endsWith(".xml")) data = rewriteRes(new String(data, StandardCharsets.UTF_8), folder, frameworkAttrs)
                .getBytes(StandardCharsets.UTF_8);
            Files.write(to, data);
          } else if (n.equals("R.txt")) {
            Files.createDirectories(res.getParent());
            // R.txt is placed next to the res directory, which is where runAapt looks for the
            // library's symbol list.
            Files.write(res.getParent().resolve("R.txt"), zip.getInputStream(e).readAllBytes());
          } else if (n.equals("AndroidManifest.xml")) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            // The package is kept only if the AAR has at least one res file, and hasRes rescans
            // the whole entry list for this check.
            if (m.find() && hasRes(zip)) pkg = m.group(1);
          }
        }
      }
      // An AAR whose res entries were all dropped by the version filter has no res directory. It
      // is therefore neither passed to aapt nor given an R class.
      if (Files.isDirectory(res) && pkg != null) {
        resDirs.add(res);
        packages.add(pkg);
      }
    }
    // This runs once over all libraries together, so a macro defined in any library is substituted
    // in every library's files.
    inlineMacros(resDirs);
    return resDirs;
  }

  static boolean hasRes(ZipFile zip) {
    return Collections.list(zip.entries()).stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
  }

  static void unpackJar(InputStream in, Path classes, boolean jetify) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      // Jar manifests and .SF, .RSA and .DSA signature files are not copied into the shared
      // classes directory; other META-INF files are.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
      // Any entry name containing .. is skipped rather than resolved against the classes
      // directory.
      if (n.contains("..")) continue;
      Path to = classes.resolve(n);
      Files.createDirectories(to.getParent());
      byte[] data = zin.readAllBytes();
      if (jetify && n.endsWith(".class")) data = jetifyClass(data);
      Files.write(to, data);
    }
  }

  /** The android: attributes that framework-res.apk (platform 29) knows. */
  static Set<String> frameworkAttributes(Path build) throws IOException {
    // The attribute list is cached in the build directory and never refreshed; deleting
    // framework-attrs.txt forces a new aapt dump.
    Path cache = build.resolve("framework-attrs.txt");
    if (!Files.exists(cache)) {
      String dump = run(Arrays.asList("aapt", "dump", "resources", FRAMEWORK), null);
      Set<String> attrs = new TreeSet<>();
      // Each android:attr/<name> occurrence in the dump is collected; the TreeSet drops duplicates
      // and keeps the cache file sorted.
      Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(dump);
      while (m.find()) attrs.add(m.group(1));
      Files.write(cache, attrs);
    }
    return new HashSet<>(Files.readAllLines(cache));
  }

  /** Library resources in the forms Debian's aapt 10 reads. */
  static String rewriteRes(String xml, String folder, Set<String> fw) {
    // <id name="x"/> -> <item type="id" name="x"/>
    xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    // a percent dimen
    xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
    // style items naming android: attributes the framework lacks
    Matcher m = Pattern.compile("\\s*<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>").matcher(xml);
    // Example: if fw lacks fooBar, an item naming android:fooBar is removed together with the
    // whitespace before it. Items for known attributes are put back unchanged through
    // quoteReplacement.
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, fw.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
    m.appendTail(sb);
    xml = sb.toString();
    // no format on android: attributes; a styleable's entry for one the framework lacks stays, as a local attribute
    m = Pattern.compile("<attr(\\s[^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)/>").matcher(xml);
    sb = new StringBuilder();
    while (m.find()) {
      // Only self-closing attr elements match, so an attr with enum or flag children is left as it
      // is. A known attribute loses its format, and an unknown one becomes a local float attribute
      // with the bare name.
      m.appendReplacement(sb, fw.contains(m.group(2)) ? "<attr name=\"android:" + m.group(2) + "\"/>"
          : "<attr name=\"" + m.group(2) + "\" format=\"float\"/>");
    }
    m.appendTail(sb);
    xml = sb.toString();
    // Values folders skip this step; their android: names were handled by the two steps above.
    if (!folder.startsWith("values")) {
      // attributes in layouts, drawables, colours... naming android: attributes the framework lacks
      m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(xml);
      sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, fw.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
      m.appendTail(sb);
      xml = sb.toString();
    }
    // Each @id/ reference in a layout becomes @+id/, which makes aapt declare the id there even if
    // no values file defines it.
    if (folder.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
    return xml;
  }

  /** aapt2 <macro>s: each use of @macro/name gets the macro's value, and the definitions go. */
  static void inlineMacros(List<Path> resDirs) throws IOException {
    // All libraries share one macro table. A name defined in two files keeps the value from the
    // file read last, in resDirs order and then walk order.
    Map<String, String> macros = new HashMap<>();
    Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    List<Path> xmls = new ArrayList<>();
    for (Path res : resDirs) {
      try (Stream<Path> s = Files.walk(res)) {
        s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add);
      }
    }
    for (Path p : xmls) {
      String xml = Files.readString(p);
      // Files without <macro are not rewritten. Files with it lose every definition, matched
      // together with the whitespace before it, and each stored value is trimmed.
      if (!xml.contains("<macro")) continue;
      Matcher m = def.matcher(xml);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      Files.writeString(p, def.matcher(xml).replaceAll(""));
    }
    // With no definitions at all, the second pass is skipped and @macro/ uses stay as written.
    if (macros.isEmpty()) return;
    Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (Path p : xmls) {
      String xml = Files.readString(p);
      if (!xml.contains("@macro/")) continue;
      // Up to five rounds resolve macros whose value names another macro. An unknown name is put
      // back unchanged, so its file keeps looping until all five rounds are used. Example: a =
      // @macro/b and b = 4dp give @macro/b, then 4dp.
      for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
        Matcher m = use.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        xml = sb.toString();
      }
      Files.writeString(p, xml);
    }
  }

  // ---- jetifying: android.support.v4 names in arouter's classes become their androidx names ---------------
  static final String[][] JETIFY = {
      {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
      {"android/support/v4/app/Activity", "androidx/core/app/Activity"},
      {"android.support.v4.app.Fragment", "androidx.fragment.app.Fragment"},
      {"android.support.v4.app.Activity", "androidx.core.app.Activity"}};

  static String jetifyName(String s) {
    // Rules apply in order as plain substring replacements, so longer names sharing a prefix
    // change too: android/support/v4/app/FragmentActivity becomes
    // androidx/fragment/app/FragmentActivity. Slash forms cover internal names and descriptors;
    // dotted forms cover string constants.
    for (String[] r : JETIFY) s = s.replace(r[0], r[1]);
    return s;
  }

  /** Rewrites the class file's constant pool strings; the rest is copied as it is. */
  static byte[] jetifyClass(byte[] data) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 64);
    DataOutputStream out = new DataOutputStream(bytes);
    // This copies the magic number, then the minor and major version read together as one int.
    out.writeInt(in.readInt());
    out.writeInt(in.readInt());
    int count = in.readUnsignedShort();
    out.writeShort(count);
    // Constant pool indices run from 1 to count - 1. Only Utf8 entries (tag 1) change; every other
    // entry is copied using its fixed size from the class file format.
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // readUTF and writeUTF use the same modified UTF-8 with a two-byte length as class files
        // do, so the entry is re-encoded with its new length. writeUTF throws if the result
        // exceeds 65535 bytes.
        case 1: out.writeUTF(jetifyName(in.readUTF())); break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        // Long and Double entries take two pool slots, so the index skips one.
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        // An unknown tag stops the rewrite, because the size of its bytes cannot be known.
        default: throw new IOException("constant pool tag " + tag);
      }
    }
    // Everything after the pool refers to entries by index. No entry is added or removed, so those
    // indices stay valid and the rest is copied as is.
    out.write(in.readAllBytes());
    return bytes.toByteArray();
  }

  static void jetifyJar(Path from, Path to) throws IOException {
    // The jar is left alone when the source is missing, or when the target exists and is strictly
    // newer than the source.
    if (!Files.exists(from) || Files.exists(to) && Files.getLastModifiedTime(to).compareTo(Files.getLastModifiedTime(from)) > 0) return;
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(from));
         ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(to))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        byte[] data = in.readAllBytes();
        if (e.getName().endsWith(".class")) data = jetifyClass(data);
        // A fresh ZipEntry carries only the name, so timestamps and comments are not copied;
        // directory entries are dropped above.
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(data);
        out.closeEntry();
      }
    }
  }

  // ---- aapt ------------------------------------------------------------------------------------------
  static void runAapt(Path project, Path build, String appPackage, List<Path> libRes, List<String> libPackages)
      throws IOException {
    Path gen = build.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    // -m creates package directories under -J, and --output-text-symbols writes the R.txt read
    // below into the build directory. --auto-add-overlay lets resources that exist only in a later
    // -S directory be added.
    List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
        "-J", gen.toString(), "--output-text-symbols", build.toString(), "-F", build.resolve("app.ap_").toString(),
        "-S", project.resolve("src/main/res").toString()));
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(project.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString()); }
    run(cmd, null);
    // The app's R packages all get the whole R; each library gets the fields its own R.txt names.
    Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String r = Files.readString(appR);
    for (String p : APP_PACKAGES) {
      if (p.equals(appPackage)) continue;
      Path to = gen.resolve(p.replace('.', '/')).resolve("R.java");
      Files.createDirectories(to.getParent());
      // Only the first package declaration is replaced; Pattern.quote keeps the dots in appPackage
      // literal.
      Files.writeString(to, r.replaceFirst("package " + Pattern.quote(appPackage) + ";", "package " + p + ";"));
    }
    Map<String, String> values = new HashMap<>();
    for (String line : Files.readAllLines(build.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      // Example: the line int id title 0x7f0a0012 gives key id title and value int 0x7f0a0012. The
      // limit of 4 keeps an int[] styleable line's brace list whole.
      if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    for (int i = 0; i < libRes.size(); i++) {
      Path symbols = libRes.get(i).getParent().resolve("R.txt");
      if (!Files.exists(symbols)) continue;
      Map<String, StringBuilder> types = new TreeMap<>();
      for (String line : Files.readAllLines(symbols)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        String name = f[2], v = values.get(f[1] + " " + name);
        // This fallback covers styleable entries whose android: attribute rewriteRes made local:
        // the library lists Foo_android_bar, while the app's table has Foo_bar.
        if (v == null) v = values.get(f[1] + " " + name.replace("_android_", "_"));
        // A symbol missing from the app's R.txt is left out of the library R.
        if (v == null) continue;
        String[] tv = v.split(" ", 2);
        // Each field takes the app's type and value, so library constants equal the app's resource
        // ids; the TreeMap orders the inner classes by name.
        types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(tv[0])
            .append(' ').append(name).append(" = ").append(tv[1]).append(";\n");
      }
      // The class is written even when no symbol matched, giving an R with no inner classes.
      StringBuilder java = new StringBuilder("package " + libPackages.get(i) + ";\n\npublic final class R {\n");
      types.forEach((t, body) -> java.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
      Path to = gen.resolve(libPackages.get(i).replace('.', '/')).resolve("R.java");
      Files.createDirectories(to.getParent());
      Files.writeString(to, java.append("}\n").toString());
    }
  }

  static String run(List<String> cmd, Path dir) throws IOException {
    // stderr is merged into stdout and all output is read before waitFor, so a chatty child cannot
    // stall on a full pipe.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (dir != null) pb.directory(dir.toFile());
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    try {
      if (p.waitFor() != 0) {
        // On failure, at most 20000 characters are printed, and the exception names only the first
        // three command words.
        System.err.println(out.length() > 20000 ? out.substring(0, 20000) : out);
        throw new IOException("failed: " + String.join(" ", cmd.subList(0, Math.min(3, cmd.size()))));
      }
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
    return out;
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order puts every entry before its parent directory, so each directory is already
      // empty when it is deleted.
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }
}

/*
 * Turns a Maven project's AAR dependencies and Android resources into inputs that aapt v1 and
 * Robolectric tests can use. main first fills the shared static paths, the app package and
 * selfStamp, which every later step reads. It then runs the steps in a fixed order: unpack
 * supplies the Lib list whose res dirs feed runAapt, frameworkExt supplies the second -I package,
 * and runAapt produces the R.txt that writeR reads. Each expensive step writes a stamp or hash
 * file only after it succeeds and skips its work while that stamp still matches, so a re-run is
 * cheap. Any fatal problem goes through die, which ends the JVM with status 1.
 */
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android resource/AAR preparation for the Maven build (phase generate-sources), plain JDK 17, no dependencies.
 * Args: basedir targetdir app-package android-all.jar framework-res.apk
 * 1. unpacks the AARs listed in target/aar/{main,test}-aars.txt into target/aar/{main,test}/NAME, rewrites
 *    their res for aapt v1, unzips classes.jar + libs/*.jar into target/classes or target/test-classes;
 * 2. builds target/aar/framework-ext/framework-ext.apk: resources public in android-all (SDK 35) but missing
 *    from framework-res.apk (API 29), at their real ids;
 * 3. runs aapt (only when its inputs changed) -> target/resources.ap_ and target/aar/rtxt/R.txt;
 * 4. writes target/generated-sources/r/.../R.java for the app and for each AAR package;
 * 5. writes Robolectric's target/test-classes/com/android/tools/test_config.properties.
 */
public class AndroidPrep {
    static final String INSTALL = "apt-get install -y aapt android-framework-res";
    static final java.nio.charset.Charset L1 = StandardCharsets.ISO_8859_1;
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android", AAPT_NS = "http://schemas.android.com/aapt";
    static Path base, target, aarDir;
    /**
     * selfStamp is the size and mtime of this script ("size@mtime", or "-" when it is not at
     * base/build/AndroidPrep.java); it is folded into every stamp, so editing the script
     * invalidates all caches.
     */
    static String appPkg, selfStamp;

    /**
     * pkg is null when the unpacked AAR has no AndroidManifest.xml or no package attribute in it;
     * writeR then gives the AAR no R class.
     */
    record Lib(String name, Path dir, String pkg) {}
    /**
     * One parsed R.txt line: jtype is "int" or "int[]", and value is the rest of the line as
     * written, e.g. "0x7f010000" or a brace list for a styleable.
     */
    record Sym(String jtype, String type, String name, String value) {}

    public static void main(String[] args) throws Exception {
        if (args.length != 5) die("usage: java AndroidPrep.java <basedir> <targetdir> <app package> <android-all.jar> <framework-res.apk>");
        base = Path.of(args[0]).toAbsolutePath();
        target = Path.of(args[1]).toAbsolutePath();
        appPkg = args[2];
        Path androidAll = Path.of(args[3]).toAbsolutePath(), fw = Path.of(args[4]).toAbsolutePath();
        aarDir = target.resolve("aar");
        String aapt = which("aapt");
        if (aapt == null) die("aapt is not on the PATH; install it with: " + INSTALL);
        if (!Files.isRegularFile(fw)) die(fw + " is missing; install it with: " + INSTALL);
        if (!Files.isRegularFile(androidAll)) die("android-all jar not found: " + args[3]);
        Path self = base.resolve("build/AndroidPrep.java");
        // Set before any unpack or stamp comparison because every stamp string includes it.
        selfStamp = Files.exists(self) ? Files.size(self) + "@" + mtime(self) : "-";
        long t0 = System.currentTimeMillis();

        List<Path> main = aarList("main-aars.txt"), test = aarList("test-aars.txt");
        // Both lists hold absolute paths, so an AAR on both classpaths is unpacked only once, as
        // main, into target/classes.
        test.removeAll(main); // test-only AARs
        List<Lib> libs = new ArrayList<>();
        Set<String> used = new HashSet<>();
        // One-element array so unpack can increment the count through its parameter.
        int[] unpacked = {0};
        for (Path p : main) libs.add(unpack(p, "main", target.resolve("classes"), used, unpacked));
        for (Path p : test) libs.add(unpack(p, "test", target.resolve("test-classes"), used, unpacked));
        log(libs.size() + " AARs (" + main.size() + " main, " + test.size() + " test-only), " + unpacked[0] + " unpacked now");

        // frameworkExt must finish before runAapt, which passes the apk it returns to aapt as a
        // second -I include.
        Path ext = frameworkExt(aapt, androidAll, fw);
        runAapt(aapt, fw, ext, libs);
        writeR(libs);
        // writeIfChanged leaves the file and its mtime alone when the content is the same.
        writeIfChanged(target.resolve("test-classes/com/android/tools/test_config.properties"),
            "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_custom_package=" + appPkg + "\n");
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- AARs

    static List<Path> aarList(String file) throws IOException {
        // The file holds one line of paths joined by the platform path separator; jar entries are
        // dropped. An empty file splits to a single "" that does not end in ".aar", giving an
        // empty list.
        Path f = aarDir.resolve(file);
        if (!Files.exists(f)) die(f + " is missing (written by maven-dependency-plugin build-classpath in phase initialize)");
        List<Path> l = new ArrayList<>();
        for (String s : Files.readString(f).trim().split(Pattern.quote(File.pathSeparator)))
            if (s.endsWith(".aar")) l.add(Path.of(s.trim()).toAbsolutePath());
        return l;
    }

    static Lib unpack(Path aar, String kind, Path classesOut, Set<String> used, int[] count) throws Exception {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        // The set key includes the kind, so only two AARs of the same kind with the same file name
        // clash; the second gets a hex hash of its full path appended, e.g. "core" becomes
        // "core-1a2b3c".
        if (!used.add(kind + "/" + name)) name += "-" + Integer.toHexString(aar.toString().hashCode());
        Path dir = aarDir.resolve(kind).resolve(name), stampFile = dir.resolve(".stamp");
        // Any change to the AAR's path, size or mtime, to the classes output dir, or to this
        // script changes the stamp and forces a fresh unpack.
        String stamp = aar + "|" + Files.size(aar) + "|" + mtime(aar) + "|" + classesOut + "|" + selfStamp;
        List<String> old = Files.exists(stampFile) ? Files.readAllLines(stampFile) : List.of();
        if (old.size() != 2 || !old.get(0).equals(stamp) || !Files.exists(classesOut.resolve(old.get(1)))) {
            count[0]++;
            // Clearing the dir first keeps files from an older version of the AAR from lingering
            // next to the new ones.
            deleteTree(dir);
            Files.createDirectories(dir);
            unzip(aar, dir);
            String sample = "";
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path jar : jars) {
                String s = copyClasses(jar, classesOut, name);
                if (sample.isEmpty() && s != null) sample = s;
            }
            // fixRes only ever sees freshly unzipped res; on a cached run the res on disk is
            // already rewritten and is not touched again.
            if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
            // Written last, so an unpack interrupted halfway has no stamp and is redone next time.
            Files.write(stampFile, List.of(stamp, sample));
        }
        // Read on every run, cached or not: a regex over the raw manifest takes the first package
        // attribute of the manifest element.
        String pkg = null;
        Path mf = dir.resolve("AndroidManifest.xml");
        if (Files.exists(mf)) {
            Matcher m = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
            if (m.find()) pkg = m.group(1);
        }
        return new Lib(name, dir, pkg);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // inside throws for an entry that would land outside dir.
                Path t = inside(dir, e.getName());
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzips a jar's classes and resources into out; returns one class entry (used to detect a wiped out dir). */
    static String copyClasses(Path jar, Path out, String from) throws IOException {
        String sample = null;
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Module descriptors, the jar manifest and signature files are per-jar, so they
                // are not copied into the shared classes dir.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path t = inside(out, n);
                byte[] b = z.readAllBytes();
                // A services file already written by an earlier jar keeps its lines, and only new
                // stripped lines are appended. For example, existing "a.B" plus incoming
                // "a.B\nc.D\n" gives "a.B\nc.D\n". When nothing is new, the existing file is left
                // as it is.
                if (n.startsWith("META-INF/services/") && Files.exists(t)) {
                    List<String> have = Files.readAllLines(t), add = new ArrayList<>();
                    for (String l : new String(b, StandardCharsets.UTF_8).split("\n"))
                        if (!l.isBlank() && !have.contains(l.strip())) add.add(l.strip());
                    if (add.isEmpty()) continue;
                    warn(n + " also comes from another AAR; " + from + " adds " + add + " to it");
                    have = new ArrayList<>(have);
                    have.addAll(add);
                    b = (String.join("\n", have) + "\n").getBytes(StandardCharsets.UTF_8);
                }
                Files.createDirectories(t.getParent());
                Files.write(t, b);
                if (sample == null && n.endsWith(".class")) sample = n;
            }
        }
        return sample;
    }

    // ------------------------------------------------- res rewrites for aapt v1 (the AARs are built for aapt2)

    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Removes macro, overlayable and staging-public-group(-final) elements, self-closing or with a
     * body closed by the same tag (\1), together with their leading blanks and trailing line
     * break.
     */
    static final Pattern DROP = Pattern.compile(
        "[ \\t]*<(macro|overlayable|staging-public-group|staging-public-group-final)\\b[^>]*?(/>|>.*?</\\1>)[ \\t]*\\R?", Pattern.DOTALL);
    /**
     * Only empty id elements match: <id name="x"/> and <id name="x"></id> both become <item
     * type="id" name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)\\s*(/>|>\\s*</id>)");
    /**
     * Matches dimens whose value is a percentage such as "50%" or "-10%p"; they are rewritten as
     * generic dimen items.
     */
    static final Pattern PCT_DIMEN = Pattern.compile("<dimen(\\s[^>]*)>\\s*([-+0-9.]+%p?)\\s*</dimen>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format\\s*=\\s*\"[^\"]*\"");

    static void fixRes(Path res) throws Exception {
        List<Path> files; // raw/ files are not compiled: leave them as they are
        try (Stream<Path> s = Files.walk(res)) {
            // Every .xml file under res except those in raw or raw-* dirs, sorted, so when two
            // values files define the same macro, the later one in path order wins.
            files = s.filter(p -> p.toString().endsWith(".xml") && !dirOf(p).matches("raw(-.*)?")).sorted().collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        // All macros are collected first, so a layout can use a macro defined in a values file
        // that sorts after it.
        for (Path f : files)
            if (isValues(f)) {
                Matcher m = MACRO_DEF.matcher(Files.readString(f, L1));
                while (m.find()) macros.put(m.group(1), m.group(2).strip());
            }
        for (Path f : files) {
            String text = Files.readString(f, L1), orig = text; // ISO-8859-1 keeps every byte as it is
            // References are replaced in every file, values files included, before DROP deletes
            // the definitions. quoteReplacement keeps a '$' or '\' in a macro value literal.
            if (!macros.isEmpty()) text = MACRO_REF.matcher(text).replaceAll(m -> Matcher.quoteReplacement(macro(macros, m.group(1), 0)));
            if (isValues(f)) {
                text = DROP.matcher(text).replaceAll("");
                text = ID_TAG.matcher(text).replaceAll("<item type=\"id\"$1/>");
                text = PCT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\"$1>$2</item>"); // else: Fraction types not allowed
                // <attr name="android:x" format="..."/> in a declare-styleable redefines the framework attr for aapt v1
                text = ATTR_TAG.matcher(text).replaceAll(m -> Matcher.quoteReplacement(
                    m.group().contains("name=\"android:") ? FORMAT.matcher(m.group()).replaceAll("") : m.group()));
            }
            else text = text.replace("\"@id/", "\"@+id/"); // aapt v1 rejects @id/x ahead of the @+id/x that defines it
            // Writing only on change keeps mtimes stable for runAapt's fingerprint.
            if (!text.equals(orig)) Files.writeString(f, text, L1);
            // extractInline re-reads the file from disk, so it runs after the rewritten text is
            // saved. It is only reached for non-values files that mention the aapt namespace.
            if (!isValues(f) && text.contains(AAPT_NS)) extractInline(f);
        }
    }

    /**
     * Name of the parent dir, e.g. "values-night" or "drawable-v24".
     */
    static String dirOf(Path f) { return f.getParent().getFileName().toString(); }
    static boolean isValues(Path f) { return dirOf(f).matches("values(-.*)?"); }

    static String macro(Map<String, String> macros, String name, int depth) {
        String v = macros.get(name);
        if (v == null || depth > 20) { warn("unresolved @macro/" + name); return "@macro/" + name; }
        Matcher m = MACRO_REF.matcher(v);
        return m.find() && m.start() == 0 && m.end() == v.length() ? macro(macros, m.group(1), depth + 1) : v;
    }

    /** aapt v1 knows no inline <aapt:attr>: move each one to its own file NAME__N.xml next to the original (as aapt2 does). */
    static void extractInline(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Needed for getNamespaceURI and getLocalName to identify aapt:attr in extract.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        String stem = f.getFileName().toString().replaceFirst("\\.xml$", "");
        // Resource type from the dir name, e.g. "drawable-v24" -> "drawable", used in the
        // reference that replaces each inline attr.
        String type = f.getParent().getFileName().toString().replaceFirst("-.*", "");
        // The counter is shared across the whole recursion, so one file yields stem__0, stem__1, …
        // with nested extractions included.
        extract(doc.getDocumentElement(), doc.getDocumentElement(), f.getParent(), stem, type, new int[1], dbf);
        writeXml(doc, f);
    }

    /**
     * Walks el's subtree, replaces each aapt:attr child with an attribute on el that points to a
     * new file holding the attr's first element child, and recurses into other elements.
     */
    static void extract(Element el, Element root, Path dir, String stem, String type, int[] n, DocumentBuilderFactory dbf) throws Exception {
        for (Node c = el.getFirstChild(), next; c != null; c = next) {
            // The next sibling is saved first because removeChild below unlinks c from the sibling
            // chain.
            next = c.getNextSibling();
            if (!(c instanceof Element e)) continue;
            if (!AAPT_NS.equals(e.getNamespaceURI()) || !"attr".equals(e.getLocalName())) { extract(e, root, dir, stem, type, n, dbf); continue; }
            Element inner = null;
            for (Node k = e.getFirstChild(); k != null && inner == null; k = k.getNextSibling()) if (k instanceof Element ke) inner = ke;
            // The aapt:attr is removed even when it has no element child, in which case no file or
            // attribute is made.
            el.removeChild(e);
            if (inner == null) continue;
            // The number is taken before recursing, so an outer attr gets a lower suffix than the
            // ones nested inside it.
            String attr = e.getAttribute("name"), newName = stem + "__" + n[0]++;
            Document nd = dbf.newDocumentBuilder().newDocument();
            Element nr = (Element) nd.importNode(inner, true);
            nd.appendChild(nr);
            // Namespace declarations on the original root are copied to the new root unless it
            // declares the same prefix itself, so prefixes such as android: stay bound in the
            // standalone file.
            NamedNodeMap as = root.getAttributes();
            for (int i = 0; i < as.getLength(); i++) {
                Attr a = (Attr) as.item(i);
                if (a.getName().startsWith("xmlns") && !nr.hasAttribute(a.getName()))
                    nr.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
            }
            // Nested aapt:attr elements inside the extracted content are handled, and written out,
            // before this file.
            extract(nr, nr, dir, stem, type, n, dbf);
            writeXml(nd, dir.resolve(newName + ".xml"));
            String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
            // E.g. name "android:drawable" in a drawable dir sets
            // android:drawable="@drawable/stem__0"; the prefix is resolved against el's scope, and
            // a name without a prefix gets no namespace.
            el.setAttributeNS(prefix == null ? null : el.lookupNamespaceURI(prefix), attr, "@" + type + "/" + newName);
        }
    }

    static void writeXml(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(f)) { t.transform(new DOMSource(doc), new StreamResult(o)); }
    }

    // ------------------------------------------------- framework extension package (API 29 apk + newer public ids)

    static Path frameworkExt(String aapt, Path androidAll, Path fw) throws Exception {
        // Rebuilds the extension apk only when the android-all jar, framework-res.apk or this
        // script changed; otherwise the existing apk is returned at once.
        Path dir = aarDir.resolve("framework-ext"), apk = dir.resolve("framework-ext.apk"), stampFile = dir.resolve(".stamp");
        String stamp = androidAll + "|" + mtime(androidAll) + "|" + fw + "|" + mtime(fw) + "|" + selfStamp;
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return apk;
        Map<String, Boolean> fwPublic = new HashMap<>(); // type/name (dots as _) -> public flag
        Map<String, Integer> typeIds = new HashMap<>();
        // Matches dump lines like "spec resource 0x01010000 android:attr/theme: flags=0x40000000",
        // capturing the id, type, name and flags.
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([^/]+)/(\\S+): flags=0x([0-9a-f]{8})");
        for (String l : run(List.of(aapt, "dump", "resources", fw.toString()), null)) {
            Matcher m = spec.matcher(l);
            if (!m.find()) continue;
            // The type id is the second byte of the resource id: 0x01010000 -> 0x01. The first
            // spec seen for a type sets it.
            typeIds.putIfAbsent(m.group(2), (Integer.parseUnsignedInt(m.group(1), 16) >> 16) & 0xff);
            // Dots in names become underscores to match the R field names. A name counts as public
            // if any of its spec lines has bit 0x40000000 set.
            fwPublic.merge(m.group(2) + "/" + m.group(3).replace('.', '_'), (Long.parseLong(m.group(4), 16) & 0x40000000L) != 0, Boolean::logicalOr);
        }
        if (typeIds.isEmpty()) die("aapt dump resources " + fw + " listed no resources");
        StringBuilder values = new StringBuilder(), pub = new StringBuilder();
        Map<String, Integer> added = new TreeMap<>();
        List<String> wasPrivate = new ArrayList<>(), staged = new ArrayList<>();
        // A null parent loader means the R classes come only from the android-all jar, not from
        // this build's classpath; forName with false skips static initialisation.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : new TreeSet<>(typeIds.keySet())) {
                Class<?> c;
                // Only types that framework-res.apk has are looked up; a type with no R class in
                // the jar is skipped.
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Only public static int fields, so int[] styleable arrays are skipped.
                    if (f.getType() != int.class || !Modifier.isStatic(mod) || !Modifier.isPublic(mod)) continue;
                    int id = f.getInt(null);
                    // Style fields spell dots as underscores, e.g. Theme_Material ->
                    // Theme.Material; the lookup below uses the raw field name to match fwPublic's
                    // keys.
                    String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    Boolean isPublic = fwPublic.get(type + "/" + f.getName());
                    // Public in framework-res.apk: already available, nothing to add. Present but
                    // not public: listed as wasPrivate. Absent: added only if the id is in package
                    // 0x01 with the same type byte the apk uses, else listed as staged.
                    if (Boolean.TRUE.equals(isPublic)) continue;
                    if (isPublic != null) { wasPrivate.add(type + "/" + name); continue; }
                    if (id >>> 24 != 1 || ((id >> 16) & 0xff) != typeIds.get(type)) { staged.add(type + "/" + name); continue; }
                    values.append("  ").append(placeholder(type, name)).append('\n');
                    // public.xml pins each added resource to its id from android-all, e.g.
                    // 0x0101061a.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                    added.merge(type, 1, Integer::sum);
                }
            }
        }
        // The whole dir is regenerated from scratch, stamp included.
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + values + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
        List<String> cmd = List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
            "-S", dir.resolve("res").toString(), "-F", apk.toString());
        int[] rc = new int[1];
        List<String> out = run(cmd, rc);
        // On failure, aapt's merged output is printed before exiting.
        if (rc[0] != 0 || !Files.exists(apk)) { out.forEach(System.out::println); die("aapt failed to build " + apk); }
        log("framework-ext.apk: " + added.values().stream().mapToInt(i -> i).sum() + " resources added " + added);
        if (!wasPrivate.isEmpty()) log("  not added (private in framework-res.apk, public later): " + wasPrivate);
        if (!staged.isEmpty()) log("  not added (staged ids): " + staged.size() + " " + staged);
        // Written only after a successful build, so a failed run is retried.
        Files.writeString(stampFile, stamp);
        return apk;
    }

    static String placeholder(String type, String name) {
        switch (type) {
            case "attr": return "<attr name=\"" + name + "\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>";
            case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
            case "style": return "<style name=\"" + name + "\" parent=\"\"/>";
            case "string": return "<string name=\"" + name + "\">" + name + "</string>";
            case "color": case "drawable": return "<" + type + " name=\"" + name + "\">#00000000</" + type + ">";
            case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
            case "integer": return "<integer name=\"" + name + "\">0</integer>";
            case "bool": return "<bool name=\"" + name + "\">false</bool>";
            case "fraction": return "<fraction name=\"" + name + "\">0%</fraction>";
            case "array": return "<array name=\"" + name + "\"/>";
            case "plurals": return "<plurals name=\"" + name + "\"><item quantity=\"other\">" + name + "</item></plurals>";
            default: return "<item type=\"" + type + "\" name=\"" + name + "\">@null</item>";
        }
    }

    // ------------------------------------------------- aapt

    // harmless, from linking against two "android" packages (framework-res.apk + framework-ext.apk)
    static final Pattern NOISE = Pattern.compile("is beyond type entryCount|is larger than entry count|ResTable_typeSpec entry count inconsistent"
        + "|Package not found for resource #01");

    /**
     * Links the app manifest, app res, AAR res and assets against both framework packages into
     * resources.ap_ and R.txt, skipping the run when a hash of the command and all inputs is
     * unchanged.
     */
    static void runAapt(String aapt, Path fw, Path ext, List<Lib> libs) throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        Path apk = target.resolve("resources.ap_"), rtxt = aarDir.resolve("rtxt"), rjava = aarDir.resolve("aapt-r");
        if (!Files.exists(manifest)) die(manifest + " is missing");
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
            "-M", manifest.toString(), "-I", fw.toString(), "-I", ext.toString()));
        List<Path> inputs = new ArrayList<>(List.of(manifest, fw, ext));
        if (Files.isDirectory(res)) { cmd.addAll(List.of("-S", res.toString())); inputs.add(res); }
        for (Lib l : libs)
            if (Files.isDirectory(l.dir().resolve("res"))) { cmd.addAll(List.of("-S", l.dir().resolve("res").toString())); inputs.add(l.dir().resolve("res")); }
        if (Files.isDirectory(assets)) { cmd.addAll(List.of("-A", assets.toString())); inputs.add(assets); }
        // -m makes aapt create package dirs under -J; the R.java written there is not read here,
        // since writeR works from R.txt.
        cmd.addAll(List.of("-m", "-J", rjava.toString(), "--output-text-symbols", rtxt.toString(), "-F", apk.toString()));

        // The fingerprint is the command plus path, size and mtime of every file under each input
        // (a plain file walks to itself). Any change gives a different SHA-256 and forces a
        // re-link.
        StringBuilder fp = new StringBuilder(String.join("\n", cmd)).append('\n');
        for (Path in : inputs)
            try (Stream<Path> s = Files.walk(in)) {
                for (Path p : s.sorted().collect(Collectors.toList())) fp.append(p).append('|').append(Files.size(p)).append('|').append(mtime(p)).append('\n');
            }
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(fp.toString().getBytes(StandardCharsets.UTF_8)));
        Path stampFile = aarDir.resolve("aapt.stamp");
        // Skipped only when both outputs exist and the stored hash matches.
        if (Files.exists(apk) && Files.exists(rtxt.resolve("R.txt")) && Files.exists(stampFile) && Files.readString(stampFile).equals(hash)) {
            log("aapt: up to date");
            return;
        }
        // Removed before linking, so a failed or interrupted run is not taken as up to date.
        Files.deleteIfExists(stampFile);
        Files.createDirectories(rtxt);
        Files.createDirectories(rjava);
        // A shell-ready copy of the command for reproducing a failure by hand; arguments with
        // characters outside [\w./:=+-] are single-quoted.
        Files.writeString(aarDir.resolve("aapt.cmd"), cmd.stream().map(s -> s.matches("[\\w./:=+-]+") ? s : "'" + s + "'")
            .collect(Collectors.joining(" \\\n  ")) + "\n");
        long t = System.currentTimeMillis();
        int[] rc = new int[1];
        List<String> out = run(cmd, rc);
        int noise = 0;
        for (String l : out) {
            if (NOISE.matcher(l).find()) noise++;
            else System.out.println("[aapt] " + l);
        }
        // The output has already been printed above, so the error only points to aapt.cmd.
        if (rc[0] != 0) die("aapt failed (exit " + rc[0] + "); command line in " + aarDir.resolve("aapt.cmd"));
        log("aapt: linked " + apk + " in " + (System.currentTimeMillis() - t) + " ms" + (noise > 0 ? " (" + noise + " harmless framework-ext warnings hidden)" : ""));
        // Stored only after a zero exit code.
        Files.writeString(stampFile, hash);
    }

    // ------------------------------------------------- R.java

    static final Pattern RLINE = Pattern.compile("(int\\[\\]|int) (\\w+) (\\w+) (.*)");

    /**
     * Parses lines like "int attr foo 0x7f010000" or "int[] styleable Bar { 0x7f010000 }"; lines
     * that do not match are skipped.
     */
    static List<Sym> readRtxt(Path f) throws IOException {
        List<Sym> l = new ArrayList<>();
        for (String s : Files.readAllLines(f)) {
            Matcher m = RLINE.matcher(s.strip());
            if (m.matches()) l.add(new Sym(m.group(1), m.group(2), m.group(3), m.group(4).strip()));
        }
        return l;
    }

    static void writeR(List<Lib> libs) throws IOException {
        Map<String, Sym> app = new LinkedHashMap<>();
        // Keyed by "jtype type name"; LinkedHashMap keeps R.txt order, and the loop below opens a
        // new nested class each time the type changes in that order.
        for (Sym s : readRtxt(aarDir.resolve("rtxt/R.txt"))) app.put(s.jtype() + " " + s.type() + " " + s.name(), s);
        Map<String, Set<String>> perPkg = new TreeMap<>();
        // The app package gets every symbol in R.txt.
        perPkg.put(appPkg, app.keySet());
        List<String> notes = new ArrayList<>();
        for (Lib l : libs) {
            Path r = l.dir().resolve("R.txt");
            // Skipped: AARs without a package, with the app's own package, or without an R.txt.
            if (l.pkg() == null || l.pkg().equals(appPkg) || !Files.exists(r)) continue;
            // AARs that share a package share one key set, so they produce a single R.java.
            Set<String> keys = perPkg.computeIfAbsent(l.pkg(), k -> new HashSet<>());
            List<String> missing = new ArrayList<>();
            for (Sym s : readRtxt(r)) {
                String k = s.jtype() + " " + s.type() + " " + s.name();
                // Only symbols that the app's R.txt also has are kept, and their values always
                // come from the app's R.txt, so every R class uses the ids aapt assigned in this
                // link.
                if (app.containsKey(k)) keys.add(k); else missing.add(s.type() + "/" + s.name());
            }
            if (!missing.isEmpty()) notes.add(l.name() + " (" + missing.size() + "): " + (missing.size() > 8 ? missing.subList(0, 8) + "..." : missing));
        }
        // A package left with no symbols gets no R.java; any old one is deleted below.
        perPkg.values().removeIf(Set::isEmpty);
        Path out = target.resolve("generated-sources/r");
        Set<Path> written = new HashSet<>();
        int changed = 0;
        for (Map.Entry<String, Set<String>> e : perPkg.entrySet()) {
            StringBuilder b = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            String type = null;
            for (Map.Entry<String, Sym> a : app.entrySet()) {
                if (!e.getValue().contains(a.getKey())) continue;
                Sym s = a.getValue();
                if (!s.type().equals(type)) {
                    if (type != null) b.append("  }\n");
                    b.append("  public static final class ").append(type = s.type()).append(" {\n");
                }
                b.append("    public static final ").append(s.jtype()).append(' ').append(s.name()).append(" = ").append(s.value()).append(";\n");
            }
            if (type != null) b.append("  }\n");
            Path f = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            written.add(f);
            if (writeIfChanged(f, b.append("}\n").toString())) changed++;
        }
        // R.java files not written in this run are deleted, e.g. for an AAR no longer on the
        // classpath.
        if (Files.isDirectory(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.filter(p -> p.getFileName().toString().equals("R.java") && !written.contains(p)).collect(Collectors.toList())) Files.delete(p);
            }
        log("R.java: " + perPkg.size() + " packages, " + app.size() + " app symbols, " + changed + " file(s) rewritten");
        // The notes are only logged when some R.java was rewritten, so an unchanged build stays
        // quiet.
        if (changed > 0 && !notes.isEmpty()) log("  AAR R.txt symbols the app's R.txt lacks (left out): " + String.join("; ", notes));
    }

    // ------------------------------------------------- helpers

    static boolean writeIfChanged(Path f, String content) throws IOException {
        // Returns true only when the file was written; an identical file keeps its mtime.
        if (Files.exists(f) && Files.readString(f).equals(content)) return false;
        Files.createDirectories(f.getParent());
        Files.writeString(f, content);
        return true;
    }

    static List<String> run(List<String> cmd, int[] rc) throws Exception {
        // stderr is merged into stdout, and all output is read before waitFor, so the process
        // cannot stall on a full pipe. rc may be null when the exit code is not needed.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) { out = r.lines().collect(Collectors.toList()); }
        int code = p.waitFor();
        if (rc != null) rc[0] = code;
        return out;
    }

    static String which(String exe) {
        // Returns the first executable match along PATH; an empty PATH element means the current
        // dir.
        for (String d : System.getenv().getOrDefault("PATH", "").split(Pattern.quote(File.pathSeparator))) {
            Path p = Path.of(d.isEmpty() ? "." : d, exe);
            if (Files.isExecutable(p)) return p.toString();
        }
        return null;
    }

    static Path inside(Path dir, String entry) throws IOException {
        // After normalising, the target must still be under dir, so an entry such as "../x"
        // throws.
        Path t = dir.resolve(entry).normalize();
        if (!t.startsWith(dir)) throw new IOException("bad zip entry " + entry);
        return t;
    }

    static long mtime(Path p) throws IOException { return Files.getLastModifiedTime(p).toMillis(); }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parents.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void log(String s) { System.out.println("[android-prep] " + s); }
    static void warn(String s) { System.out.println("[android-prep] WARNING: " + s); }
    /**
     * Exits the JVM with status 1; callers rely on it not returning.
     */
    static void die(String s) { System.out.println("[android-prep] ERROR: " + s); System.exit(1); }
}

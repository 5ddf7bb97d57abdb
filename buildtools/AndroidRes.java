import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The part of the Android Gradle Plugin that this Maven build needs, for Debian's aapt (aapt1):
 *  1. explodes every AAR of the dependency set (list from dependency:build-classpath -DincludeTypes=aar)
 *     and copies the classes of its classes.jar and libs/*.jar into target/classes, because Maven puts
 *     no AAR on a class path (first AAR in dependency order wins on duplicate classes);
 *  2. merges the app's res/ and every library's res/ into one folder (app first, then libraries in
 *     dependency order; first definition wins), fixing what aapt1 cannot read: one definition per
 *     attr (aapt1 rejects an enum/flag attr defined twice), &lt;id&gt;, &lt;macro&gt;, fractions in &lt;dimen&gt;,
 *     forward "@id/x" references, aapt2-only tags, and references to framework resources that the
 *     framework-res.apk given with -I (API 29) does not have (folders -v30 and above are left out);
 *     data-binding layouts lose their &lt;layout&gt;/&lt;data&gt; wrapper and get AGP's view tags;
 *  3. runs aapt for the resource apk and R.txt, then writes R.java for the app package (all symbols)
 *     and for each library package (the symbols of the library's own R.txt, with the app's values);
 *  4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
 *
 * Run with the JDK's source launcher: java buildtools/AndroidRes.java key=value ...
 */
public class AndroidRes {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final Pattern API = Pattern.compile("^v(\\d+)$");
    static final Pattern FW_REF = Pattern.compile("[@?]\\*?android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Set<String> DROP = new HashSet<>(Arrays.asList("public", "public-group",
            "staging-public-group", "staging-public-group-final", "overlayable", "java-symbol",
            "add-resource", "eat-comment", "skip", "feature-flag"));

    final Map<String, String> opt = new HashMap<>();
    final Set<String> fwPublic = new HashSet<>();      // "attr/lStar", "color/system_accent1_100", ...
    final Map<String, String> macros = new HashMap<>();
    final Map<String, String> nsDecl = new TreeMap<>(); // prefix -> uri seen in values files
    int maxApi;
    boolean keepPublic; // the app's own <public> pins literal ids the code writes
    DocumentBuilder db;

    public static void main(String[] args) throws Exception {
        AndroidRes t = new AndroidRes();
        for (String a : args) {
            int i = a.indexOf('=');
            t.opt.put(a.substring(0, i), a.substring(i + 1));
        }
        t.run();
    }

    String o(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing option " + k);
        return v;
    }

    void run() throws Exception {
        long t0 = System.currentTimeMillis();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        db = f.newDocumentBuilder();
        maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
        Path work = Paths.get(o("work"));
        Path aarDir = work.resolve("aar");
        Files.createDirectories(aarDir);

        // 1. explode AARs (dependency order), classes into target/classes
        List<Path> libs = new ArrayList<>();
        String list = new String(Files.readAllBytes(Paths.get(o("aarList"))), StandardCharsets.UTF_8).trim();
        Path classes = Paths.get(o("classes"));
        Files.createDirectories(classes);
        List<Path> jars = new ArrayList<>();
        StringBuilder state = new StringBuilder();
        int n = 0;
        for (String p : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            Path aar = Paths.get(p.trim());
            String name = String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path dir = aarDir.resolve(name);
            Path stamp = dir.resolve(".exploded");
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(aar, dir, e -> !e.startsWith("jni/"), null);
                Files.write(stamp, new byte[0]);
            }
            libs.add(dir);
            state.append(aar).append(' ').append(Files.getLastModifiedTime(aar).toMillis()).append('\n');
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path j : ds) jars.add(j);
                }
        }
        Path classesStamp = classes.resolve("META-INF/aar-classes.txt");
        if (!Files.exists(classesStamp) || !new String(Files.readAllBytes(classesStamp), StandardCharsets.UTF_8).equals(state.toString())) {
            Set<String> written = new HashSet<>();
            for (Path j : jars)
                unzip(j, classes, e -> e.endsWith(".class") && !e.endsWith("module-info.class")
                        && !e.startsWith("META-INF/versions/") || e.startsWith("META-INF/") && e.endsWith(".kotlin_module"), written);
            writeIfChanged(classesStamp, state.toString());
        }

        // 2. merge resources
        loadFrameworkSymbols();
        List<Path> resDirs = new ArrayList<>();
        Path appRes = Paths.get(o("res"));
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        for (Path l : libs) if (Files.isDirectory(l.resolve("res"))) resDirs.add(l.resolve("res"));
        Path merged = work.resolve("res");
        deleteTree(merged);
        Files.createDirectories(merged);
        mergeResources(resDirs, merged);

        Path assets = work.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        List<Path> assetDirs = new ArrayList<>();
        if (opt.containsKey("assets")) assetDirs.add(Paths.get(opt.get("assets")));
        for (Path l : libs) assetDirs.add(l.resolve("assets"));
        for (Path a : assetDirs) copyTreeFirstWins(a, assets);

        // 3. aapt
        Path manifest = Paths.get(o("manifest")).toAbsolutePath();
        String appPkg = manifestPackage(manifest);
        Set<String> pkgs = new TreeSet<>();
        for (Path l : libs) {
            Path m = l.resolve("AndroidManifest.xml");
            if (Files.exists(m)) pkgs.add(manifestPackage(m));
        }
        pkgs.remove(appPkg);
        Path rOut = Paths.get(o("rOut"));
        Files.createDirectories(rOut);
        Path scratch = work.resolve("aapt-java");
        deleteTree(scratch);
        Files.createDirectories(scratch);
        Path apk = work.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(Arrays.asList(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-M", manifest.toString(), "-S", merged.toString(),
                "-A", assets.toString(), "-I", o("framework"), "-J", scratch.toString(),
                "-F", apk.toString(), "--output-text-symbols", work.toString()));
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        if (rc != 0) {
            System.err.println(out);
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(1);
        }
        boolean constant = !Boolean.parseBoolean(opt.getOrDefault("nonConstantId", "false"));
        int missing = writeRClasses(work.resolve("R.txt"), appPkg, libs, rOut, constant);

        // 4. Robolectric's build-system properties
        Path props = Paths.get(o("testConfig"));
        String text = "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPkg + "\n";
        writeIfChanged(props, text);
        System.out.println("[AndroidRes] " + libs.size() + " AARs, " + (pkgs.size() + 1) + " R packages ("
                + missing + " library symbols not in the merged resources, given 0), "
                + macros.size() + " macros, apk " + apk + " in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- resources

    void loadFrameworkSymbols() throws Exception {
        if (!Files.exists(Paths.get(o("framework"))))
            throw new IllegalStateException(o("framework") + " is missing: apt-get install aapt android-framework-res");
        Process p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", o("framework"))
                .redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) fwPublic.add(m.group(1));
            }
        }
        p.waitFor();
        if (fwPublic.isEmpty()) throw new IllegalStateException("no public symbols read from " + o("framework"));
    }

    boolean knownFw(String type, String name) {
        if (type == null) type = "attr";
        return fwPublic.contains(type + "/" + name);
    }

    /** true when every framework reference in s exists in framework-res. */
    boolean fwRefsOk(String s) {
        if (s == null || s.indexOf("android:") < 0) return true;
        Matcher m = FW_REF.matcher(s);
        while (m.find()) {
            if (s.startsWith("@*", m.start())) continue; // private reference, left as is
            String type = m.group(1);
            if (type == null && s.charAt(m.start()) == '@') continue;
            if (!knownFw(type, m.group(2))) return false;
        }
        return true;
    }

    String expandMacros(String s) {
        if (s == null || s.indexOf("@macro/") < 0) return s;
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
            Matcher m = MACRO_REF.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String v = macros.get(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v.trim()));
            }
            m.appendTail(sb);
            s = sb.toString();
        }
        return s;
    }

    static int api(String folder) {
        String[] q = folder.split("-");
        for (int i = 1; i < q.length; i++) {
            Matcher m = API.matcher(q[i]);
            if (m.matches()) return Integer.parseInt(m.group(1));
        }
        return 0;
    }

    void mergeResources(List<Path> resDirs, Path merged) throws Exception {
        // pass 1: macros (aapt2-only); first definition wins
        for (Path res : resDirs)
            for (Path folder : folders(res))
                if (folder.getFileName().toString().startsWith("values"))
                    for (Path x : xmlFiles(folder)) {
                        Element root = parse(x);
                        if (root == null) continue;
                        for (Element e : children(root))
                            if (e.getTagName().equals("macro")) macros.putIfAbsent(e.getAttribute("name"), e.getTextContent());
                    }
        // pass 2
        Map<String, LinkedHashMap<String, Element>> values = new TreeMap<>(); // folder -> key -> element
        LinkedHashMap<String, Element> attrs = new LinkedHashMap<>();          // attr name -> definition
        Set<String> ids = new LinkedHashSet<>();
        Document out = db.newDocument();
        for (Path res : resDirs) {
            for (Path folder : folders(res)) {
                String fn = folder.getFileName().toString();
                if (api(fn) > maxApi) continue; // refers to framework resources aapt's -I does not have
                if (fn.startsWith("values")) {
                    LinkedHashMap<String, Element> map = values.computeIfAbsent(fn, k -> new LinkedHashMap<>());
                    keepPublic = res.equals(Paths.get(o("res")));
                    for (Path x : xmlFiles(folder)) {
                        Element root = parse(x);
                        if (root == null) continue;
                        NamedNodeMap ra = root.getAttributes();
                        for (int i = 0; i < ra.getLength(); i++) {
                            Attr a = (Attr) ra.item(i);
                            if ("xmlns".equals(a.getPrefix())) nsDecl.putIfAbsent(a.getLocalName(), a.getValue());
                        }
                        for (Element e : children(root)) mergeValue((Element) out.importNode(e, true), map, attrs, ids);
                    }
                } else {
                    Path target = merged.resolve(fn);
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(folder)) {
                        for (Path file : ds) {
                            Path t = target.resolve(file.getFileName().toString());
                            if (Files.exists(t) || Files.isDirectory(file)) continue; // first wins
                            Files.createDirectories(target);
                            if (file.toString().endsWith(".xml") && fn.startsWith("layout") && isDataBindingLayout(file))
                                stripDataBinding(file, t, fn, ids);
                            else if (file.toString().endsWith(".xml")) fixXmlFile(file, t, ids);
                            else Files.copy(file, t);
                        }
                    }
                }
            }
        }
        // write values
        for (Map.Entry<String, LinkedHashMap<String, Element>> v : values.entrySet()) {
            Document d = db.newDocument();
            Element root = d.createElement("resources");
            for (Map.Entry<String, String> ns : nsDecl.entrySet())
                root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + ns.getKey(), ns.getValue());
            d.appendChild(root);
            if (v.getKey().equals("values")) {
                for (Element a : attrs.values()) root.appendChild(d.importNode(a, true));
                for (String id : ids) {
                    Element e = d.createElement("item");
                    e.setAttribute("type", "id");
                    e.setAttribute("name", id);
                    root.appendChild(e);
                }
            }
            for (Element e : v.getValue().values()) root.appendChild(d.importNode(e, true));
            Path dir = merged.resolve(v.getKey());
            Files.createDirectories(dir);
            write(d, dir.resolve("values.xml"));
        }
    }

    void mergeValue(Element e, Map<String, Element> map, Map<String, Element> attrs, Set<String> ids) {
        String tag = e.getTagName();
        String name = e.getAttribute("name");
        if (tag.equals("public") && keepPublic) { map.putIfAbsent("public/" + e.getAttribute("type") + "/" + name, e); return; }
        if (DROP.contains(tag) || tag.equals("macro")) return;
        if (tag.equals("id") || tag.equals("item") && "id".equals(e.getAttribute("type"))) {
            ids.add(name);
            return;
        }
        if (tag.equals("attr")) {
            defineAttr(e, attrs);
            return;
        }
        expandMacrosIn(e);
        if (tag.equals("declare-styleable")) {
            Element have = map.get("styleable/" + name);
            Set<String> seen = new HashSet<>();
            if (have != null) for (Element c : children(have)) seen.add(c.getAttribute("name"));
            Element target = have != null ? have : e;
            for (Element c : children(e)) {
                String an = c.getAttribute("name");
                if (c.getParentNode() == e && have == null) e.removeChild(c);
                if (!c.getTagName().equals("attr")) continue;
                if (an.startsWith("android:") ? !knownFw("attr", an.substring(8)) : false) continue;
                if (!an.startsWith("android:")) defineAttr(c, attrs);
                if (seen.add(an)) {
                    Element ref = e.getOwnerDocument().createElement("attr");
                    ref.setAttribute("name", an);
                    target.appendChild(ref);
                }
            }
            if (have == null) map.put("styleable/" + name, e);
            return;
        }
        if (tag.equals("style")) {
            if (!fwRefsOk(e.getAttribute("parent"))) return;
            for (Element item : children(e)) {
                String in = item.getAttribute("name");
                if (in.startsWith("android:") && !knownFw("attr", in.substring(8)) || !fwRefsOk(item.getTextContent()))
                    e.removeChild(item);
            }
        } else if (!fwRefsOk(e.getTextContent())) {
            return;
        }
        if (tag.equals("dimen") && e.getTextContent().trim().matches("-?[0-9.]+%p?")) {
            // aapt2 takes a fraction in <dimen>; aapt1 wants it spelled as an item of format fraction
            Element f = e.getOwnerDocument().createElement("item");
            f.setAttribute("name", name);
            f.setAttribute("type", "dimen");
            f.setAttribute("format", "fraction");
            f.setTextContent(e.getTextContent().trim());
            e = f;
            tag = "item";
        }
        String type = tag.equals("item") ? e.getAttribute("type")
                : tag.endsWith("-array") ? "array" : tag;
        map.putIfAbsent(type + "/" + name, e);
    }

    /** One definition per attr name: the first one that has a format wins. */
    void defineAttr(Element e, Map<String, Element> attrs) {
        String name = e.getAttribute("name");
        if (name.startsWith("android:")) return;
        boolean full = e.hasAttribute("format") || !children(e).isEmpty();
        Element have = attrs.get(name);
        if (have == null || full && !have.hasAttribute("format") && children(have).isEmpty()) {
            Element copy = (Element) e.cloneNode(true);
            for (Node c = copy.getFirstChild(); c != null; ) {
                Node next = c.getNextSibling();
                if (c.getNodeType() == Node.COMMENT_NODE) copy.removeChild(c);
                c = next;
            }
            attrs.put(name, copy);
        }
    }

    void expandMacrosIn(Node n) {
        if (n.getNodeType() == Node.TEXT_NODE) {
            String v = n.getNodeValue();
            String x = expandMacros(v);
            if (!x.equals(v)) n.setNodeValue(x);
        }
        if (n instanceof Element) {
            NamedNodeMap at = n.getAttributes();
            for (int i = 0; i < at.getLength(); i++) {
                Attr a = (Attr) at.item(i);
                a.setValue(expandMacros(a.getValue()));
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) expandMacrosIn(c);
    }

    /** layouts, drawables, colors ...: drop attributes aapt1's framework does not know, expand macros. */
    void fixXmlFile(Path in, Path out, Set<String> ids) throws Exception {
        String s = new String(Files.readAllBytes(in), StandardCharsets.UTF_8);
        // aapt1 wants "@+id/x" before any "@id/x" in a file; aapt2 does not: declare them all up front
        Matcher idm = NEW_ID.matcher(s);
        while (idm.find()) ids.add(idm.group(1));
        boolean suspicious = s.contains("@macro/");
        if (!suspicious) {
            Matcher m = Pattern.compile("android:([A-Za-z0-9_]+)=").matcher(s);
            while (m.find() && !suspicious) suspicious = !knownFw("attr", m.group(1));
            if (!suspicious) suspicious = !fwRefsOk(s.replaceAll("android:[A-Za-z0-9_]+=", "="));
        }
        if (!suspicious) {
            Files.copy(in, out);
            return;
        }
        Document d = db.parse(in.toFile());
        fixNode(d.getDocumentElement());
        write(d, out);
    }

    void fixNode(Element e) {
        NamedNodeMap at = e.getAttributes();
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) at.item(i);
            String v = expandMacros(a.getValue());
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !knownFw("attr", a.getLocalName()) || !fwRefsOk(v))
                e.removeAttributeNode(a);
            else if (!v.equals(a.getValue())) a.setValue(v);
        }
        for (Element c : children(e)) fixNode(c);
    }



    // ---------------------------------------------------------------- data-binding layouts

    static boolean isDataBindingLayout(Path f) throws IOException {
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        return Pattern.compile("<layout[\\s>]").matcher(s).find();
    }

    /**
     * What AGP's data-binding layout processor does before aapt sees a layout: the &lt;layout&gt; wrapper and
     * its &lt;data&gt; go, the root view gets android:tag="layout/NAME_0", every other view with a binding
     * expression gets android:tag="binding_N" (N = 1, 2, ... in document order) and loses its @{...} attributes.
     * The generated (or hand-written) *BindingImpl classes rely on these tags.
     */
    void stripDataBinding(Path in, Path out, String folder, Set<String> ids) throws Exception {
        Document d = db.parse(in.toFile());
        Element layout = d.getDocumentElement();
        Element root = null;
        for (Element c : children(layout)) if (!c.getTagName().equals("data")) root = c;
        if (root == null) throw new IllegalStateException("no view in " + in);
        Document nd = db.newDocument();
        Element nr = (Element) nd.importNode(root, true);
        nd.appendChild(nr);
        NamedNodeMap la = layout.getAttributes();
        for (int i = 0; i < la.getLength(); i++) {
            Attr a = (Attr) la.item(i);
            if ("xmlns".equals(a.getPrefix()) && !nr.hasAttribute(a.getName()))
                nr.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
        }
        String name = in.getFileName().toString().replaceAll("\\.xml$", "");
        int[] next = {1};
        tagBindings(nr, true, folder + "/" + name + "_0", next);
        Path tmp = out.resolveSibling(out.getFileName() + ".db");
        write(nd, tmp);
        fixXmlFile(tmp, out, ids);
        Files.delete(tmp);
    }

    static void tagBindings(Element e, boolean isRoot, String rootTag, int[] next) {
        boolean bound = false;
        NamedNodeMap at = e.getAttributes();
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) at.item(i);
            String v = a.getValue().trim();
            if (v.startsWith("@{") || v.startsWith("@={")) {
                e.removeAttributeNode(a);
                bound = true;
            }
        }
        if (isRoot) e.setAttributeNS(ANDROID_NS, "android:tag", rootTag);
        else if (bound) e.setAttributeNS(ANDROID_NS, "android:tag", "binding_" + next[0]++);
        for (Element c : children(e)) tagBindings(c, false, rootTag, next);
    }

    // ---------------------------------------------------------------- R classes

    /** cls -> name -> value ("0x7f010000" or int[] as a list) */
    static Map<String, LinkedHashMap<String, Object>> readRTxt(Path f) throws IOException {
        Map<String, LinkedHashMap<String, Object>> m = new TreeMap<>();
        if (!Files.exists(f)) return m;
        for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+", 4);
            if (p.length < 4) continue;
            Object v;
            if (p[0].equals("int[]")) {
                List<Integer> ids = new ArrayList<>();
                String body = p[3].replace("{", "").replace("}", "").trim();
                if (!body.isEmpty()) for (String x : body.split(",")) ids.add(Integer.decode(x.trim()));
                v = ids;
            } else {
                v = Integer.decode(p[3].trim());
            }
            m.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], v);
        }
        return m;
    }

    /**
     * R.java for the app (every symbol of aapt's R.txt) and for each library package (the symbols of
     * that library's own R.txt, with the app's values), the way AGP does for a non-namespaced app.
     * Styleables also get the framework attrs (android:lStar ...) that a library declares but aapt1's
     * older framework-res does not know; indexes are recomputed so all packages agree.
     */
    int writeRClasses(Path appRTxt, String appPkg, List<Path> libs, Path rOut, boolean constant) throws IOException {
        Map<String, LinkedHashMap<String, Object>> app = readRTxt(appRTxt);
        LinkedHashMap<String, Object> styleable = app.computeIfAbsent("styleable", k -> new LinkedHashMap<>());
        Map<String, Map<String, LinkedHashMap<String, Object>>> libSyms = new TreeMap<>(); // pkg -> cls -> names
        // entry name -> attr id, for every styleable index entry
        Map<String, Integer> entryAttr = new HashMap<>();
        for (Map.Entry<String, Object> e : styleable.entrySet()) {
            if (e.getValue() instanceof Integer) {
                String entry = e.getKey();
                int us = entry.lastIndexOf('_');
                // find the owning array: the longest prefix that is an array
                for (int i = entry.indexOf('_'); i > 0; i = entry.indexOf('_', i + 1)) {
                    Object arr = styleable.get(entry.substring(0, i));
                    if (arr instanceof List) {
                        List<?> ids = (List<?>) arr;
                        int idx = (Integer) e.getValue();
                        if (idx < ids.size()) entryAttr.put(entry, (Integer) ids.get(idx));
                    }
                }
            }
        }
        boolean changed = false;
        for (Path l : libs) {
            Path m = l.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            String pkg = manifestPackage(m);
            Map<String, LinkedHashMap<String, Object>> lr = readRTxt(l.resolve("R.txt"));
            Map<String, LinkedHashMap<String, Object>> into = libSyms.computeIfAbsent(pkg, k -> new TreeMap<>());
            if (!Files.exists(l.resolve("R.txt"))) into.putAll(app); // no R.txt: give it everything
            for (Map.Entry<String, LinkedHashMap<String, Object>> c : lr.entrySet())
                into.computeIfAbsent(c.getKey(), k -> new LinkedHashMap<>()).putAll(c.getValue());
            // framework attrs in the library's styleables that the merged styleable lacks
            LinkedHashMap<String, Object> ls = lr.get("styleable");
            if (ls == null) continue;
            for (Map.Entry<String, Object> e : ls.entrySet()) {
                if (!(e.getValue() instanceof Integer) || styleable.containsKey(e.getKey())) continue;
                for (Map.Entry<String, Object> a : ls.entrySet()) {
                    if (!(a.getValue() instanceof List) || !e.getKey().startsWith(a.getKey() + "_")) continue;
                    List<?> ids = (List<?>) a.getValue();
                    int idx = (Integer) e.getValue();
                    Object mergedArr = styleable.get(a.getKey());
                    if (idx < ids.size() && (Integer) ids.get(idx) != 0 && ((Integer) ids.get(idx) >>> 24) == 0x01
                            && mergedArr instanceof List) {
                        entryAttr.put(e.getKey(), (Integer) ids.get(idx));
                        @SuppressWarnings("unchecked") List<Integer> ma = (List<Integer>) mergedArr;
                        if (!ma.contains(ids.get(idx))) ma.add((Integer) ids.get(idx));
                        changed = true;
                    }
                }
            }
        }
        if (changed) { // re-sort arrays, recompute every index
            for (Map.Entry<String, Object> e : styleable.entrySet())
                if (e.getValue() instanceof List) {
                    @SuppressWarnings("unchecked") List<Integer> ids = (List<Integer>) e.getValue();
                    ids.sort((x, y) -> Integer.compareUnsigned(x, y));
                }
            for (Map.Entry<String, Integer> ea : entryAttr.entrySet()) {
                String entry = ea.getKey();
                for (int i = entry.indexOf('_'); i > 0; i = entry.indexOf('_', i + 1)) {
                    Object arr = styleable.get(entry.substring(0, i));
                    if (arr instanceof List && ((List<?>) arr).contains(ea.getValue()))
                        styleable.put(entry, ((List<?>) arr).indexOf(ea.getValue()));
                }
            }
        }
        writeR(rOut, appPkg, app, app, constant);
        // packages of the project's own SDK folders that import their own R (com.netease.mint.platform.R, ...)
        // their files also name R's classes under other names (R.Id, R.Layout, R.Drawable2 ...): rAliases=Id:id,...
        Map<String, LinkedHashMap<String, Object>> aliased = new TreeMap<>(app);
        for (String al : opt.getOrDefault("rAliases", "").split(","))
            if (al.contains(":") && app.containsKey(al.split(":")[1])) aliased.put(al.split(":")[0], app.get(al.split(":")[1]));
        for (String extra : opt.getOrDefault("extraPackages", "").split(","))
            if (!extra.isEmpty() && !libSyms.containsKey(extra)) writeR(rOut, extra, aliased, aliased, constant);
        int missing = 0;
        for (Map.Entry<String, Map<String, LinkedHashMap<String, Object>>> e : libSyms.entrySet()) {
            if (e.getKey().equals(appPkg)) continue;
            missing += writeR(rOut, e.getKey(), e.getValue(), app, constant);
        }
        return missing;
    }

    static int writeR(Path rOut, String pkg, Map<String, ? extends Map<String, Object>> names,
                      Map<String, LinkedHashMap<String, Object>> values, boolean constant) throws IOException {
        int missing = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("/* Generated by buildtools/AndroidRes.java from aapt's R.txt. Do not edit. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        String mod = constant ? "public static final " : "public static ";
        for (Map.Entry<String, ? extends Map<String, Object>> c : names.entrySet()) {
            sb.append("\n    public static final class ").append(c.getKey()).append(" {\n        private ")
              .append(c.getKey()).append("() {}\n");
            Map<String, Object> vals = values.getOrDefault(c.getKey(), new LinkedHashMap<>());
            for (Map.Entry<String, Object> s : c.getValue().entrySet()) {
                Object v = vals.get(s.getKey());
                if (v == null) { missing++; v = s.getValue() instanceof List ? new ArrayList<Integer>() : (Object) 0; }
                if (v instanceof List) {
                    sb.append("        public static final int[] ").append(s.getKey()).append(" = {");
                    StringBuilder arr = new StringBuilder();
                    for (Object x : (List<?>) v) arr.append(arr.length() == 0 ? " " : ", ").append(String.format("0x%08x", (Integer) x));
                    sb.append(arr).append(" };\n");
                } else {
                    sb.append("        ").append(mod).append("int ").append(s.getKey()).append(" = ")
                      .append(c.getKey().equals("styleable") ? String.valueOf(v) : String.format("0x%08x", (Integer) v)).append(";\n");
                }
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        writeIfChanged(rOut.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.toString());
        return missing;
    }

    // ---------------------------------------------------------------- helpers

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c.getNodeType() == Node.ELEMENT_NODE) l.add((Element) c);
        return l;
    }

    static List<Path> folders(Path res) throws IOException {
        List<Path> l = new ArrayList<>();
        if (!Files.isDirectory(res)) return l;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path p : ds) if (Files.isDirectory(p)) l.add(p);
        }
        Collections.sort(l);
        return l;
    }

    static List<Path> xmlFiles(Path folder) throws IOException {
        List<Path> l = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(folder, "*.xml")) {
            for (Path p : ds) l.add(p);
        }
        Collections.sort(l);
        return l;
    }

    Element parse(Path x) {
        try {
            return db.parse(x.toFile()).getDocumentElement();
        } catch (Exception ex) {
            System.err.println("[AndroidRes] skipping unreadable " + x + ": " + ex.getMessage());
            return null;
        }
    }

    static void write(Document d, Path out) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream os = Files.newOutputStream(out)) {
            t.transform(new DOMSource(d), new StreamResult(os));
        }
    }

    static String manifestPackage(Path m) throws IOException {
        String s = new String(Files.readAllBytes(m), StandardCharsets.UTF_8);
        Matcher x = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(s);
        if (!x.find()) throw new IllegalStateException("no package in " + m);
        return x.group(1);
    }

    interface Filter { boolean take(String entry); }

    /** written == null: take every entry; else the first jar to write an entry wins within this run */
    static void unzip(Path zip, Path dest, Filter f, Set<String> written) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.take(e.getName())) continue;
                Path t = dest.resolve(e.getName()).normalize();
                if (!t.toAbsolutePath().normalize().startsWith(dest.toAbsolutePath().normalize())) continue;
                if (written != null && !written.add(e.getName())) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** unchanged files keep their time stamp, so javac / kotlinc see no change */
    static void writeIfChanged(Path f, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (Files.exists(f) && Arrays.equals(Files.readAllBytes(f), b)) return;
        Files.createDirectories(f.getParent());
        Files.write(f, b);
    }

    static void copyTreeFirstWins(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (!Files.exists(t)) Files.copy(p, t);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(p)) {
            List<Path> l = new ArrayList<>();
            s.forEach(l::add);
            Collections.reverse(l);
            for (Path x : l) Files.delete(x);
        }
    }
}

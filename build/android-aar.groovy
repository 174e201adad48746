// Runs inside Maven (gmavenplus-plugin, phase generate-sources) with `project`, `session`, `log` bound.
// 1. Every resolved artifact of type "aar" is unpacked to target/aars/...; its classes.jar replaces the
//    .aar as the artifact's file and the artifact is marked "added to class path" (so javac, kotlinc and
//    surefire see it); its libs/*.jar are added as extra artifacts of the same scope.
//    AAR res/ is sanitized once at unpack time for aapt v1 (see sanitizeForAapt1) and -vNN folders with
//    NN > android.aapt.maxApi (29) are not unpacked.
// 2. aapt (v1, Debian) links src/main/res + every non-test AAR's res/ against framework-res.apk (API 29),
//    writing a resource apk (-F) for Robolectric and R.txt.
// 3. R.java is written from R.txt: full R for the app package, thin subclass-R for every AAR package
//    that has resources (package from the AAR's AndroidManifest.xml), except android.r.exclude.
// 4. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
import java.util.zip.ZipFile
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.Artifact
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def p = project.properties
File basedir = project.basedir
File target = new File(project.build.directory)
String appPackage = p['android.package']
String aapt = p['android.aapt'] ?: 'aapt'
String framework = p['android.framework'] ?: '/usr/share/android-framework-res/framework-res.apk'
int maxApi = (p['android.aapt.maxApi'] ?: '29') as int
Set<String> excludedR = ((p['android.r.exclude'] ?: '').split(/[,\s]+/).findAll { it }) as Set
File manifest = new File(basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(basedir, 'src/main/res')
File appAssets = new File(basedir, 'src/main/assets')
File genDir = new File(target, 'generated-sources/r')
File apk = new File(target, 'robolectric/resources.ap_')

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

// Public attrs of the framework aapt links against (API 29); cached in target/.
File fwAttrsFile = new File(target, 'aapt-framework-attrs.txt')
if (!fwAttrsFile.exists()) {
    def pr = new ProcessBuilder(aapt, 'dump', 'resources', framework).redirectErrorStream(true).start()
    def names = new TreeSet<String>()
    pr.inputStream.eachLine { l -> def m = l =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+):/; if (m.find()) names << m.group(1) }
    if (pr.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump resources ${framework} failed")
    target.mkdirs()
    fwAttrsFile.text = names.join('\n') + '\n'
}
FRAMEWORK_ATTRS = fwAttrsFile.readLines() as Set

// aapt v1 does not understand some things that aapt2-built AARs contain; rewrite them in place.
SANITIZER_VERSION = 'v4'
def sanitizeForAapt1(File resDir) {
    Map<String, Set<String>> removed = [:]   // styleable -> framework attrs newer than aapt's framework
    List<File> xmls = []
    resDir.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmls << it }
    // <macro name="n">value</macro> (aapt2 only): inline every @macro/n reference, then drop the macros
    Map<String, String> macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        (f.text =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
    }
    xmls.each { f ->
        String t = f.text
        String o = t
        if (macros) t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
            // <id name="x"/>  ->  <item type="id" name="x"/>
            t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            // <dimen name="x">30%</dimen> -> <item name="x" type="dimen">30%</item> (aapt v1: "Fraction types not allowed")
            t = t.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
            // <attr name="android:lStar"/> (API 31) inside <declare-styleable>: aapt v1 "unable to find attribute";
            // drop it here and put it back into R later (see 'put back framework attrs' below)
            t = t.replaceAll(/(?s)<declare-styleable\s+name="([^"]+)"\s*>.*?<\/declare-styleable>/) { String block, String styleable ->
                block.replaceAll(/\s*<attr\s+name="android:(\w+)"[^>]*?\/>/) { String a, String attr ->
                    if (FRAMEWORK_ATTRS.contains(attr)) return a
                    removed.computeIfAbsent(styleable.replace('.', '_')) { new TreeSet<String>() } << attr
                    ''
                }
            }
            // format="..." on a framework attr inside declare-styleable: "Attribute android:x has already been defined"
            t = t.replaceAll(/<attr\b[^>]*\bname="android:[^"]*"[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
        }
        else {
            // aapt2 allows forward references to ids that a later @+id creates; aapt v1 does not
            t = t.replace('"@id/', '"@+id/')
        }
        if (t != o) f.text = t
    }
    new File(resDir.parentFile, 'removed-framework-attrs.txt').text =
            removed.collect { k, v -> "${k} ${v.join(' ')}" }.join('\n')
}

// res/<type>-...-vNN/ folders with NN > maxApi are left out (aapt's framework is API maxApi)
def tooNew = { String folder ->
    def m = folder =~ /-v(\d+)$/
    m.find() && (m.group(1) as int) > maxApi
}

List<File> resDirs = []
List<File> aarManifests = []   // non-test AARs' manifests, merged into the app's
List<File> libRTxts = []          // each AAR's R.txt: symbols its code may read
List<File> removedAttrFiles = []
Set<String> rPackages = new LinkedHashSet<>()
List<Artifact> extra = []
int aarCount = 0
for (a in new ArrayList(project.artifacts)) {
    if (a.type != 'aar' || a.file == null || !a.file.name.endsWith('.aar')) continue
    aarCount++
    File dir = new File(target, "aars/${a.groupId}/${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != SANITIZER_VERSION || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                def parts = e.name.split('/')
                if (parts[0] == 'res' && parts.length > 2 && tooNew(parts[1])) return
                File out = new File(dir, e.name)
                out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
            }
        }
        File resDir = new File(dir, 'res')
        if (resDir.isDirectory()) sanitizeForAapt1(resDir)
        stamp.text = SANITIZER_VERSION
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = jarHandler
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jar ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '__' + jar.name.replace('.jar', ''), a.version,
                a.scope, 'jar', null, jarHandler)
        x.file = jar
        extra << x
    }
    if (a.scope == 'test') continue
    File res = new File(dir, 'res')
    boolean hasRes = res.isDirectory() && res.listFiles().length > 0
    if (hasRes) resDirs << res
    if (new File(dir, 'R.txt').exists()) libRTxts << new File(dir, 'R.txt')
    if (new File(dir, 'removed-framework-attrs.txt').exists()) removedAttrFiles << new File(dir, 'removed-framework-attrs.txt')
    File m = new File(dir, 'AndroidManifest.xml')
    if (m.exists()) aarManifests << m
    File rtxt = new File(dir, 'R.txt')
    boolean hasR = hasRes || (rtxt.exists() && rtxt.length() > 0)
    if (m.exists() && hasR) {
        String pkg = new XmlSlurper().parse(m).@package.text()
        if (pkg && pkg != appPackage && !excludedR.contains(pkg)) rPackages << pkg
    }
}
project.artifacts.addAll(extra)
// a later, wider resolution (Surefire's test scope) builds a new artifact set without these: hand them on
project.properties['maven.test.additionalClasspath'] = extra.collect { it.file.path }.join(',')
log.info("android-aar: ${aarCount} AARs, ${extra.size()} libs/*.jar, ${resDirs.size()} res dirs, ${rPackages.size()} R packages")

// ---- manifest merging, as Android's build does: each AAR's <application> children and <uses-permission>
// go into target/merged/AndroidManifest.xml (same-named components merge their children), which aapt and
// Robolectric read. ${applicationId} is the app package; relative names resolve against the library
// package; tools:* and android: attributes newer than aapt's framework are dropped.
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
String ANDROID_NS = 'http://schemas.android.com/apk/res/android'
String TOOLS_NS = 'http://schemas.android.com/tools'
def appDoc = dbf.newDocumentBuilder().parse(manifest)
def appRoot = appDoc.documentElement
def appApplication = appRoot.getElementsByTagName('application').item(0)
def keyOf = { org.w3c.dom.Element e -> e.tagName + '|' + e.getAttributeNS(ANDROID_NS, 'name') }
def childElements = { org.w3c.dom.Node n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it instanceof org.w3c.dom.Element } }
def clean
clean = { org.w3c.dom.Element e, String libPkg ->
    (0..<e.attributes.length).collect { e.attributes.item(it) }.each { a ->
        if (a.namespaceURI == TOOLS_NS || (a.namespaceURI == ANDROID_NS && !FRAMEWORK_ATTRS.contains(a.localName))) e.removeAttributeNode(a)
        else {
            String v = a.value.replace('${applicationId}', appPackage)
            if (a.namespaceURI == ANDROID_NS && a.localName == 'name' && v.startsWith('.') && libPkg) v = libPkg + v
            a.value = v
        }
    }
    childElements(e).each { clean(it, libPkg) }
}
def mergeInto
mergeInto = { org.w3c.dom.Element parent, org.w3c.dom.Element child ->
    def same = childElements(parent).find { keyOf(it) == keyOf(child) && child.getAttributeNS(ANDROID_NS, 'name') }
    if (same == null) parent.appendChild(appDoc.importNode(child, true))
    else childElements(child).each { mergeInto(same, it) }
}
aarManifests.each { File m ->
    def lib = dbf.newDocumentBuilder().parse(m).documentElement
    String libPkg = lib.getAttribute('package')
    clean(lib, libPkg)
    childElements(lib).each { org.w3c.dom.Element e ->
        if (e.tagName == 'uses-permission') mergeInto(appRoot, e)
        else if (e.tagName == 'application') childElements(e).each { mergeInto(appApplication, it) }
    }
}
File merged = new File(target, 'merged/AndroidManifest.xml')
merged.parentFile.mkdirs()
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
tf.transform(new javax.xml.transform.dom.DOMSource(appDoc), new javax.xml.transform.stream.StreamResult(merged))
manifest = merged

// ---- aapt: resource apk for Robolectric (-F) and R.txt (values for every R class)
File scratch = new File(target, 'aapt-out')
scratch.deleteDir()
scratch.mkdirs()
apk.parentFile.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path, '-I', framework, '-F', apk.path,
                    '-J', scratch.path, '--output-text-symbols', scratch.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
new File(target, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
int rc = proc.waitFor()
if (output.trim()) log.info(output.readLines().take(200).join('\n'))
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc}); command in ${target}/aapt-command.txt")

// ---- R classes. aapt's own R.java is 2.8 MB with javadoc, times 60+ packages (--extra-packages) = 180 MB of
// source, so they are written here from R.txt instead: the app's R holds every symbol (constants, like aapt's),
// and each library package gets an R whose nested classes just extend the app's (static fields are inherited,
// so androidx.core.R$styleable.X resolves to com.example.app.R$styleable.X, for javac and for the JVM).
Map<String, Map<String, List>> table = new TreeMap<>()   // type -> name -> [javaType, value]
Map<String, List<String>> styleableEntries = [:]         // styleable array -> its index entries
String currentArray = null
new File(scratch, 'R.txt').eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (!m.matches()) return
    String jt = m.group(1), type = m.group(2), name = m.group(3), value = m.group(4).trim()
    table.computeIfAbsent(type) { new TreeMap<>() }[name] = [jt, value]
    if (type == 'styleable') {
        if (jt == 'int[]') { currentArray = name; styleableEntries[name] = [] }
        else if (currentArray && name.startsWith(currentArray + '_')) styleableEntries[currentArray] << name
    }
}
// put back framework attrs that were dropped from declare-styleables (ids from android-all's android.R$attr)
def removedByStyleable = [:].withDefault { new TreeSet<String>() }
removedAttrFiles.each { f -> f.eachLine { l -> def w = l.trim().split(/\s+/); if (w.length > 1) removedByStyleable[w[0]].addAll(w[1..-1]) } }
if (removedByStyleable) {
    File androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
    if (androidAll == null) throw new IllegalStateException('org.robolectric:android-all is needed to look up android.R.attr ids')
    def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    def rAttr = loader.loadClass('android.R$attr')
    removedByStyleable.each { String styleable, Set<String> attrs ->
        def arr = table['styleable']?.get(styleable)
        if (arr == null) return
        List<Integer> ids = arr[1].replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { Integer.decode(it) }
        Map<String, Integer> idOf = [:]
        styleableEntries[styleable].each { e -> idOf[e] = ids[table['styleable'][e][1] as int] }
        attrs.each { attr -> int id = rAttr.getField(attr).getInt(null); ids << id; idOf["${styleable}_android_${attr}".toString()] = id }
        ids = ids.unique().sort { (it as long) & 0xffffffffL }
        table['styleable'][styleable] = ['int[]', '{ ' + ids.collect { String.format('0x%08x', it) }.join(', ') + ' }']
        idOf.each { e, id -> table['styleable'][e] = ['int', String.valueOf(ids.indexOf(id))] }
        log.info("android-aar: styleable ${styleable}: added framework attrs ${attrs} for R (not in aapt's framework)")
    }
}
// symbols some library's R.txt lists but the merged table lacks (e.g. only in a dropped -v30+ folder): 0 / empty
int missing = 0
libRTxts.each { f -> f.eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (!m.matches()) return
    def byName = table.computeIfAbsent(m.group(2)) { new TreeMap<>() }
    if (!byName.containsKey(m.group(3))) { byName[m.group(3)] = [m.group(1), m.group(1) == 'int' ? '0' : '{ }']; missing++ }
} }
if (missing) log.info("android-aar: ${missing} symbols named in AAR R.txt files but not linked (given 0)")

// ---- ids pinned in res/values/public.xml keep their values (the code holds some of them as numbers)
File publicXml = new File(appRes, 'values/public.xml')
if (publicXml.exists()) {
    new XmlSlurper().parse(publicXml).public.each { pin ->
        String type = pin.@type.text(), name = pin.@name.text().replace('.', '_')
        String have = table[type]?.get(name)?.get(1)
        if (have == null || Integer.decode(have) != Integer.decode(pin.@id.text()))
            throw new IllegalStateException("aapt gave ${type}/${name} ${have}, public.xml pins ${pin.@id}")
        log.info("android-aar: pinned ${type}/${name} = ${have}")
    }
}

genDir.deleteDir()
def writeR = { String pkg, String text ->
    File f = new File(genDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = "/* generated by build/android-aar.groovy from aapt's R.txt */\npackage ${pkg};\n\n" + text
}
StringBuilder app = new StringBuilder('public final class R {\n    private R() {}\n')
table.each { type, syms ->
    app << "    public static class ${type} {\n        protected ${type}() {}\n"
    syms.each { name, v -> app << "        public static final ${v[0]} ${name} = ${v[1].replace('{', '{ ').replace('}', ' }')};\n" }
    app << '    }\n'
}
app << '}\n'
writeR(appPackage, app.toString())
rPackages.each { pkg ->
    StringBuilder lib = new StringBuilder('public final class R {\n    private R() {}\n')
    table.keySet().each { type -> lib << "    public static final class ${type} extends ${appPackage}.R.${type} { private ${type}() {} }\n" }
    writeR(pkg, lib << '}\n' as String)
}
project.addCompileSourceRoot(genDir.path)

// ---- Robolectric binary-resources config
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPackage
if (appAssets.isDirectory()) props['android_merged_assets'] = appAssets.absolutePath
cfg.withWriter { props.store(it, 'generated by build/android-aar.groovy') }

// ---- stubs/ (replacements of outside code that isn't served) is a source root of the app
if (new File(basedir, 'stubs').isDirectory()) project.addCompileSourceRoot(new File(basedir, 'stubs').path)

// ---- files still out of the build (pom property app.exclude, paths under src/main/java):
// the rest of src/main/java is copied to target/included-src, which takes its place as a source root
List<String> excluded = (p['app.exclude'] ?: '').readLines().collect { it.replaceAll(/<!--.*?-->|#.*/, '').trim() }.findAll { it }
if (excluded) {
    File src = new File(basedir, 'src/main/java')
    File included = new File(target, 'included-src')
    included.deleteDir()
    Set<String> out = excluded as Set
    src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        String rel = src.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (out.contains(rel)) return
        File copy = new File(included, rel)
        copy.parentFile.mkdirs()
        copy.bytes = f.bytes
    }
    project.compileSourceRoots.remove(src.path)
    project.addCompileSourceRoot(included.path)
    log.info("android-aar: ${out.size()} files of src/main/java left out of the build (app.exclude)")
}

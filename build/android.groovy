// Runs at `initialize`: puts every AAR's classes on the class path, runs aapt for R and the resources APK,
// writes the per-AAR R classes, relinks the parcelize compiler plugin, applies the exclusion list and writes
// Robolectric's test_config.properties. See README.md.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry
import groovyjarjarasm.asm.ClassReader
import groovyjarjarasm.asm.ClassWriter
import groovyjarjarasm.asm.commons.ClassRemapper
import groovyjarjarasm.asm.commons.Remapper

def base = project.basedir
def target = new File(project.build.directory)
def log = { String s -> println "[android] " + s }
def aarsDir = new File(target, 'aars')

// ---- 1. AARs -> classes.jar on the class path
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def aars = []
project.artifacts.findAll { it.type == 'aar' && it.file?.name?.endsWith('.aar') }.each { a ->
    def dir = new File(aarsDir, "${a.groupId}/${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.isDirectory()) return
                def n = e.name
                if (n == 'classes.jar' || n == 'R.txt' || n == 'AndroidManifest.xml' || n.startsWith('res/') || n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    def out = new File(dir, n); out.parentFile.mkdirs()
                    out.bytes = zip.getInputStream(e).bytes
                }
            }
        }
        rewriteRes(new File(dir, 'res'), "${a.artifactId}-${a.version}", log)
        if (!new File(dir, 'classes.jar').exists()) new ZipOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
        new File(dir, '.done').text = ''
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    aars << dir
}
log "AARs on the class path: ${aars.size()}"

def rewriteRes(File res, String name, log) {
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8'); def o = t
        def folder = f.parentFile.name
        if (folder.startsWith('values')) {
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<id name="([^"]+)">\s*<\/id>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/(<attr[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")/, '$1$2')
            t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            t = t.replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
            t = t.replaceAll(/@android:color\/system_\w*?_(\d+)(?!\w)/) { all, n -> def v = Math.max(0, Math.min(255, 255 - (n as int) * 255 / 1000 as int)); String.format('#FF%02X%02X%02X', v, v, v) }
        } else if (folder.startsWith('layout') || folder.startsWith('menu') || folder.startsWith('xml')) {
            t = t.replace('="@id/', '="@+id/')
        }
        t = t.replaceAll(/android:lStar="[^"]*"/, '')
        if (t != o) { f.setText(t, 'UTF-8'); log "rewrote ${name}/${f.parentFile.name}/${f.name}" }
    }
}

// ---- 2. sources: the exclusion list
def src = new File(base, 'src/main/java')
def excl = new File(base, 'build/excluded-sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
def isExcluded = { String rel -> excl.any { e -> e.endsWith('/') ? rel.startsWith(e) : rel == e } }
def incSrc = new File(target, 'included-src')
incSrc.deleteDir(); incSrc.mkdirs()
def included = []
src.eachFileRecurse { f ->
    if (!f.isFile()) return
    def rel = src.toPath().relativize(f.toPath()).toString()
    if (isExcluded(rel)) return
    included << rel
}
included.sort()
def roots = project.compileSourceRoots
roots.remove(src.path); roots.remove(src.absolutePath)
included.each { rel ->
    def f = new File(src, rel)
    if (rel.endsWith('.kt')) roots.add(f.absolutePath)
    else if (rel.endsWith('.java')) {
        def l = new File(incSrc, rel); l.parentFile.mkdirs()
        java.nio.file.Files.createSymbolicLink(l.toPath(), f.toPath())
    }
}
roots.add(incSrc.absolutePath)
def stubsMain = new File(base, 'stubs/src/main/java'); if (stubsMain.exists()) roots.add(stubsMain.absolutePath)
def stubsTest = new File(base, 'stubs/src/test/java'); if (stubsTest.exists()) project.addTestCompileSourceRoot(stubsTest.absolutePath)
def rDir = new File(target, 'generated-sources/r'); roots.add(rDir.absolutePath)
// a file that leaves the build must not survive as a stale class
def stamp = new File(target, 'included.txt')
def now = included.join('\n')
if (stamp.exists() && stamp.text != now) {
    log 'source set changed: clearing compiled classes'
    ['classes', 'tmp/kapt3', 'generated-sources/kapt', 'generated-sources/kaptKotlin', 'maven-status', 'kaptStubs'].each { new File(target, it).deleteDir() }
}
stamp.parentFile.mkdirs(); stamp.text = now
log "sources in the build: ${included.size()}, excluded entries: ${excl.size()}"

// ---- 3. aapt: R, the resources APK and the per-AAR R classes
def androidDir = new File(target, 'android'); androidDir.mkdirs(); rDir.mkdirs()
def assets = new File(androidDir, 'assets'); assets.deleteDir(); assets.mkdirs()
([new File(base, 'src/main/assets')] + aars.collect { new File(it, 'assets') }).findAll { it.exists() }.each { a ->
    a.eachFileRecurse { f -> if (f.isFile()) { def o = new File(assets, a.toPath().relativize(f.toPath()).toString()); o.parentFile.mkdirs(); o.bytes = f.bytes } }
}
def ownRes = new File(base, 'src/main/res'); ownRes.mkdirs()
def resDirs = [ownRes] + aars.collect { new File(it, 'res') }.findAll { it.exists() }
// the manifest merger's part: fill ${applicationId} for this package
def manifest = new File(androidDir, 'AndroidManifest.xml')
manifest.text = new File(base, 'src/main/AndroidManifest.xml').text.replace('${applicationId}', project.properties['android.package'])
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path,
           '-I', project.properties['android.frameworkRes'],
           '-J', rDir.path, '-F', new File(androidDir, 'resources.ap_').path,
           '--custom-package', project.properties['android.package'],
           '--output-text-symbols', androidDir.path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.list().length > 0) cmd += ['-A', assets.path]
def p = cmd.execute(); def err = new StringBuffer(); p.consumeProcessOutput(err, err)
if (p.waitFor() != 0) { throw new RuntimeException("aapt failed:\n" + err) }
new File(androidDir, 'aapt-cmd.txt').text = cmd.collect { "'" + it + "'" }.join(' ')

def merged = [:]
new File(androidDir, 'R.txt').eachLine { l ->
    def m = l =~ /^int (\w+) (\w+) (0x[0-9a-f]+)$/
    if (m) merged["${m[0][1]}/${m[0][2]}"] = m[0][3]
}
def byPkg = [:]
aars.each { dir ->
    def rtxt = new File(dir, 'R.txt'); def man = new File(dir, 'AndroidManifest.xml')
    if (!rtxt.exists() || !man.exists() || rtxt.length() == 0) return
    def pkg = (man.text =~ /package="([^"]+)"/)[0][1]
    if (pkg in [project.properties['android.package'], 'com.lorlevik', 'com.lorvovio.locall.app']) return
    byPkg.get(pkg, []) << rtxt
}
byPkg.each { pkg, files ->
    def types = new TreeMap<String, Map<String, String>>()
    files.each { rtxt ->
        def lines = rtxt.readLines(); def i = 0
        while (i < lines.size()) {
            def l = lines[i]
            def arr = l =~ /^int\[\] styleable (\w+) \{ ?(.*?) ?\}$/
            def one = l =~ /^int (\w+) (\w+) (\S+)$/
            if (arr) {
                def name = arr[0][1]; def vals = arr[0][2] ? arr[0][2].split(/,\s*/) as List : []
                def kids = []; i++
                while (i < lines.size() && lines[i].startsWith("int styleable ${name}_")) {
                    def k = (lines[i] =~ /^int styleable (\w+) (\d+)$/)[0]
                    def child = k[1].substring(name.length() + 1); def idx = k[2] as int
                    def id = child.startsWith('android_') ? (vals[idx] ?: '0') : (merged["attr/${child}"] ?: '0')
                    kids << [child, Long.decode(id)]
                    i++
                }
                kids.sort { it[1] }
                def m = types.get('styleable', new TreeMap())
                m[name] = 'new int[] { ' + kids.collect { String.format('0x%08x', it[1]) }.join(', ') + ' }'
                kids.eachWithIndex { k, n -> m["${name}_${k[0]}".toString()] = "${n}".toString() }
                continue
            }
            if (one && one[0][1] != 'styleable') {
                types.get(one[0][1], new TreeMap())[one[0][2]] = merged["${one[0][1]}/${one[0][2]}"] ?: '0'
            }
            i++
        }
    }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { t, m ->
        sb << "  public static final class ${t} {\n"
        m.each { n, v -> sb << "    public static ${v.startsWith('new') ? 'int[]' : 'int'} ${n} = ${v};\n" }
        sb << "  }\n"
    }
    sb << "}\n"
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java'); out.parentFile.mkdirs(); out.text = sb.toString()
}
log "R classes for ${byPkg.size()} AAR packages"

// ---- 4. parcelize: undo the embeddable compiler's relocation of com.intellij
def kv = project.properties['kotlin.version']
def plug = new File(target, "kotlin-plugins/kotlin-parcelize-compiler-${kv}.jar")
if (!plug.exists()) {
    def srcJar = new File(session.localRepository.basedir, "org/jetbrains/kotlin/kotlin-parcelize-compiler/${kv}/kotlin-parcelize-compiler-${kv}.jar")
    plug.parentFile.mkdirs()
    def remap = new Remapper() {
        String map(String n) { n.startsWith('org/jetbrains/kotlin/com/intellij/') ? n.substring('org/jetbrains/kotlin/'.length()) : n }
    }
    new ZipFile(srcJar).withCloseable { zip ->
        new ZipOutputStream(new FileOutputStream(plug)).withCloseable { out ->
            zip.entries().each { e ->
                if (e.isDirectory()) return
                def bytes = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remap), 0)
                    bytes = cw.toByteArray()
                }
                out.putNextEntry(new ZipEntry(e.name)); out.write(bytes); out.closeEntry()
            }
        }
    }
    log "relinked ${plug.name}"
}

// ---- 5. Robolectric's test_config.properties, and the class path for the compile checker
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties'); cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${new File(androidDir, 'resources.ap_').absolutePath}\n" +
        "android_custom_package=${project.properties['android.package']}\n"
new File(target, 'classpath.txt').text = project.artifacts.findAll { it.artifactHandler.addedToClasspath && it.file }.collect { it.file.path }.join(File.pathSeparator)

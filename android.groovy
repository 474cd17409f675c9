// Android build step for plain Maven. Run by gmavenplus in generate-sources; bound: project, session, log.
//  1. resolves ${android.deps} transitively like Gradle: newest requested version wins, AARs are found even when a
//     POM forgets <type>aar</type>, Kotlin-multiplatform roots are redirected to their -android/-jvm artifact
//  2. unpacks the AARs into target/aar/, puts classes.jar + libs/*.jar on the compile/test classpath
//  3. merges the manifests, runs aapt once: R.java + target/app.ap_ (compiled resources for Robolectric)
//  4. writes com/android/tools/test_config.properties, which is how Robolectric finds the resources
import com.android.manifmerger.ManifestMerger2
import com.android.manifmerger.MergingReport
import com.android.utils.StdLogger
import org.apache.maven.artifact.handler.ArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def target = new File(project.build.directory)
target.mkdirs()
def aaptFramework = project.properties['aapt.framework']
def system = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def raw = new DefaultRepositorySystemSession(session.repositorySession)
raw.dependencyGraphTransformer = null // keep every edge and every requested version; we pick versions ourselves
raw.setConfigProperty('aether.dependencyManager.verbose', true) // remember the requested version of pinned edges

// ---- 1. resolve ---------------------------------------------------------------------------------------------
def ga = { a -> a.groupId + ':' + a.artifactId } // String keys only (a GString is not equal to a String)
def resolve = { String coords -> system.resolveArtifact(raw, new ArtifactRequest(new DefaultArtifact(coords), repos, null)).artifact.file }
def pomText = { String k, String v -> resolve("$k:pom:$v").text }
def bump = { Map m, String k, String v -> // raise m[k] to v (version ranges like [1.7.0] are skipped: resolved elsewhere)
    if (v && !(v ==~ /[\[(].*/) && (!m[k] || new ComparableVersion(v) > new ComparableVersion(m[k]))) m[k] = v }
// -> [all artifacts, dependents before dependencies; [groupId:artifactId, requested version] of every edge]
def graph = { List<DefaultArtifact> roots, Map pins ->
    def managed = pins.collectMany { k, v -> ['jar', 'aar'].collect { new Dependency(new DefaultArtifact("$k:$it:$v"), null) } }
    def request = new CollectRequest(roots.collect { new Dependency(it.setVersion(pins[ga(it)] ?: it.version), 'compile') }, managed, repos)
    def edges = [:].withDefault { [] as LinkedHashSet }, arts = [:], requested = [], walk
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    walk = { n, String parent -> def a = n.artifact // nodes are shared, so identity-dedup keeps this linear
        if (a) { requested << [ga(a), n.data['premanaged.version'] ?: a.version]; arts[ga(a)] = a; edges[parent] << ga(a) }
        if (seen.add(n)) n.children.each { walk(it, a ? ga(a) : '') } }
    walk(system.collectDependencies(raw, request).root, '')
    def order = [], done = [] as Set, visit // topological order of groupId:artifactId
    visit = { String k -> if (done.add(k)) { edges[k].each(visit); if (k) order << arts[k] } }
    visit('')
    [order.reverse(), requested]
}
// Gradle module metadata (.module) -> [KMP redirect, version constraints]. Kotlin-multiplatform libraries
// (androidx.annotation 1.6+, collection 1.3+, lifecycle 2.8+ ...) publish an empty root jar and name the artifact with
// the code in "available-at"; androidx groups (lifecycle-*, ...) keep their versions aligned with dependencyConstraints
def gradleMeta = { String k, String v ->
    if (!pomText(k, v).contains('published-with-gradle-metadata')) return [null, [:]]
    def variants = new groovy.json.JsonSlurper().parse(resolve("$k:module:$v")).variants
    def at = variants.findAll { it.'available-at' && it.attributes?.'org.jetbrains.kotlin.platform.type' in ['androidJvm', 'jvm'] }
            .sort { it.attributes.'org.jetbrains.kotlin.platform.type' == 'androidJvm' ? 0 : 1 }.find()?.'available-at'
    [at ? new DefaultArtifact("$at.group:$at.module:$at.version") : null,
     variants.collectMany { it.dependencyConstraints ?: [] }.collectEntries { [(it.group + ':' + it.module): it.version?.requires ?: it.version?.strictly] }]
}.memoize()
def forced = [:] // the pom's <dependencyManagement> (e.g. kotlin-bom) beats everything
project.dependencyManagement?.dependencies?.each { forced[ga(it)] = it.version }
def roots = project.properties['android.deps'].trim().split(/\s+/).collect { new DefaultArtifact(it) }
def newest = [:], floor = [:], redirected = [] as Set
while (true) { // until stable: newest requested version wins, constraints raise floors, KMP roots add -android/-jvm roots
    def before = new LinkedHashMap(newest), rootCount = roots.size()
    graph(roots, newest)[1].each { k, v -> bump(newest, k, v) }
    new LinkedHashMap(newest).each { k, v ->
        def (redirect, constraints) = gradleMeta(k, v)
        if (redirect && redirected.add(k)) roots << redirect
        constraints.each { ck, cv -> bump(floor, ck, cv) }
    }
    newest.keySet().each { k -> bump(newest, k, floor[k]); if (forced[k]) newest[k] = forced[k] }
    if (newest == before && roots.size() == rootCount) break
}
def have = project.artifacts.collect(ga) as Set // already on Maven's classpath
def libs = [] // [groupId, artifactId, version, file, scope]
graph(roots, newest)[0].each { a ->
    if (ga(a) in redirected || !have.add(ga(a))) return
    def packaging = (pomText(ga(a), a.version) =~ /<packaging>\s*(\w+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
    if (a.classifier) libs << [a.groupId, a.artifactId, a.version, resolve("${ga(a)}:$a.extension:$a.classifier:$a.version"), 'compile'] // AAR published only under a classifier
    else if (packaging != 'pom') libs << [a.groupId, a.artifactId, a.version, resolve("${ga(a)}:${packaging == 'aar' ? 'aar' : 'jar'}:$a.version"), 'compile']
}
// AARs that Maven resolved itself (androidx.test:monitor from robolectric, ...) just need their classes.jar
project.artifacts.findAll { it.type == 'aar' }.each { libs << [it.groupId, it.artifactId, it.version, it.file, it.scope] }
new File(target, 'android-libs.txt').text = libs.collect { it[0..2].join(':') + " ${it[3].name.endsWith('.aar') ? 'aar' : 'jar'} ${it[4]}" }.join('\n')

// ---- 2. unpack AARs, extend the classpath ------------------------------------------------------------------
// AAR resources are written for aapt2 and API 35; rewrite what Debian's aapt (v1, API-29 framework) rejects
// (res/*-v30+ dirs, which use API 30+ framework resources, are skipped by aapt --max-res-version 29)
def frameworkAttrs = { ['aapt', 'dump', 'resources', aaptFramework].execute().text.findAll(/ android:attr\/(\w+):/) { it[1] } as Set }.memoize()
def fixForAapt1 = { File res ->
    def xmls = [], macros = [:]
    res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmls << it }
    xmls.each { f ->
        def t = f.text
        if (f.parentFile.name.startsWith('values')) {
            t.findAll(/<macro name="([^"]+)">([^<]*)<\/macro>/) { all, n, v -> macros[n] = v.trim() }
            t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')                                       // <macro>
                 .replaceAll(/<id name="([^"]+)"\s*(\/>|><\/id>)/, '<item type="id" name="$1"/>')              // <id>
                 .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')                 // format= on android:x
                 .replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>') // 30% dimen
                 .replaceAll(/<attr name="android:(\w+)"\s*\/>/) { all, n ->                                    // android:lStar (API 31)
                     n in frameworkAttrs() ? all : "<attr name=\"android_$n\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>" }
        } else {
            t = t.replaceAll(/"@id\//, '"@+id/')                                                               // forward @id refs
        }
        f.text = t
    }
    if (macros) xmls.each { f ->                                                                             // inline @macro/x
        def t = f.text, u = t
        while (u.contains('@macro/')) u = u.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] }
        if (u != t) f.text = u
    }
}
def jarHandler = session.container.lookup(ArtifactHandler, 'jar')
def classpath = [], aarDirs = []
libs.each { g, a, v, File f, String scope ->
    def add = { File jar, String classifier ->
        classpath << new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, 'jar', classifier, jarHandler).with { file = jar; it }
    }
    if (!f.name.endsWith('.aar')) { add(f, null); return }
    def dir = new File(target, "aar/$g-$a"), stamp = new File(dir, '.from')
    if (!stamp.exists() || stamp.text != f.path) { // unpack once per AAR version
        dir.deleteDir()
        new ZipFile(f).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                new File(dir, e.name).with { parentFile.mkdirs(); withOutputStream { os -> os << zip.getInputStream(e) } }
            }
        }
        if (new File(dir, 'res').directory) fixForAapt1(new File(dir, 'res'))
        stamp.text = f.path
    }
    if (new File(dir, 'classes.jar').exists()) add(new File(dir, 'classes.jar'), null)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { add(it, 'libs-' + it.name) }
    if (scope == 'compile') aarDirs << dir
}
// Maven re-filters project.artifacts from the resolved set before every plugin, so extend the resolved set
project.resolvedArtifacts = new LinkedHashSet(project.@resolvedArtifacts ?: project.artifacts) + classpath
log.info("android.groovy: ${libs.size()} libraries (${aarDirs.size()} AARs) on the classpath, see target/android-libs.txt")

// ---- 3. manifest merge + aapt: R.java and the resources apk --------------------------------------------------
def appManifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appPackage = (appManifest.text =~ /package="([^"]+)"/)[0][1]
def merge = ManifestMerger2.newMerger(appManifest, new StdLogger(StdLogger.Level.WARNING), ManifestMerger2.MergeType.APPLICATION)
        .addLibraryManifests(aarDirs.collect { new File(it, 'AndroidManifest.xml') } as File[]).merge()
if (merge.result.error) throw new RuntimeException("manifest merge failed:\n$merge.reportString")
def manifest = new File(target, 'AndroidManifest.xml')
manifest.text = merge.getMergedDocument(MergingReport.MergedManifestKind.MERGED)
def gen = new File(target, 'generated-sources/r'), apk = new File(target, 'app.ap_')
gen.deleteDir(); gen.mkdirs()
def resDirs = [new File(project.basedir, 'src/main/res')] + aarDirs.collect { new File(it, 'res') } // first one wins
def assetDirs = [new File(project.basedir, 'src/main/assets')] + aarDirs.collect { new File(it, 'assets') }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '29', '-M', manifest, '-I', aaptFramework, '-J', gen, '-F', apk] +
        resDirs.findAll { it.directory }.collectMany { ['-S', it] } + assetDirs.findAll { it.directory }.collectMany { ['-A', it] }
def proc = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed (apt-get install aapt android-framework-res):\n$output\n${cmd.join(' ')}")
// aapt writes R.java for the app only; every library gets an R whose inner classes extend the app's
// (the JVM resolves androidx.appcompat.R$attr.x through the superclass), instead of 46 copies of 2.5 MB
def rJava = new File(gen, appPackage.replace('.', '/') + '/R.java')
def types = rJava.text.findAll(/public static final class (\w+)/) { it[1] }
rJava.text = rJava.text.replace('public static final class', 'public static class')
def packages = (aarDirs.collect { (new File(it, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] } +
        (project.properties['android.extraR'] ?: '').trim().split(/\s+/).findAll()).unique() - appPackage
packages.each { p ->
    new File(gen, p.replace('.', '/') + '/R.java').with {
        parentFile.mkdirs()
        text = "package $p;\npublic final class R {\n" + types.collect { "  public static final class $it extends ${appPackage}.R.$it {}\n" }.join() + "}\n"
    }
}
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs/java').path) // replacements of libraries no registry serves
// files listed in ${build.excludes} don't compile yet: javac and kotlinc get a copy of src/main/java without them
def excludes = (session.userProperties['build.excludes'] ?: project.properties['build.excludes'] ?: '').trim().split(/\s+/).findAll() as Set
if (excludes) {
    def src = new File(project.basedir, 'src/main/java'), copy = new File(target, 'included-src')
    copy.deleteDir()
    src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = src.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (!(rel in excludes)) new File(copy, rel).with { parentFile.mkdirs(); bytes = f.bytes }
    }
    project.compileSourceRoots.remove(src.path)
    project.addCompileSourceRoot(copy.path)
    log.info("android.groovy: ${excludes.size()} files left out of the build (build.excludes)")
}
project.addTestCompileSourceRoot(new File(project.basedir, 'stubs/server/java').path) // the stand-in news server
new File(project.basedir, 'src/main/kotlin').with { if (directory) project.addCompileSourceRoot(path) }
new File(project.basedir, 'src/test/kotlin').with { if (directory) project.addTestCompileSourceRoot(path) }

// ---- 4. tell Robolectric where the resources are -----------------------------------------------------------
new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties').with {
    parentFile.mkdirs()
    text = "android_merged_manifest=$manifest\nandroid_resource_apk=$apk\nandroid_custom_package=$appPackage\n"
}
log.info("android.groovy: aapt -> $apk, R for $appPackage + ${packages.size()} library packages")

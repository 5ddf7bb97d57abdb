#!/usr/bin/env python3
"""Compiles the whole tree (or the given folders) outside Maven and lists the files with errors.

    python3 buildtools/scan.py [--out DIR] [--iterate] [--kotlin] [--write-pom] [PATH_PREFIX ...]

Needs one `mvn -q generate-sources` (AAR classes in target/classes, R in target/generated-sources/r)
and writes the class path to target/android/cp.txt on first use. Each run compiles into its own
folder (--out, default a new temporary one), so several runs can go side by side.
--iterate   drops the files with errors and compiles again until what is left compiles
--kotlin    compiles the .kt files too (Kotlin first, reading the Java sources, then javac)
--write-pom writes the files left out into the pom's exclude lists (between the scan markers)
--write-readme writes the README's left-out list (with reasons) and stand-in list (between the scan markers)
--reach FILE --kotlin-classes DIR  instead: compiles FILE with every Java source it reaches (javac -sourcepath),
              against the Kotlin classes in DIR (the kotlin-classes folder of an --iterate --kotlin scan's --out),
              and lists the reached files with errors, most errors first: what keeps FILE (e.g. the Application)
              out of the build
PATH_PREFIX limits the candidates to files under these paths (relative to the project root).
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs')
GEN = os.path.join(ROOT, 'target/generated-sources/r')
ERR = re.compile(r'^(?:e: file://)?([^:\s]+\.(?:java|kt)):(\d+):(?:\d+:)? ?(?:error:)?')
KOTLIN = '2.2.21'


def classpath():
    cp_file = os.path.join(ROOT, 'target/android/cp.txt')
    if not os.path.exists(cp_file):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file],
                       cwd=ROOT, check=True)
    # the AARs' own jars, not target/classes: that folder also holds the app's classes of the last Maven build
    aars = os.path.join(ROOT, 'target/android/aar')
    jars = sorted(os.path.join(d, n) for d, _, names in os.walk(aars) for n in names
                  if n.endswith('.jar') and n != 'lint.jar' and '/res/' not in d)
    return os.pathsep.join([open(cp_file).read().strip()] + jars)


def files_under(base, ext):
    for d, _, names in os.walk(base):
        for n in names:
            if n.endswith(ext):
                yield os.path.join(d, n)


def kotlin_compiler_cp():
    repo = os.path.expanduser('~/.m2/repository/org/jetbrains')
    jars = []
    for d, _, names in os.walk(repo):
        for n in names:
            if n.endswith('.jar') and (KOTLIN in n and any(k in n for k in (
                    'kotlin-compiler-embeddable', 'kotlin-stdlib-' + KOTLIN, 'kotlin-script-runtime',
                    'kotlin-daemon-embeddable')) or n.startswith('kotlin-reflect-1.6.10')):
                jars.append(os.path.join(d, n))
    jars.append(os.path.expanduser('~/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar'))
    for d, _, names in os.walk(os.path.expanduser('~/.m2/repository/org/jetbrains/intellij/deps/trove4j')):
        jars += [os.path.join(d, n) for n in names if n.endswith('.jar')]
    for d, _, names in os.walk(os.path.expanduser('~/.m2/repository/org/jetbrains/kotlinx')):
        jars += [os.path.join(d, n) for n in names if n.endswith('.jar') and 'coroutines-core-jvm' in n]
    return os.pathsep.join(jars)


def run(cmd, log):
    with open(log, 'w') as f:
        subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT, cwd=ROOT)
    bad = {}
    lines = open(log, errors='replace').read().split('\n')
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if m and ('error' in line or line.startswith('e: ')):
            sym = [l.strip() for l in lines[i + 1:i + 4] if l.strip().startswith('symbol:')]
            bad.setdefault(os.path.join(ROOT, m.group(1)), line.strip() + (' ' + sym[0] if sym else ''))
    return bad


IMPORT = re.compile(r'^import\s+(?:static\s+)?([\w.]+)', re.M)
_imports = {}


def fqcn(path):
    for base in (SRC, STUBS):
        if path.startswith(base + '/'):
            return os.path.splitext(os.path.relpath(path, base))[0].replace('/', '.')
    return path


def imports_of(path):
    if path not in _imports:
        names = set()
        for m in IMPORT.finditer(open(path, encoding='utf-8', errors='replace').read()):
            parts = m.group(1).split('.')
            for i in range(2, len(parts) + 1):  # a.b.C.Inner -> a.b.C too
                names.add('.'.join(parts[:i]))
        _imports[path] = names
    return _imports[path]


def compile_once(java, kts, out, cp):
    bad = {}
    kout = os.path.join(out, 'kotlin-classes')
    extra = ''
    if kts:
        shutil.rmtree(kout, ignore_errors=True)  # classes of files dropped in an earlier round must not stay
        os.makedirs(kout, exist_ok=True)
        argfile = os.path.join(out, 'kt-args.txt')
        with open(argfile, 'w') as f:
            f.write('\n'.join(['-Xjava-source-roots=' + ','.join(java)] + kts + [GEN]))
        cmd = ['java', '-Xmx6g', '-cp', kotlin_compiler_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
               '-no-stdlib', '-no-reflect', '-jvm-target', '11', '-nowarn',
               '-Xnullability-annotations=@android.annotation:warn', '-cp', cp, '-d', kout,
               '@' + argfile]
        bad.update(run(cmd, os.path.join(out, 'kotlinc.log')))
        if bad:  # kotlinc wrote no classes: javac's errors this round would not be the Java files' own
            return bad
        extra = os.pathsep + kout
    argfile = os.path.join(out, 'javac-args.txt')
    gen = list(files_under(GEN, '.java'))
    with open(argfile, 'w') as f:
        f.write('\n'.join('"%s"' % p for p in java + gen))
    empty = os.path.join(out, 'no-implicit-sources')
    os.makedirs(empty, exist_ok=True)
    cmd = ['javac', '-J-Xmx6g', '--release', '11', '-encoding', 'UTF-8', '-proc:none', '-nowarn',
           '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '100000', '-sourcepath', empty,
           '-cp', cp + extra, '-d', os.path.join(out, 'classes'), '@' + argfile]
    bad.update(run(cmd, os.path.join(out, 'javac.log')))
    return bad


def collapse(out, every):
    """Relative patterns for the left-out files: a folder whose files (sub-folders included) are all out becomes dir/**."""
    out = {os.path.relpath(p, SRC) for p in out}
    every = [os.path.relpath(p, SRC) for p in every]
    inside = {}
    for p in every:
        d = os.path.dirname(p)
        while d:
            inside.setdefault(d, []).append(p)
            d = os.path.dirname(d)
    whole = sorted(d for d, ps in inside.items() if all(p in out for p in ps))
    top = [d for d in whole if not any(d.startswith(w + '/') for w in whole)]
    rest = [p for p in sorted(out) if not any(p.startswith(d + '/') for d in top)]
    return sorted([d + '/**' for d in top] + rest)


def write_pom(out_java, out_kt, all_java, all_kt):
    pom = os.path.join(ROOT, 'pom.xml')
    s = open(pom).read()
    j = ''.join('            <exclude>%s</exclude>\n' % p for p in collapse(out_java, all_java))
    k = ''.join('                    <exclude name="%s"/>\n' % p for p in collapse(out_kt, all_kt))
    s = re.sub(r'(<!-- scan:java -->\n).*?(\s*<!-- /scan:java -->)', lambda m: m.group(1) + j.rstrip('\n') + m.group(2), s, flags=re.S)
    s = re.sub(r'(<!-- scan:kt -->\n).*?(\s*<!-- /scan:kt -->)', lambda m: m.group(1) + k.rstrip('\n') + m.group(2), s, flags=re.S)
    open(pom, 'w').write(s)


def reason(line):
    """A short reason from a compiler's first error line."""
    msg = re.sub(r'^.*?(?:error:|e: )\s*', '', line)
    m = re.search(r'symbol:\s+(?:class|variable|method)\s+(\S+)', msg)
    if m:
        return 'missing ' + m.group(1).split('(')[0]
    m = re.search(r'package (\S+) does not exist', msg)
    if m:
        return 'missing package ' + m.group(1)
    m = re.search(r"unresolved reference '?([\w.]+)", msg)
    if m:
        return 'missing ' + m.group(1)
    if 'imports a left-out class' in msg:
        return 'uses left-out classes'
    return msg.split(':')[0][:60]


def write_readme(errors, built):
    """The README's left-out list (pom patterns with the commonest reason) and the stand-in list.
    A class whose name stands more than once, with one copy built, is named so; one whose name no other file uses is named so."""
    names = {}
    for p in built:
        names.setdefault(os.path.basename(p).rsplit('.', 1)[0], p)
    used = set()
    for p in list(files_under(SRC, '.java')) + list(files_under(SRC, '.kt')):
        own = os.path.basename(p).rsplit('.', 1)[0]
        used |= {w for w in set(re.findall(r'\b[A-Z]\w+', open(p, errors='replace').read())) if w != own}
    for p, r in list(errors.items()):
        n = os.path.basename(p).rsplit('.', 1)[0]
        if n in names:
            errors[p] = 'stands more than once, built as %s; %s' % (os.path.relpath(names[n], SRC), r)
        elif n not in used:
            errors[p] = 'nothing uses it; ' + r
    readme = os.path.join(ROOT, 'README.md')
    s = open(readme).read()
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    pats = re.findall(r'<exclude>([^<]+)</exclude>', pom) + re.findall(r'<exclude name="([^"]+)"/>', pom)
    rows = []
    for pat in pats:
        base = os.path.join(SRC, pat[:-3] if pat.endswith('/**') else pat)
        hits = [r for p, r in errors.items() if p == base or p.startswith(base + '/')]
        counts = {}
        for r in hits:
            counts[r] = counts.get(r, 0) + 1
        why = ', '.join(r for r, _ in sorted(counts.items(), key=lambda x: -x[1])[:3]) or 'not yet brought in'
        rows.append('- `%s`: %s' % (pat, why))
    stubs = []
    for d, _, names in sorted(os.walk(STUBS)):
        src = sorted(n for n in names if n.endswith('.java') or n.endswith('.kt'))
        if src:
            first = open(os.path.join(d, src[0]), errors='replace').readline().strip().lstrip('/* ').rstrip('*/ ')
            stubs.append('- `%s`: %s' % (os.path.relpath(d, STUBS).replace('/', '.'), first))
    for tag, body in (('left-out', rows), ('stubs', stubs)):
        s = re.sub(r'(<!-- scan:%s -->\n).*?(<!-- /scan:%s -->)' % (tag, tag),
                   lambda m: m.group(1) + '\n'.join(body) + '\n' + m.group(2), s, flags=re.S)
    open(readme, 'w').write(s)


def reach(target, kclasses, out):
    gen = GEN
    os.makedirs(os.path.join(out, 'classes'), exist_ok=True)
    cmd = ['javac', '-J-Xmx6g', '--release', '11', '-encoding', 'UTF-8', '-proc:none', '-nowarn',
           '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '100000', '-implicit:none',
           '-sourcepath', os.pathsep.join([SRC, STUBS, gen]), '-cp', classpath() + os.pathsep + kclasses,
           '-d', os.path.join(out, 'classes'), os.path.join(ROOT, target)]
    log = os.path.join(out, 'reach.log')
    with open(log, 'w') as f:
        subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT, cwd=ROOT)
    counts = {}
    for line in open(log, errors='replace'):
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m:
            counts[m.group(1)] = counts.get(m.group(1), 0) + 1
    for p, n in sorted(counts.items(), key=lambda x: -x[1]):
        print(n, os.path.relpath(os.path.join(ROOT, p), SRC))
    print('%d reached files with errors; log: %s' % (len(counts), log))


def main():
    args = sys.argv[1:]
    if '--reach' in args:
        i = args.index('--reach')
        kc = args[args.index('--kotlin-classes') + 1]
        return reach(args[i + 1], kc, tempfile.mkdtemp(prefix='reach-'))
    out = None
    if '--out' in args:
        i = args.index('--out'); out = os.path.abspath(args[i + 1]); del args[i:i + 2]
    flags = {a for a in args if a.startswith('--')}
    prefixes = [os.path.join(ROOT, a) for a in args if not a.startswith('--')]
    out = out or tempfile.mkdtemp(prefix='scan-')
    os.makedirs(out, exist_ok=True)
    cp = classpath()
    keep = lambda p: not prefixes or any(p.startswith(x) for x in prefixes)
    all_java = sorted(files_under(SRC, '.java'))
    all_kt = sorted(files_under(SRC, '.kt'))
    java = [p for p in all_java if keep(p)] + sorted(files_under(STUBS, '.java'))
    kts = [p for p in all_kt if keep(p)] + sorted(files_under(STUBS, '.kt')) if '--kotlin' in flags else []
    dropped = {}
    for rnd in range(1, 60):
        bad = compile_once(java, kts, out, cp)
        print('round %d: %d java, %d kt, %d with errors' % (rnd, len(java), len(kts), len(bad)), flush=True)
        if not bad or '--iterate' not in flags:
            break
        dropped.update(bad)
        # files that import a dropped class can't compile either: drop them in the same round
        gone = {fqcn(p) for p in bad}
        while True:
            more = {p: p + ':1: error: imports a left-out class' for p in java + kts
                    if p not in bad and imports_of(p) & gone}
            if not more:
                break
            bad.update(more)
            dropped.update(more)
            gone |= {fqcn(p) for p in more}
        java = [p for p in java if p not in bad]
        kts = [p for p in kts if p not in bad]
    with open(os.path.join(out, 'errors.txt'), 'w') as f:
        for p, line in sorted((dropped or bad).items()):
            f.write(line + '\n')
    print('first error of each file: %s/errors.txt; logs: javac.log, kotlinc.log' % out)
    if '--write-pom' in flags:
        inj = set(java); ink = set(kts)
        write_pom([p for p in all_java if p not in inj], [p for p in all_kt if p not in ink], all_java, all_kt)
        print('pom exclude lists written')
    if '--write-readme' in flags:
        errs = {}
        for line in open(os.path.join(out, 'errors.txt'), errors='replace'):
            m = ERR.match(line)
            if m:
                errs[os.path.join(ROOT, m.group(1))] = reason(line.strip())
        write_readme(errs, java + kts)
        print('README lists written')


if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Android build step that Maven has no plugin for (what the Android Gradle plugin does).

Run by pom.xml at generate-sources, from the project's root, with the framework-res.apk to link
against:
- unzips each AAR that maven-dependency-plugin copied to target/aars and puts its classes (and
  libs/*.jar) into target/classes; androidx.test:monitor (target/test-aars) goes to target/test-libs;
- compiles the AARs' and the app's resources with aapt2, links them with the manifest and the
  assets into target/resources.ap_, and writes the app's R (com.hayo.android.app) and one R per
  library package, with the linked values, under target/generated-sources/r;
- writes com/android/tools/test_config.properties for Robolectric under target/test-config.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = sys.argv[1]
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
CLASSES = os.path.join(TARGET, 'classes')
FLAT = os.path.join(TARGET, 'res-flat')
R_SRC = os.path.join(TARGET, 'generated-sources/r')
APK = os.path.join(TARGET, 'resources.ap_')
R_TXT = os.path.join(TARGET, 'R.txt')


def run(*args):
    subprocess.run(args, check=True)


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, dest)


def unpack_aars():
    """Returns (name, folder) of every library AAR, unzipped once."""
    libs = []
    aars = os.path.join(TARGET, 'aars')
    for aar in sorted(os.listdir(aars)):
        if not aar.endswith('.aar'):
            continue
        name = aar[:-4]
        folder = os.path.join(TARGET, 'aar', name)
        if not os.path.isdir(folder):
            with zipfile.ZipFile(os.path.join(aars, aar)) as z:
                z.extractall(folder)
        stamp = os.path.join(CLASSES, '.aar-' + name)
        if not os.path.exists(stamp):
            jars = [os.path.join(folder, 'classes.jar')]
            lib_dir = os.path.join(folder, 'libs')
            if os.path.isdir(lib_dir):
                jars += [os.path.join(lib_dir, j) for j in os.listdir(lib_dir) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    unzip_classes(jar, CLASSES)
            open(stamp, 'w').close()
        libs.append((name, folder))
    return libs


def test_libs():
    """androidx.test:monitor, which Robolectric needs on the test class path only."""
    out = os.path.join(TARGET, 'test-libs')
    os.makedirs(out, exist_ok=True)
    aars = os.path.join(TARGET, 'test-aars')
    for aar in os.listdir(aars):
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            with open(os.path.join(out, 'classes.jar'), 'wb') as f:
                f.write(z.read('classes.jar'))


def compile_resources(libs):
    os.makedirs(FLAT, exist_ok=True)
    zips = []
    for name, folder in libs:
        res = os.path.join(folder, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        flat = os.path.join(FLAT, name + '.zip')
        if not os.path.exists(flat):
            run('aapt2', 'compile', '--dir', res, '-o', flat)
        zips.append(flat)
    app = os.path.join(FLAT, 'app.zip')
    if os.path.exists(app):
        os.remove(app)
    run('aapt2', 'compile', '--dir', APP_RES, '-o', app)
    zips.append(app)
    return zips


def link(zips):
    if os.path.isdir(R_SRC):
        shutil.rmtree(R_SRC)
    os.makedirs(R_SRC)
    args = ['aapt2', 'link', '-o', APK, '-I', FRAMEWORK, '--manifest', MANIFEST,
            '--auto-add-overlay', '--java', R_SRC, '--output-text-symbols', R_TXT]
    if os.path.isdir(ASSETS):
        args += ['-A', ASSETS]
    for z in zips:
        args += ['-R', z]
    run(*args)


def read_symbols(path):
    """type -> name -> (java type, value) from an R.txt."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                symbols.setdefault(parts[1], {})[parts[2]] = (parts[0], parts[3])
    return symbols


def library_r_classes(libs):
    linked = read_symbols(R_TXT)
    packages = {}
    for name, folder in libs:
        r_txt = os.path.join(folder, 'R.txt')
        manifest = os.path.join(folder, 'AndroidManifest.xml')
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        with open(manifest) as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        merged = packages.setdefault(package, {})
        for kind, names in read_symbols(r_txt).items():
            for symbol in names:
                if symbol in linked.get(kind, {}):
                    merged.setdefault(kind, {})[symbol] = linked[kind][symbol]
    for package, kinds in packages.items():
        lines = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(kinds):
            lines.append('    public static final class %s {' % kind)
            for symbol, (java_type, value) in sorted(kinds[kind].items()):
                if java_type == 'int[]':
                    value = 'new int[] ' + value
                lines.append('        public static %s %s = %s;' % (java_type, symbol, value))
            lines.append('    }')
        lines.append('}')
        out = os.path.join(R_SRC, package.replace('.', '/'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w') as f:
            f.write('\n'.join(lines) + '\n')


def test_config():
    out = os.path.join(TARGET, 'test-config/com/android/tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % APK)
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_assets=%s\n' % ASSETS)
        f.write('android_custom_package=com.hayo.android.app\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libs = unpack_aars()
    test_libs()
    link(compile_resources(libs))
    library_r_classes(libs)
    test_config()


if __name__ == '__main__':
    main()

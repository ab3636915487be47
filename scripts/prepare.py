#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class paths,
links the app's and the AARs' resources with Debian's aapt, writes the R classes, and copies
the sources that are built (all but those in build-excludes.txt) to target/app-src.

Usage: prepare.py <project dir> <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile
from xml.dom import minidom

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.renvanor.mpos"
LSTAR = 0x01010647
# The second R package that most sources import: it gets the app's whole R, like the manifest package.
EXTRA_APP_PACKAGES = [l.strip() for l in open(os.path.join(os.path.dirname(__file__), "r-packages.txt")) if l.strip()]


def read_list(path):
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def copy_sources(project, target):
    out = os.path.join(target, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    excluded = set()
    ex_file = os.path.join(project, "build-excludes.txt")
    if os.path.exists(ex_file):
        for line in open(ex_file):
            line = line.split("#", 1)[0].strip()
            if line:
                excluded.add(line)
    for root in ("src/main/java", "stubs/android/java"):
        base = os.path.join(project, root)
        for d, _, files in os.walk(base):
            for f in files:
                src = os.path.join(d, f)
                rel = os.path.relpath(src, project)
                if rel in excluded:
                    continue
                dst = os.path.join(out, os.path.relpath(src, base))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(src, dst)


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jf, zipfile.ZipFile(jf) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class") and not entry.startswith("META-INF/"):
                            path = os.path.join(dest, entry)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, "wb") as o:
                                o.write(jar.read(entry))


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        m = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml"))
        return m.group(1).decode()


def too_new(folder):
    m = re.search(r"-v(\d+)", folder)
    return bool(m) and int(m.group(1)) >= 30


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r"<(overlayable|staging-public-group|public-group)\b.*?</\1>", "", text, flags=re.S)
    text = re.sub(r"<(public|staging-public-group-final)\b[^>]*/>", "", text)
    text = re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<attr name="android:lStar"[^>]*/>', "", text)
    return text


def fix_styleables(text):
    def fix(m):
        body = m.group(2)
        seen = set()
        out = []
        for a in re.finditer(r"<attr\b[^>]*?(/>|>.*?</attr>)", body, flags=re.S):
            tag = a.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                tag = '<attr name="%s"/>' % name
            out.append(tag)
        return m.group(1) + "\n".join(out) + m.group(3)
    return re.sub(r"(<declare-styleable\b[^>]*[^/]>)(.*?)(</declare-styleable>)", fix, text, flags=re.S)


def extract_inline(path, res_dir, counter):
    """Moves <aapt:attr> inline resources to files of their own."""
    doc = minidom.parse(path)
    changed = False
    for node in list(doc.getElementsByTagName("aapt:attr")):
        child = next((c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE), None)
        parent = node.parentNode
        if child is None:
            parent.removeChild(node)
            continue
        kind = "drawable" if child.tagName not in ("set", "objectAnimator", "animator", "propertyValuesHolder") else "animator"
        counter[0] += 1
        name = "%s_inline_%d" % (os.path.splitext(os.path.basename(path))[0], counter[0])
        new = minidom.Document()
        imported = new.importNode(child, True)
        for k, v in doc.documentElement.attributes.items():
            if k.startswith("xmlns:") and k != "xmlns:aapt":
                imported.setAttribute(k, v)
        new.appendChild(imported)
        os.makedirs(os.path.join(res_dir, kind), exist_ok=True)
        with open(os.path.join(res_dir, kind, name + ".xml"), "w") as f:
            f.write(new.toxml())
        parent.setAttribute(node.getAttribute("name"), "@%s/%s" % (kind, name))
        parent.removeChild(node)
        changed = True
    if changed:
        with open(path, "w") as f:
            f.write(doc.toxml())
    # nested inline resources of the extracted files are handled on the next pass


def prepare_res(src_res, out_res, macros):
    shutil.rmtree(out_res, ignore_errors=True)
    for folder in os.listdir(src_res):
        if too_new(folder):
            continue
        shutil.copytree(os.path.join(src_res, folder), os.path.join(out_res, folder))
    counter = [0]
    for _ in range(3):
        for d, _, files in os.walk(out_res):
            for f in files:
                p = os.path.join(d, f)
                if f.endswith(".xml") and "aapt:attr" in open(p, encoding="utf-8").read():
                    extract_inline(p, out_res, counter)
    for d, _, files in os.walk(out_res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(d, f)
            text = open(p, encoding="utf-8").read()
            orig = text
            for k, v in macros.items():
                text = text.replace("@macro/" + k, v)
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            text = re.sub(r'\s+tools:[A-Za-z_]+="[^"]*"', "", text)
            if os.path.basename(d).startswith("values"):
                text = fix_values(text, macros)
                text = fix_styleables(text)
            if text != orig:
                with open(p, "w", encoding="utf-8") as o:
                    o.write(text)


def collect_macros(src_res):
    macros = {}
    for d, _, files in os.walk(src_res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(d).startswith("values"):
                text = open(os.path.join(d, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
    return macros


def referenced_ids(res_dirs):
    ids = set()
    for res in res_dirs:
        for d, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml"):
                    ids.update(re.findall(r"@id/([A-Za-z0-9_]+)", open(os.path.join(d, f), encoding="utf-8").read()))
    return ids


def merge_manifest(project, target, aars):
    text = open(os.path.join(project, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    parts = []
    providers = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            m = z.read("AndroidManifest.xml").decode("utf-8")
        app = re.search(r"<application[^>]*?(/>|>(.*?)</application>)", m, flags=re.S)
        if not app or not app.group(2):
            continue
        for comp in re.finditer(r"<(provider|activity|service|receiver)\b[^>]*?(/>|>.*?</\1>)", app.group(2), flags=re.S):
            block = comp.group(0).replace("${applicationId}", APP_PACKAGE)
            name = re.search(r'android:name="([^"]+)"', block).group(1)
            if comp.group(1) == "provider" and name in providers:
                metas = re.findall(r"<meta-data\b[^>]*/>", block)
                providers[name] = providers[name].replace("</provider>", "\n".join(metas) + "</provider>")
                continue
            if comp.group(1) == "provider":
                providers[name] = block
            else:
                parts.append(block)
    parts.extend(providers.values())
    merged = re.sub(r"\s+tools:[A-Za-z_]+=\"[^\"]*\"", "", "\n".join(parts))
    text = text.replace("${applicationId}", APP_PACKAGE)
    text = text.replace("</application>", merged + "\n</application>")
    out = os.path.join(target, "AndroidManifest.xml")
    with open(out, "w", encoding="utf-8") as f:
        f.write(text)
    return out


def parse_rtxt(path):
    """Returns {(type, name): value} and {styleable: [child names]} from an R.txt."""
    values, styleables = {}, {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        jtype, rtype, name, value = parts
        values[(rtype, name)] = value.strip()
    return values


def write_r(gen_dir, package, entries, styleables):
    types = {}
    for (rtype, name), value in entries.items():
        types.setdefault(rtype, []).append((name, value))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("  public static final class %s {" % rtype)
        for name, value in sorted(types[rtype]):
            if rtype == "styleable" and name in styleables:
                lines.append("    public static final int[] %s = { %s };" % (name, ", ".join("0x%08x" % v for v in styleables[name])))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(gen_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def build_r(target, app_rtxt, aar_rtxts):
    values = parse_rtxt(app_rtxt)
    attr_ids = {name: int(v, 16) for (t, name), v in values.items() if t == "attr"}
    # styleable arrays: children of each styleable, ids resolved, android:lStar put back where a library declared it
    children = {}
    for (t, name), v in values.items():
        if t == "styleable" and not v.startswith("{"):
            pass
    for (t, name), v in values.items():
        if t == "styleable" and v.startswith("{"):
            children[name] = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", v)]
    for rtxt in aar_rtxts:
        for (t, name), v in parse_rtxt(rtxt).items():
            if t == "styleable" and name.endswith("_android_lStar"):
                parent = name[: -len("_android_lStar")]
                if parent in children and LSTAR not in children[parent]:
                    children[parent].append(LSTAR)
    for k in children:
        children[k].sort()
    app = {}
    for (t, name), v in values.items():
        if t == "styleable" and not v.startswith("{"):
            continue
        app[(t, name)] = v
    # styleable indices follow the sorted arrays
    attr_name_by_id = {v: n for n, v in attr_ids.items()}
    for parent, ids in children.items():
        for i, aid in enumerate(ids):
            if aid == LSTAR:
                app[("styleable", parent + "_android_lStar")] = str(i)
    for (t, name), v in values.items():
        if t == "styleable" and not v.startswith("{"):
            # find the parent by longest prefix that is a styleable array
            parent, attr = None, None
            for k in children:
                if name.startswith(k + "_") and (parent is None or len(k) > len(parent)):
                    parent = k
            if parent is None:
                app[(t, name)] = v
                continue
            ids = children[parent]
            old_ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", values[("styleable", parent)])]
            old_index = int(v)
            app[(t, name)] = str(ids.index(old_ids[old_index])) if old_index < len(old_ids) else v
    return app, children


def main():
    project, target = sys.argv[1], sys.argv[2]
    copy_sources(project, target)
    aars = read_list(os.path.join(target, "aars.txt"))
    test_aars = [a for a in read_list(os.path.join(target, "test-aars.txt")) if a not in aars]
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    stamp = os.path.join(target, "aar-classes.stamp")
    key = "\n".join(aars + ["--"] + test_aars)
    if not os.path.exists(stamp) or open(stamp).read() != key:
        for aar in aars:
            unpack_classes(aar, classes)
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        with open(stamp, "w") as f:
            f.write(key)

    res_root = os.path.join(target, "aar-res")
    res_dirs, aar_rtxts, packages = [], [], []
    app_res = os.path.join(project, "src/main/res")
    if os.path.isdir(app_res):
        res_dirs.append(app_res)
    for i, aar in enumerate(aars):
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            if not any(n.startswith("res/") and not n.endswith("/") for n in names):
                continue
            raw = os.path.join(res_root, "raw%d" % i)
            shutil.rmtree(raw, ignore_errors=True)
            for n in names:
                if n.startswith("res/") and not n.endswith("/") or n == "R.txt":
                    z.extract(n, raw)
        macros = collect_macros(os.path.join(raw, "res"))
        out = os.path.join(res_root, "res%d" % i)
        prepare_res(os.path.join(raw, "res"), out, macros)
        res_dirs.append(out)
        packages.append(aar_package(aar))
        aar_rtxts.append(os.path.join(raw, "R.txt"))
    ids_dir = os.path.join(res_root, "ids", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('<item type="id" name="%s"/>\n' % i for i in sorted(referenced_ids(res_dirs))))
    manifest = merge_manifest(project, target, aars)
    gen = os.path.join(target, "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK]
    for r in res_dirs + [os.path.dirname(ids_dir)]:
        cmd += ["-S", r]
    assets = os.path.join(project, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--output-text-symbols", gen, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    app, styleables = build_r(target, os.path.join(gen, "R.txt"), [r for r in aar_rtxts if os.path.exists(r)])
    r_src = os.path.join(target, "app-src")
    for pkg in [APP_PACKAGE] + EXTRA_APP_PACKAGES:
        write_r(r_src, pkg, app, styleables)
    for pkg, rtxt in zip(packages, aar_rtxts):
        if pkg in (APP_PACKAGE,) or not os.path.exists(rtxt):
            continue
        own = {}
        for (t, name) in parse_rtxt(rtxt):
            if (t, name) in app:
                own[(t, name)] = app[(t, name)]
        write_r(r_src, pkg, own, styleables)
    native = os.path.join(target, "native")
    os.makedirs(native, exist_ok=True)
    subprocess.run(["cc", "-shared", "-fPIC", "-o", os.path.join(native, "libiconv.so"),
                    os.path.join(project, "stubs/native/iconv.c")], check=True)
    cfg = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, os.path.join(target, "resources.ap_"), APP_PACKAGE))


if __name__ == "__main__":
    main()

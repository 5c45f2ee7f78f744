"""Adds `R.navigation` to every generated R.java: the graphs were packaged as xml resources (see prepare.sh)."""
import pathlib, re, sys

root, names = pathlib.Path(sys.argv[1]), sys.argv[2:]
for r in root.rglob("R.java"):
    text = r.read_text()
    xml = re.search(r"public static final class xml \{(.*?)\n    \}", text, re.S)
    if not xml or "class navigation" in text:
        continue
    ids = re.findall(r"public static( final)? int (\w+)\s*=\s*(0x[0-9a-f]+);", xml.group(1))
    lines = [f"        public static final int {n}={v};" for _, n, v in ids if n in names]
    block = "    public static final class navigation {\n" + "\n".join(lines) + "\n    }\n"
    text = text[:xml.start()] + block + text[xml.start():]
    r.write_text(text)

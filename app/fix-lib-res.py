"""Makes the AARs' res readable by Debian's aapt (aapt1, API-29 framework-res): <id> tags become <item type="id">,
attributes the framework does not know (android:lStar) are dropped, ids a layout names first are
declared there (@+id), a framework attribute takes no format of its own, and an attribute named twice in one
declare-styleable is kept once."""
import pathlib, re, sys

UNKNOWN = ("android:lStar",)

def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)

for path in pathlib.Path(sys.argv[1]).rglob("*.xml"):
    text = path.read_text(encoding="utf-8")
    new = text
    for attr in UNKNOWN:
        new = re.sub(r'\s*<item name="%s"[^>]*>[^<]*</item>' % attr, "", new)
        new = re.sub(r'\s%s="[^"]*"' % attr, "", new)
        new = re.sub(r'<attr (format="[^"]*" )?name="%s"\s*/>' % attr, "", new)
    if path.parent.name.startswith("values"):
        new = fix_values(new)
    else:
        new = new.replace('="@id/', '="@+id/')
    if new != text:
        path.write_text(new, encoding="utf-8")

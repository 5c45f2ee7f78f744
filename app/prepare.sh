#!/bin/bash
# Runs before the compile: copies ../src/main/java less the files named in left-out.txt into target/src-main,
# then runs aapt over src/main/res and the unpacked libraries' res to make every R class and the resources apk
# that Robolectric loads (named in target/test-classes/com/android/tools/test_config.properties).
set -e
root="$(cd "$1" && pwd)"; target="$2"; app="$(cd "$(dirname "$0")" && pwd)"
aars="$root/libs/target/aars"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/src-main" && mkdir -p "$target/src-main"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$target/all-sources.txt"
grep -v '^\s*#' "$app/left-out.txt" | sed '/^\s*$/d' | sort > "$target/left-out.sorted"
comm -23 "$target/all-sources.txt" "$target/left-out.sorted" > "$target/built-sources.txt"
(cd "$root/src/main/java" && tar cf - -T "$target/built-sources.txt") | (cd "$target/src-main" && tar xf -)

# Library res: attributes that Debian's API-29 framework-res does not know are dropped.
rm -rf "$target/lib-res" && mkdir -p "$target/lib-res"
packages="com.alberix.huilaidian.merchant:com.alberix.huilaidian.merchant.contract:com.alberix.huilaidian.merchant.utils:net.welvenia.android.uikit:net.welvenia.android.voiceplayer:com.alberix.android.widget.edittext:com.github.telvirix.floatmenu:io.dcloud.base"
resargs=()
for dir in "$aars"/*/; do
    name="$(basename "$dir")"
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$target/lib-res/$name"
        resargs+=(-S "$target/lib-res/$name")
    fi
done

python3 "$app/fix-lib-res.py" "$target/lib-res"
# Debian's aapt knows no navigation resources: the graphs go in as xml resources, and each R class gets a
# navigation class with the same ids (NavInflater reads any XML resource).
rm -rf "$target/app-res" && cp -r "$root/src/main/res" "$target/app-res"
navs=""
if [ -d "$target/app-res/navigation" ]; then
    mkdir -p "$target/app-res/xml"
    navs="$(cd "$target/app-res/navigation" && ls *.xml | sed 's/\.xml$//')"
    mv "$target/app-res/navigation"/*.xml "$target/app-res/xml/" && rmdir "$target/app-res/navigation"
    grep -rl '@navigation/' "$target/app-res" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$target/app-res" "${resargs[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
python3 "$app/add-navigation-class.py" "$target/generated-sources/r" $navs
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS

#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that Maven
# resolved into target/classes, compiles the app's resources with Debian's aapt into R and
# target/resources.ap_, gives each library package its own R, and points Robolectric at them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/r"

resdirs=()
libs=()
for aar in $(tr ':' '\n' < "$target/aar-paths.txt"); do
    dir=$aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt 1 rejects three forms that newer AAR resources use; mend the unpacked copies.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
    for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi; done
    if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
    if [ -f "$dir/R.txt" ]; then libs+=("$dir"); fi
done

# The app's resources come first: the leftmost directory wins.
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    -I "$framework" -J "$gen" --output-text-symbols "$target/r" -F "$target/resources.ap_"

# Library code reads its own package's R at run time: the names of its R.txt, the merged values.
for dir in "${libs[@]}"; do
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    sort -k2,2 -s "$dir/R.txt" | awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; merged[key] = substr($0, 4); next }
        !(($2 " " $3) in merged) { next }
        $2 != type {
            if (type != "") print "    }"
            type = $2
            print "    public static final class " type " {"
        }
        { array = $1 == "int[]" ? "[]" : ""
          print "        public static int" array " " $3 " = " merged[$2 " " $3] ";" }
        BEGIN { print "package " pkg ";\n\npublic final class R {" }
        END { if (type != "") print "    }"; print "}" }
    ' "$target/r/R.txt" - > "$out/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telmerex.videovelocity
PROPS

#!/bin/bash
# Unpacks the AAR dependencies (their classes into the class folders, their res/ for aapt) and
# makes R and the resource package with Debian's aapt. Run by Maven in generate-sources.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
app_id=com.unnamed.app
aars="$target/aar"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res_args=()
packages=()
unpack() { # folder of AARs, class folder, skip folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name="$(basename "$aar" .aar)"
        [ -n "$3" ] && [ -e "$3/$name.aar" ] && continue
        dir="$aars/x/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        if [ "$2" = "$target/classes" ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
}
unpack "$aars/main" "$target/classes" ""
unpack "$aars/test" "$target/test-classes" "$aars/main"
sed "s/package=\"unnamed\"/package=\"$app_id\"/" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" -S "$base/stubs/res" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} --rename-manifest-package "$app_id" -J "$gen" -F "$target/resources.ap_"

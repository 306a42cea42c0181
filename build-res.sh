#!/usr/bin/env bash
# Unpacks the AARs that Maven gathered, puts their classes beside the app's (the test-only ones
# beside the tests'), and links the app's resources with theirs through Debian's aapt: R.java for
# the app and every AAR package, the resource table (.ap_), and the test_config.properties that
# points Robolectric at them.
# Usage: build-res.sh <AAR folder> <test AAR folder> <R output folder> <target folder>
set -euo pipefail
aars=$1
test_aars=$2
rdir=$3
target=$4
base=$(cd "$(dirname "$0")" && pwd)

unpack() { # <aar file> <classes folder>
    local dir=${1%.aar}
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
}
for aar in "$test_aars"/*.aar; do unpack "$aar" "$target/test-classes"; done

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    unpack "$aar" "$target/classes"
    aar=${aar%.aar}
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    if [ -d "$aar/res" ]; then
        # Debian's aapt reads <id name="x"/> in values files as an error.
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$aar/res")
    fi
done

mkdir -p "$rdir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" --extra-packages "$extra" \
    -F "$target/app.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.miui.miwallpaper.miweatherwallpaper
EOF

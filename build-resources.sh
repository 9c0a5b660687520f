#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, links the app's and the AARs' resources with
# Debian's aapt into R.java files and a resource apk, and tells Robolectric where the app lies.
set -euo pipefail
cd "$(dirname "$0")"
out=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"

res=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        values="$dir/res/values/values.xml"
        # this aapt reads ids only as items, and API 29's framework has no android:lStar
        if [ -f "$values" ]; then
            sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
                -e '/<attr name="android:lStar"\/>/d' "$values"
        fi
        res+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# androidx.core's classes read the index of the dropped attribute: give it that of app:lStar
find "$out/generated-sources/r" -name R.java -exec sed -i \
    's/^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.app.radiofm.jam
EOF

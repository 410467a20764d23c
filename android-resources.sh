#!/usr/bin/env bash
# Build step called by Maven (generate-sources), from the project's root:
# unpacks the AARs that target/aars holds (their classes go on the class path through target/classes, the
# test-only ones through target/test-libs, which surefire adds), takes the two ViewPagerIndicator sources the
# app uses from its apklib, and runs Debian's aapt once for every R class and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/test-libs" "$T/generated-sources/aapt" "$T/generated-sources/viewpagerindicator"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" \
    "$T/generated-sources/viewpagerindicator/com/viewpagerindicator"

res=()
packages=(com.viewpagerindicator br.livroandroid.utils)
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$T/classes"
    case "$(basename "$aar")" in androidx.test.*) classes="$T/test-libs" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

apklib=$(ls "$T"/aars/*.apklib)
unzip -q -o "$apklib" -d "$T/aar/viewpagerindicator"
for f in CirclePageIndicator PageIndicator; do
    cp "$T/aar/viewpagerindicator/src/com/viewpagerindicator/$f.java" \
        "$T/generated-sources/viewpagerindicator/com/viewpagerindicator/"
done
res+=(-S "$T/aar/viewpagerindicator/res")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=br.com.lanvevo.adamahf
EOF

#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aars (classes into
# target/classes), compiles the resources with Debian's aapt into target/app.ap_ with the libraries'
# R classes, and tells Robolectric where the resources, assets and manifest are.
set -e
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=""
packages=""
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
    if [ -d "$d/res" ]; then
        # aapt1 does not know the <id name="x"/> shorthand
        find "$d/res" -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
        res="$res -S $d/res"
    fi
    if [ -s "$d/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -F "$t/app.ap_" -J "$t/generated-sources/r" --extra-packages "${packages#:}"
# the app's own R is the committed one
rm -rf "$t/generated-sources/r/in"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=in.brilalin.nikhiltradingacademyd1
EOF
